/*
 * Result reply carrying a list of point entries; the list starts null.
 */
package com.bellalia.paylibrary.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class MyPointRecord extends Result {
    public ArrayList<MyPoint> datas;

}
