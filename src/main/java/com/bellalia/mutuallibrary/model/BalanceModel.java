/*
 * Holds the balance as an int, which reads 0 when it is never set.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * The user's points balance.
 */
public class BalanceModel extends BaseModel {

    private int balance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
