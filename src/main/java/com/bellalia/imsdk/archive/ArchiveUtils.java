/*
 * Sorts files into fixed groups by suffix, after lower-casing it and removing one leading dot. The
 * group picks the file's icon and decides whether it can be previewed. Starting the detail screen
 * for an ArchiveItem uses the same suffix check to choose the video screen for video files.
 */
package com.bellalia.imsdk.archive;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.activities.ArchiveDocDetailActivity;
import com.bellalia.imsdk.activities.NewVideoDetailActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** File kinds by suffix: their icons, whether they can be previewed, and their detail screen. */
public class ArchiveUtils {

    /**
     * Request code used by the short goArchiveDetailActivity overload; the calling activity
     * matches it in onActivityResult.
     */
    public static final int REQ_CODE_DETAIL = 13;
    private static final List<String> DOC = Arrays.asList("doc", "docx", "txt", "rtf");
    private static final List<String> XLS = Arrays.asList("xls", "xlsx", "csv");
    private static final List<String> PPT = Arrays.asList("ppt", "pptx");
    private static final List<String> IMG = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mov", "avi", "mkv");

    /**
     * A null suffix gives an empty string, which matches no group. For example ".PDF" becomes
     * "pdf", while "..pdf" keeps one dot and matches nothing.
     */
    private static String norm(String suffix) {
        if (suffix == null) return "";
        String s = suffix.toLowerCase(Locale.US);
        return s.startsWith(".") ? s.substring(1) : s;
    }

    public static boolean isVideo(String suffix) {
        return VIDEO.contains(norm(suffix));
    }

    public static int getFileIcon(String suffix) {
        // The groups do not overlap, so the order of checks does not change the result; an
        // unmatched or null suffix gets the generic icon.
        String s = norm(suffix);
        if (DOC.contains(s)) return R.drawable.im_file_doc;
        if (XLS.contains(s)) return R.drawable.im_file_xls;
        if (PPT.contains(s)) return R.drawable.im_file_ppt;
        if ("pdf".equals(s)) return R.drawable.im_file_pdf;
        if (IMG.contains(s)) return R.drawable.im_file_img;
        if (VIDEO.contains(s)) return R.drawable.im_file_video;
        return R.drawable.im_file_other;
    }

    public static int getCommonFileIcon(String suffix) {
        return getFileIcon(suffix);
    }

    /** Documents, sheets, slides and PDFs open in the X5 file reader; images, audio and video have their own viewers. */
    public static boolean isFileTypeSupported(String suffix) {
        String s = norm(suffix);
        // Image and video suffixes return false here, as does any unknown suffix.
        return DOC.contains(s) || XLS.contains(s) || PPT.contains(s) || "pdf".equals(s);
    }

    public static void goArchiveDetailActivity(Activity act, ArchiveItem item) {
        goArchiveDetailActivity(act, REQ_CODE_DETAIL, item, "im");
    }

    /** Opens the file's detail screen (videos play there); the result carries "archiveItem". */
    public static void goArchiveDetailActivity(Activity act, int requestCode, ArchiveItem item, String from) {
        // For example the suffix "MP4" becomes "mp4" and opens NewVideoDetailActivity, while "pdf"
        // opens ArchiveDocDetailActivity; the item travels as a Serializable extra.
        Class<?> cls = isVideo(item.suffix) ? NewVideoDetailActivity.class : ArchiveDocDetailActivity.class;
        Intent i = new Intent(act, cls);
        i.putExtra("archiveItem", item);
        i.putExtra("from", from);
        act.startActivityForResult(i, requestCode);
    }
}
