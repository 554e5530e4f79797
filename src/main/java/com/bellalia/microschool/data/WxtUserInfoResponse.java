package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

/** Answer of user/info: a user with title, department and hospital. */
public class WxtUserInfoResponse extends BaseResponse {

    /** The default constructor leaves data null. */
    public WxtCreatorModel data;
}
