/*
 * Declares an empty public class with no fields or methods.
 */
package com.bellalia.qa;

public class ConstantsApp {
}
