package com.valtavia.wxl.nanmusic.wxapi;

/** 微信 access_token 回包（未使用字段） */
public class WXAccessTokenEntity {
}
