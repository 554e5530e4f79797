package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** A burn-after-reading message: subType 1 text, 2 image, 3 voice; time is the seconds it may be read. */
public class SecretDetail implements Serializable {
    public String msgId;
    public int subType;
    public String content;
    public String uri;
    public int time;
}
