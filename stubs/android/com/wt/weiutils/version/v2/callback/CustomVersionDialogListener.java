// Stand-in replacement for com.wt.weiutils.version.v2.callback.CustomVersionDialogListener (update checker).
package com.wt.weiutils.version.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.wt.weiutils.version.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
