/*
 * Result subclass that adds a tab's id and name as public strings.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

public class BaseTabInfo extends Result {
    public String id;
    public String name;
}
