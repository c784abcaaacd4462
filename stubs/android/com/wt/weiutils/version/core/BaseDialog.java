// Stand-in replacement for com.wt.weiutils.version.core.BaseDialog (update checker): only the members this app calls.
package com.wt.weiutils.version.core;

import android.app.Dialog;
import android.content.Context;

/** 用调用方给的主题和布局的对话框 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        setContentView(layoutRes);
    }
}
