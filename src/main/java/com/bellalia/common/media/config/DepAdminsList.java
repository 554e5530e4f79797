package com.bellalia.common.media.config;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A department the user manages, with its sub-departments.
 */
public class DepAdminsList implements Serializable {
    public String id;
    public String orgId;
    public String orgName;
    public ArrayList<DepAdminsList> subList;
}
