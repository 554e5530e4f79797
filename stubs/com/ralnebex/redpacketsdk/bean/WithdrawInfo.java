/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. The wallet's state: balance, bound card, pay password, identity check.
 */
package com.ralnebex.redpacketsdk.bean;

import java.io.Serializable;

public class WithdrawInfo implements Serializable {
    public String balance = "0.00";
    /** 1 when a bank card is bound. */
    public int isBindCard;
    public boolean isPayPwd;
    /** 0 not checked, 1 checked, 2 failed, 3 in progress. */
    public int certificationStatus;
    public String CertificationMessage;
}
