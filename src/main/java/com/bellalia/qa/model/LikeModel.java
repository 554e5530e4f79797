/*
 * Pairs a liked flag with a like count; they default to false and 0, and setting one never changes
 * the other.
 */
package com.bellalia.qa.model;

import java.io.Serializable;

/**
 * State of a like after a like/unlike.
 */
public class LikeModel implements Serializable {
    private boolean liked;
    private int likes;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
