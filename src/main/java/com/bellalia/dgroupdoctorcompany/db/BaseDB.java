package com.bellalia.dgroupdoctorcompany.db;

import java.io.Serializable;

/**
 * Base of the rows stored through SQLiteHelper.
 */
public class BaseDB implements Serializable {
}
