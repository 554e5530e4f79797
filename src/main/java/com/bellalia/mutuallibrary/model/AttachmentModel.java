/*
 * Pairs an attached file's details, held in a FileModel, with an int type code.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A file attached to a body.
 */
public class AttachmentModel extends BaseModel {

    private FileModel file;
    /**
     * The type defaults to 0 when it is never set.
     */
    private int type;

    public FileModel getFile() {
        return file;
    }

    public void setFile(FileModel file) {
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
