/*
 * Holder of a single int named top, with no behaviour.
 */
package com.bellalia.qa.model;

public class ToTop {

    public int top;
}
