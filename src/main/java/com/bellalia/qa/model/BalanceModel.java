package com.bellalia.qa.model;

import java.io.Serializable;

/**
 * The points balance of the signed-in user.
 */
public class BalanceModel implements Serializable {
    private int balance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
