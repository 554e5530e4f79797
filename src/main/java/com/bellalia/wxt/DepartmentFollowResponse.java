package com.bellalia.wxt;

import com.bellalia.common.media.entity.Result;

/** Answer of saving the tags: only the result code is read. */
public class DepartmentFollowResponse extends Result {
}
