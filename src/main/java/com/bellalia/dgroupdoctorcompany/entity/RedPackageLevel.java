/*
 * A Serializable Result holding a money amount, an integer percent and two flags that record
 * whether the percent or the money was selected.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;

public class RedPackageLevel extends Result implements Serializable{
    public double money;
    public int percent;
    public String p;
    public String m;
    public boolean selectPercent;
    public boolean selectMoney;

}
