/*
 * Mutable holder for a single int position, which defaults to zero.
 */
package com.bellalia.qa.model;

public class HotPosition {

    public int position ;
}
