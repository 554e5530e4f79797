/*
 * Two shared string constants naming a feedback type and its admin variant.
 */
package com.bellalia.dgroupdoctorcompany.im;

public class AppImConstants {
	public static final String RTYPE_FEEDBACK_PUB = "pub_customer";
	public static final String RTYPE_FEEDBACK_PUB_ADMIN = "pub_customer_admin";
}
