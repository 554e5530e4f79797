/*
 * Lists the file paths of the device's images, newest first, in a plain list and returns the
 * chosen paths to the caller. Single mode returns the tapped path at once; multiple mode lets the
 * user check rows up to a maximum and returns them when the confirm button is pressed. Both modes
 * finish through finishWith, so a choice always comes back as RESULT_OK with a String[] under
 * "allPath"; leaving with back gives the platform's RESULT_CANCELED.
 */
package com.bellalia.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures of the device (MediaStore): one, or several up to a limit. Answers RESULT_OK
 * with the chosen file paths in the String[] extra "allPath".
 */
public class CustomGalleryActivity extends Activity {

    private static final String EXTRA_MULTI = "multi";
    private static final String EXTRA_MAX = "max";

    private final List<String> paths = new ArrayList<String>();

    public static void openUi(Activity activity, boolean multi, int requestCode) {
        openUi(activity, multi, requestCode, 1);
    }

    public static void openUi(Activity activity, boolean multi, int requestCode, int max) {
        Intent intent = new Intent(activity, CustomGalleryActivity.class);
        intent.putExtra(EXTRA_MULTI, multi);
        // Single mode is limited to one, and a multiple-mode limit below one becomes one, so max=0
        // still allows one picture.
        intent.putExtra(EXTRA_MAX, multi ? Math.max(1, max) : 1);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean multi = getIntent().getBooleanExtra(EXTRA_MULTI, false);
        final int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        // Only the DATA column (the file path) is read, sorted by DATE_ADDED descending; a null
        // cursor leaves the list empty.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) paths.add(c.getString(0));
            c.close();
        }
        final ListView list = new ListView(this);
        // Single mode uses no choice mode, so no row is ever checked and a tap only finishes.
        list.setChoiceMode(multi ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_NONE);
        list.setAdapter(new ArrayAdapter<String>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!multi) {
                    finishWith(new String[]{paths.get(position)});
                } else if (list.getCheckedItemCount() > max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(CustomGalleryActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button done = new Button(this);
        done.setText("确定");
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> chosen = new ArrayList<String>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // Positions are read in list order, so the paths come back newest first whatever
                // order they were checked in; with nothing checked, the result is an empty array.
                for (int i = 0; i < paths.size(); i++) if (checked.get(i)) chosen.add(paths.get(i));
                finishWith(chosen.toArray(new String[0]));
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void finishWith(String[] chosen) {
        setResult(RESULT_OK, new Intent().putExtra("allPath", chosen));
        finish();
    }
}
