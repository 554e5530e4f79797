/*
 * Event with a free-form type string and an untyped obj payload that receivers must cast.
 */
package com.bellalia.mutuallibrary.model;

public class PayForAnswerEvent {
    public static final String TYPE_PAYED_FOR_ANSWER = "查看答案支付学币成功";

    public String type;

    public Object obj;//传递其他类型数据
}
