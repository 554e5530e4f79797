package com.bellalia.common.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * String helpers: null-safe compare, file MIME types, image URLs.
 */
public class StringUtils {

    public static boolean strEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String unNullString(String s) {
        return s == null ? "" : s;
    }

    /** The text with its markup characters escaped, so that it shows as written when rendered as HTML. */
    public static String replaceSpecialChar(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }

    /** The full image of a file-host thumbnail URL (the processing query dropped). */
    public static String thumbnailUrl2originalUrl(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf("?imageView");
        if (q < 0) {
            q = url.indexOf("?imageMogr");
        }
        return q >= 0 ? url.substring(0, q) : url;
    }

    /** MIME type by the file's extension; "*\/*" when unknown. */
    public static String getMimeType(String path) {
        String ext = path == null ? "" : MimeTypeMap.getFileExtensionFromUrl(path.replace(" ", ""));
        if (TextUtils.isEmpty(ext) && path != null && path.lastIndexOf('.') >= 0) {
            ext = path.substring(path.lastIndexOf('.') + 1);
        }
        String type = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        return type == null ? getCommonMimeType(ext) : type;
    }

    /** MIME type of the office and media suffixes the archive screens show. */
    public static String getCommonMimeType(String suffix) {
        String s = suffix == null ? "" : suffix.toLowerCase(Locale.US).replace(".", "");
        switch (s) {
            case "pdf":
                return "application/pdf";
            case "doc":
            case "docx":
                return "application/msword";
            case "xls":
            case "xlsx":
                return "application/vnd.ms-excel";
            case "ppt":
            case "pptx":
                return "application/vnd.ms-powerpoint";
            case "txt":
                return "text/plain";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            default:
                return "*/*";
        }
    }
}
