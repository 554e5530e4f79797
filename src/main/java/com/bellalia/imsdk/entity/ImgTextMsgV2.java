package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.Map;

/** The parameter of an image-and-text card message. */
public class ImgTextMsgV2 implements Serializable {
    public String title;
    public String digest;
    public String content;
    public String pic;
    public String url;
    public int style;
    public Map<String, String> bizParam;
}
