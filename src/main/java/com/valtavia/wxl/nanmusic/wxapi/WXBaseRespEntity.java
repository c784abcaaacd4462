/*
 * Holds the single WeChat login code field, with a bean setter so a JSON library can fill it.
 */
package com.valtavia.wxl.nanmusic.wxapi;

/** 微信登录回调 SendAuth.Resp 里要用的 code（fastjson 填充） */
public class WXBaseRespEntity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
