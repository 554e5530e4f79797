package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * Whether the item is liked after the call.
 */
public class LikeModel extends BaseModel {

    private boolean liked;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
