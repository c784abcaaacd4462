// Stand-in replacement for com.wt.weiutils.version.callback.OnCancelListener (update checker).
package com.wt.weiutils.version.callback;

public interface OnCancelListener {
    void onCancel();
}
