/*
 * Declares an empty class in the archive package, with no members.
 */
package com.bellalia.dgroupdoctorcompany.archive;

public class ArchiveRequestUtils {
}
