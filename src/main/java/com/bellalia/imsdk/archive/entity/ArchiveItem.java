/*
 * Holds a file's ids, url, name, suffix and size as plain public fields. It is Serializable so
 * that it can travel as an intent extra. The size is kept as text, and the long constructors
 * convert it; getSizeStr turns it into a short readable string unless a ready-made sizeStr was
 * given.
 */
package com.bellalia.imsdk.archive.entity;

import java.io.Serializable;
import java.util.Locale;

/** A file (archive) shared in chats or kept in "my files". */
public class ArchiveItem implements Serializable {
    public String id;
    public String fileId;
    public String url;
    public String name;
    public String suffix;
    public String mimeType;
    public String type;
    /** Bytes, as text. */
    public String size;
    public String sizeStr;
    public String sendUserId;
    public String receiveUserId;
    public boolean isCheck;

    public ArchiveItem() {
    }

    public ArchiveItem(String fileId, String url, String name, String suffix, String size) {
        this.fileId = fileId;
        this.url = url;
        this.name = name;
        this.suffix = suffix;
        this.size = size;
    }

    public ArchiveItem(String fileId, String url, String name, String suffix, long size) {
        this(fileId, url, name, suffix, String.valueOf(size));
    }

    public ArchiveItem(String fileId, String url, String name, String suffix, long size, String sizeStr) {
        this(fileId, url, name, suffix, size);
        this.sizeStr = sizeStr;
    }

    /**
     * Null or non-numeric text gives 0 instead of throwing, so such an item shows as "0B".
     */
    private static long parse(String size) {
        try {
            return Long.parseLong(size.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The size for people: "512B", "1.5K", "2.3M". */
    public String getSizeStr() {
        if (sizeStr != null && sizeStr.length() > 0) {
            return sizeStr;
        }
        long bytes = parse(size);
        // Units step at 1024: 1023 gives "1023B", 1024 gives "1.0K" and 1048576 gives "1.0M". M is
        // the largest unit, and Locale.US keeps a dot as the decimal mark.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
    }
}
