package com.bellalia.dgroupdoctorcompany.db.dbentity;

import java.io.Serializable;

/**
 * A place the user often signs in at (one row of OftenSignPlace's page).
 */
public class OftenSinPlace implements Serializable {
}
