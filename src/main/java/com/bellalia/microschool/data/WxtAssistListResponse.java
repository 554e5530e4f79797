package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

/** Answer of class/searchInviteAsstList: the doctors that may be invited as assistant. */
public class WxtAssistListResponse extends BaseResponse {

    /** The default constructor leaves data null. */
    public ArrayList<WxtAssistModel> data;
}
