/*
 * The owner sets a listener, and show() hands it this view so it can pass a file to displayFile.
 * displayFile replaces all children with one view chosen by file extension. Images are decoded
 * down-sampled to about screen size; text files are read as UTF-8 up to MAX_TEXT bytes into a
 * scroll view. A failed image decode falls through to the text check and then to a name-and-size
 * line. onStopDisplay clears both the children and the remembered file.
 */
package com.bellalia.common.superfileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Shows a downloaded file inside the screen: pictures as an image, text files as their text, any
 * other kind as its name and size (the screens offer to open it in another app).
 */
public class SuperFileView2 extends FrameLayout {
    /**
     * Longer text files show only their first 256 KB.
     */
    private static final int MAX_TEXT = 256 * 1024;
    private OnGetFilePathListener listener;
    private File displayed;

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 view);
    }

    public SuperFileView2(Context context) {
        this(context, null);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.listener = listener;
    }

    /** Asks the listener for the file to show. */
    public void show() {
        if (listener != null) {
            listener.onGetFilePath(this);
        }
    }

    public File getDisplayedFile() {
        return displayed;
    }

    public void displayFile(File file) {
        removeAllViews();
        // The file is remembered even when it is null or missing, so getDisplayedFile returns what
        // was asked for, not what was shown.
        displayed = file;
        if (file == null || !file.exists()) {
            addView(text("文件不存在"));
            return;
        }
        // Lower-casing with Locale.US makes the extension test case-insensitive on any device
        // language; "PHOTO.JPG" matches.
        String name = file.getName().toLowerCase(Locale.US);
        if (name.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) {
            Bitmap bitmap = decodeSampled(file.getAbsolutePath());
            // decodeFile gives null for content it can't decode; such a file then goes on to the
            // text and name checks.
            if (bitmap != null) {
                ImageView iv = new ImageView(getContext());
                iv.setImageBitmap(bitmap);
                addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return;
            }
        }
        if (name.matches(".*\\.(txt|csv|json|xml|log|md)$")) {
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(text(readText(file)));
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        // Size is shown in whole KB, rounded down: 1500 bytes shows "1 KB", and anything under
        // 1024 bytes shows "0 KB".
        addView(text(file.getName() + "\n" + (file.length() / 1024) + " KB"));
    }

    public void onStopDisplay() {
        removeAllViews();
        displayed = null;
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.parseColor("#212121"));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(24, 24, 24, 24);
        tv.setText(s);
        return tv;
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The floor of 1 keeps the target from being zero.
        int reqW = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        int reqH = Math.max(1, getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        // The sample doubles while one more halving would still cover the screen. A 4000x3000
        // image on an 800x600 screen goes 1, 2, then 4, and stops because 500 < 800, giving a
        // 1000x750 decode.
        while (opts.outWidth / (sample * 2) >= reqW && opts.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is the file length capped at MAX_TEXT, so the cast to int can't overflow.
            byte[] buf = new byte[(int) Math.min(file.length(), MAX_TEXT)];
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            // A UTF-8 character cut by the 256 KB limit decodes as a replacement character.
            return new String(buf, 0, off, "UTF-8");
        } catch (Exception e) {
            // Any read error shows just the file name in place of the text.
            return file.getName();
        }
    }
}
