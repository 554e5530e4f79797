/*
 * Result subclass whose whole payload is one boolean, false by default.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

public class LableState extends Result {
    public boolean data;
}
