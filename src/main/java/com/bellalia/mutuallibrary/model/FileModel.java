/*
 * Describes an attached file by its id, name, address, suffix, byte size and a size text.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * An attached file: id, name, address, suffix and size.
 */
public class FileModel extends BaseModel {

    /**
     * The field names use underscores, and the accessors follow them as getFile_id, setFile_id and
     * so on.
     */
    private String file_id;
    private String file_name;
    private String file_url;
    private String suffix;
    /**
     * size is a long and sizeStr is a separate string, so setting one never updates the other.
     */
    private long size;
    private String sizeStr;

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }
}
