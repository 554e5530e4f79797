/*
 * Response body for the department-tree request, holding the top-level departments.
 */
package com.bellalia.qa.utils;

import com.bellalia.common.media.config.DepAdminsList;
import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class DepList extends Result {
    public ArrayList<DepAdminsList> data;
}
