/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. A bank card bound to the wallet.
 */
package com.ralnebex.redpacketsdk.bean;

import java.io.Serializable;

public class BankInfo implements Serializable {
    public String bankCardId;
    public String bankName;
    public String cardNo;
}
