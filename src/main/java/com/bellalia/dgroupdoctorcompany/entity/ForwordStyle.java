/*
 * Serializable bundle of an integer style, several text and image fields, and a nested ForwordInfo
 * in bizParam.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class ForwordStyle implements Serializable {

    public int style;//1:转发   为2的时候可以为病历卡、患者主页等转发
    public String title;
    public String sourceIcon;
    public String content;
    public String url;
    public String digest;

    public String pic;
    public String footer;
    public ForwordInfo bizParam;
}
