/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. The signed token of the signed-in user.
 */
package com.ralnebex.redpacketsdk.bean;

import java.io.Serializable;

public class TokenData implements Serializable {
    public String appUserId;
    public String authPartner;
    public String authSign;
    public String timestamp;
}
