/*
 * Plain holder for a list of file strings and a udomain string.
 */
package com.bellalia.dgroupdoctorcompany.js;

import java.util.List;

public class FileUploadParams {

    public List<String> files;
    public String udomain;
}
