/*
 * Holds a latitude/longitude point, an int distance and map search options. The radius and
 * show/hide options are typed String, so they are kept as text rather than as booleans or numbers.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class NearestPoints{

	public String canScaleMap;
	public String datumRadius;
	public int distance;
	public String hideLocateButton;
	public double latitude;
	public double longitude;
	public String poiTypes;
	public String searchInDatumScope;
	public String searchRadius;
	public String showComparingRule;
	public String showDatumEdge;
	public String showDatumPoint;
	public String showEdges;
	public String showLocateButton;
	public String showSearchEdge;
	public String showSearchPoint;

}
