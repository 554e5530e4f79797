package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A meeting's live state: how many joined and what the host shares. */
public class VMeetingState implements Serializable {
    public int joinNumber;
    public VMeetingOwnerState meetingData;
}
