// Stand-in replacement for com.wt.weiutils.version.v2.callback.RequestVersionListener (update checker).
package com.wt.weiutils.version.v2.callback;

import com.wt.weiutils.version.v2.builder.UIData;

public interface RequestVersionListener {
    /** 返回 null 表示不更新 */
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
