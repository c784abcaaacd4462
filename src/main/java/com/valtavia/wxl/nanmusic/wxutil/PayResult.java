/*
 * Wraps the Map returned by Alipay's payV2 and keeps only its resultStatus entry, which is null
 * when the map lacks that key.
 */
package com.valtavia.wxl.nanmusic.wxutil;

import java.util.Map;

/** 支付宝返回结果，resultStatus "9000" 为支付成功 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
