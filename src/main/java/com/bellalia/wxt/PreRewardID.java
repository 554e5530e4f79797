/*
 * Result subtype carrying a single string in its data field.
 */
package com.bellalia.wxt;

import com.bellalia.common.media.entity.Result;

public class PreRewardID extends Result {
    public String data;
}
