package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

/** Answer of submit; resultCode "1" when the answers were taken. */
public class HappyActSubmitResponse extends BaseResponse {
}
