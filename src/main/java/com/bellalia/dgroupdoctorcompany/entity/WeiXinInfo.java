/*
 * Result subclass carrying one nested Data record of title, image, content and url strings.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class WeiXinInfo extends Result{
	public Data data;
	public class Data{
		public String title;
		public String img;
		public String content;
		public String url;
		
	}
}
