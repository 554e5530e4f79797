/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.bellalia.dgroupdoctorcompany.utils;

public class PinyinComparator {
}
