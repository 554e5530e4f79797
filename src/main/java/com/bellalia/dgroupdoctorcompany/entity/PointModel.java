/*
 * Extends Result with a nested data object that carries one integer balance.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class PointModel extends Result {
    public class Data{
        public int balance;
    }
    public Data data;
}
