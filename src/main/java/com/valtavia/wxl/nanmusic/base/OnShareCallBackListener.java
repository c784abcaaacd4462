package com.valtavia.wxl.nanmusic.base;

/**
 * Single-method interface, so callers may pass a lambda.
 */
public interface OnShareCallBackListener {
    /**
     * 点击分享的回调，在这个回调中处理自己的业务逻辑。
     *
     * @param item 点击的item位置
     */
    void onShare(int item);
}
