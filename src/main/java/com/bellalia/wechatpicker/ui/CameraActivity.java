/*
 * Starts the system camera app and turns its result into a file path for the caller. Depending on
 * the "etra_state" extra it goes straight to photo or video capture or first shows two buttons
 * built in code. onActivityResult saves a photo's thumbnail or resolves a video's URI to a path,
 * sets RESULT_PHOTO or RESULT_VIDEO only when a path was found, and always finishes.
 */
package com.bellalia.wechatpicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cjt2325.cameralibrary.util.FileUtil;

/**
 * Takes a photo or records a video with the device's camera app. Extra "etra_state": 257 photo
 * only, 258 video only, otherwise the user chooses. Returns 101 with "path" for a photo, 102 with
 * "path" for a video.
 */
public class CameraActivity extends Activity {
    /**
     * Values the caller puts in the "etra_state" extra.
     */
    public static final int STATE_PHOTO = 257, STATE_VIDEO = 258;
    /**
     * Result codes set with the "path" extra; on cancel or failure no result is set, so the caller
     * sees RESULT_CANCELED.
     */
    public static final int RESULT_PHOTO = 101, RESULT_VIDEO = 102;
    /**
     * Request codes for the camera app; onActivityResult picks the result code from them.
     */
    private static final int REQUEST_PHOTO = 1, REQUEST_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read under the key as spelled; a missing extra gives 0, which shows the chooser.
        int state = getIntent().getIntExtra("etra_state", 0);
        if (state == STATE_PHOTO) {
            // Capture starts only on a fresh start, so an activity recreated while the camera app
            // is open does not launch it a second time.
            if (savedInstanceState == null) capture(false);
        } else if (state == STATE_VIDEO) {
            if (savedInstanceState == null) capture(true);
        } else {
            // Neither known state was given, so the user picks photo or video from two buttons.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Button photo = new Button(this);
            photo.setText("拍照");
            Button video = new Button(this);
            video.setText("录像");
            root.addView(photo);
            root.addView(video);
            setContentView(root);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture(false);
                }
            });
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture(true);
                }
            });
        }
    }

    private void capture(boolean video) {
        try {
            // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a thumbnail Bitmap in the
            // "data" extra, which onActivityResult reads.
            startActivityForResult(new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE),
                    video ? REQUEST_VIDEO : REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            // No activity can handle the intent, so the user is told and the activity finishes
            // without a result.
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_PHOTO && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // The thumbnail is saved through FileUtil under "wechatpicker", and the returned
                // path is the result.
                path = FileUtil.saveBitmap("wechatpicker", (Bitmap) data.getExtras().get("data"));
            } else if (requestCode == REQUEST_VIDEO && data.getData() != null) {
                path = pathOf(data.getData());
            }
        }
        // An empty or null path, from a cancel, missing data or a failed lookup, leaves the result
        // unset.
        if (!TextUtils.isEmpty(path)) {
            setResult(requestCode == REQUEST_PHOTO ? RESULT_PHOTO : RESULT_VIDEO, new Intent().putExtra("path", path));
        }
        finish();
    }

    private String pathOf(Uri uri) {
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Other URIs are looked up through the DATA column; a null cursor, no row or a failing
        // query gives null.
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
