/*
 * Result subtype adding no fields of its own.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ContactList extends Result {

}
