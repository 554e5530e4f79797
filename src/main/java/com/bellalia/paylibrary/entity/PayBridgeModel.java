/*
 * Serializable payment details passed to PayBridgeActivity as an intent extra, filled by
 * PayBridgeUtils from the request and the host's app info.
 */
package com.bellalia.paylibrary.entity;

import java.io.Serializable;

public class PayBridgeModel implements Serializable {

    public String token;
    public String headPic;
    public String leftPoint;
    public String toUserOpenId;
    public String companyId;
    //支付项
    public String appId;
    public String appName;
    //预支付id,
    public String prePayId;
    //支付金额
    public float amount;
    public String describe;
}
