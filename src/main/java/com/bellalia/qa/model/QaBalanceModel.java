/*
 * Result subclass with a top-level int balance that stays zero unless set.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

public class QaBalanceModel extends Result {

    /**
     * data : {"data":100}
     */

    public int balance;

    public class Data {
        private int data;
    }
}
