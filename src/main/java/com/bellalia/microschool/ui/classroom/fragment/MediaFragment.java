/*
 * Builds a row of three equal-width text buttons, each tagged with its index, and turns a tap into
 * a request for pictures, a video or any file. Pictures and the video come from
 * PhotoSelectActivity, files from the system content picker, each under its own request code.
 * onActivityResult matches that code, extracts the paths from the returned intent and hands them
 * to the hosting ClassRoomActivity's send methods.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.phtotselect.PhotoSelectActivity;
import com.bellalia.microschool.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The teacher's media panel of the class room: send pictures, a video or a file. */
public class MediaFragment extends Fragment implements View.OnClickListener {
    /**
     * The three codes only need to differ, since onActivityResult tells the flows apart by them.
     */
    private static final int REQUEST_IMAGE = 2001;
    private static final int REQUEST_VIDEO = 2002;
    private static final int REQUEST_FILE = 2003;
    /**
     * The index of each label becomes the view tag that onClick maps to an action: 0 pictures, 1
     * video, anything else a file.
     */
    private static final String[] ITEMS = {"图片", "视频", "文件"};

    public static MediaFragment newInstance() {
        return new MediaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFFF5F5F5);
        for (int i = 0; i < ITEMS.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(ITEMS[i]);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 40, 0, 40);
            item.setTag(i);
            item.setOnClickListener(this);
            // Width 0 with weight 1 splits the row into equal thirds, whatever the text length.
            root.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return root;
    }

    /** Called when the panel is shown again; it keeps no selection, so there is nothing to clear. */
    public void reset() {
    }

    @Override
    public void onClick(View v) {
        int which = (Integer) v.getTag();
        if (which == 0) {
            PhotoSelectActivity.launch(this, null, REQUEST_IMAGE, null, PhotoSelectActivity.SelectType.MULTI_NOT_UPLOAD);
        } else if (which == 1) {
            PhotoSelectActivity.launch(this, null, REQUEST_VIDEO, null, PhotoSelectActivity.SelectType.VIDEO);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Starting from the fragment delivers the result to this fragment's onActivityResult.
            startActivityForResult(intent, REQUEST_FILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or a host other than ClassRoomActivity ends here with
        // nothing sent.
        if (resultCode != Activity.RESULT_OK || data == null || !(getActivity() instanceof ClassRoomActivity)) {
            return;
        }
        ClassRoomActivity activity = (ClassRoomActivity) getActivity();
        if (requestCode == REQUEST_IMAGE) {
            // The picture paths arrive as a JSON array string; the TypeToken gives Gson the
            // element type. A null or empty list sends nothing.
            List<String> paths = GsonUtil.fromJson(data.getStringExtra(PhotoSelectActivity.RESULT_MULTI_IMAGE),
                    new TypeToken<List<String>>() {
                    }.getType());
            if (paths != null && !paths.isEmpty()) {
                activity.sendImageListMedia(paths);
            }
        } else if (requestCode == REQUEST_VIDEO) {
            String path = data.getStringExtra(PhotoSelectActivity.RESULT_SINGLE_PATH);
            if (path != null) {
                activity.sendVideoResources(path);
            }
        } else if (requestCode == REQUEST_FILE) {
            String path = pathOf(data.getData());
            if (path != null) {
                activity.sendFileMessage(path);
            }
        }
    }

    /**
     * Turns a picked URI into a file path. File URIs give their path directly; other URIs are
     * queried for the media DATA column. Null comes back for a null URI, a null cursor or a cursor
     * with no row.
     */
    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closing in finally releases the cursor even when reading the column throws.
            cursor.close();
        }
    }
}
