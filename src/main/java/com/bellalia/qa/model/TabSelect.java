/*
 * Plain holder for a tab's name and a second, alternate name.
 */
package com.bellalia.qa.model;

public class TabSelect {
    public String name;
    public String secendName;//用于固定问题改变title的列表
}
