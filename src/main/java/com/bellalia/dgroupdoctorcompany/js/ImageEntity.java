/*
 * Pairs an image path with its data string, both set by the constructor.
 */
package com.bellalia.dgroupdoctorcompany.js;

public class ImageEntity {

	public String picPath;

	public String picData;

	public ImageEntity(String file, String fileData) {
		picPath = file;
		picData = fileData;
	}
}
