/*
 * One point entry: a name, the point amount as text, and a time value.
 */
package com.bellalia.paylibrary.entity;

public class MyPoint {
   public String name;
    public String point;
    public long time;


}
