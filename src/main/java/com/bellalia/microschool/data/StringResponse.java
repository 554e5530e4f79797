package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

/** Answer that carries one string (course/create, course/edit). */
public class StringResponse extends BaseResponse {

    /** The default constructor leaves data null. */
    public String data;
}
