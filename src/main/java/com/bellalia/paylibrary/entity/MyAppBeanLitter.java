/*
 * Result reply carrying light app records; the list starts empty rather than null.
 */
package com.bellalia.paylibrary.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class MyAppBeanLitter extends Result {
    public ArrayList<LitterAppEntity> data = new ArrayList<>();
}
