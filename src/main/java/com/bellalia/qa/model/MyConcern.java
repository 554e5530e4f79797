/*
 * Adds nothing to MyBase; it is a separate type for the same list payload.
 */
package com.bellalia.qa.model;

public class MyConcern extends MyBase {

}
