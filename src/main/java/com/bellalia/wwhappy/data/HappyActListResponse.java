/*
 * Carries the activity list of an actList reply in data, on top of BaseResponse.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

/** Answer of actList. */
public class HappyActListResponse extends BaseResponse {
    public ArrayList<HappyItemModel> data;
}
