/*
 * Carries the link the server returns for sharing a course, nested under data.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

/** Answer of course/shareCourse. */
public class WxtDetailShareResponse extends BaseResponse {
    public static class Data {
        public String shareUrl;
    }

    public Data data;
}
