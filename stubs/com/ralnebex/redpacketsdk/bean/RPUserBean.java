/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. A group member or the user a packet goes to.
 */
package com.ralnebex.redpacketsdk.bean;

import java.io.Serializable;

public class RPUserBean implements Serializable {
    public String userId;
    public String userNickname;
    public String userAvatar;
}
