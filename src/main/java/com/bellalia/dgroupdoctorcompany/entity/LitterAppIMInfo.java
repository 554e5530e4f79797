/*
 * Holds message fields such as style, title, footer and content, a long time, and two urls, one of
 * them nested in BizParam.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class LitterAppIMInfo {

	public int style;
	public String title;
	public String footer;
	public BizParam bizParam;
	public long time;
	public String content;
	public String url;	

	public static class BizParam {

		public String url;
	}
}
