/*
 * Plain holder for a list of file strings and an int page value.
 */
package com.bellalia.dgroupdoctorcompany.js;

import java.util.List;

public class ImageViewerParams 
{
	public List<String> files;

	public int page;
}
