/*
 * Serializable BaseSearch subtype that adds no members of its own.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class CompanyContactBase extends BaseSearch implements Serializable{

}
