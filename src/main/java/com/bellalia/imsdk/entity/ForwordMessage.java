package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** A message to forward, with the group it goes to. */
public class ForwordMessage implements Serializable {
    public String groupId;
}
