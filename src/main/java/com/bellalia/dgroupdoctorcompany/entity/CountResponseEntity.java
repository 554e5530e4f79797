package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

/**
 * A count reply (unsolved questions).
 */
public class CountResponseEntity extends Result {
    public int data;
}
