// Stand-in replacement for the QQ SDK com.tencent.tauth.IUiListener: only the members this app calls.
package com.tencent.tauth;

public interface IUiListener {
    /** response 是 JSONObject */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
