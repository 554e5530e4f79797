/*
 * Holds the single course the server returns for one course's detail.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

/** Answer of course/detail. */
public class WxtCourseDetailResponse extends BaseResponse {

    public WxtCourseItemModel data;
}
