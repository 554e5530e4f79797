/*
 * Wraps one page of files from the server: pageData holds that page's items, and total is a count
 * sent with them.
 */
package com.bellalia.imsdk.archive.entity;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/** One page of the user's files. */
public class MyFilesResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public List<ArchiveItem> pageData;
        public int total;
    }
}
