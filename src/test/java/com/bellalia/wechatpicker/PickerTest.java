/*
 * Exercises WechatPickerView hosted in a plain FragmentActivity. A tap on the add cell opens a
 * choice dialog, and findList locates that dialog's list by walking its view tree. Choosing an
 * entry starts either ImageGridActivity or CameraActivity for a result, which the test feeds back
 * through onActivityResult_2 because nothing is actually launched. During uploads, startUpload
 * calls the listener's onNext once per item, the listener replies at once through the state
 * callback, and onComplete reports how many succeeded. The second test checks ImagePicker's
 * singleton select limit against the free slots of a nine-cell grid.
 */
package com.bellalia.wechatpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellalia.wechatpicker.listeners.PhotoUploadInterface;
import com.bellalia.wechatpicker.model.WechatPickerModel;
import com.bellalia.wechatpicker.ui.CameraActivity;
import com.bellalia.wechatpicker.widet.WechatPickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picker: add from the album through the choice dialog, upload the items one by one; its limits. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Test
    public void addFromAlbumThenUploadOneByOne() {
        FragmentActivity ui = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> uploaded = new ArrayList<>();
        // A one-slot array lets the anonymous listener store the count; -1 means onComplete never
        // ran.
        final int[] done = {-1};
        WechatPickerView picker = new WechatPickerView(ui);
        picker.setUiAndListener(ui, new PhotoUploadInterface() {
            @Override
            public void onStart(int allCount) {
            }

            @Override
            public void onNext(int pos, WechatPickerModel model, PhotoStateInterface state) {
                uploaded.add(model.localPath);
                // Each item completes immediately: paths ending in bad.jpg report failure, and the
                // others succeed with the id up- followed by their position.
                state.onComplete(pos, !model.localPath.endsWith("bad.jpg"), "up-" + pos, model);
            }

            @Override
            public void onComplete(int successCount, List<WechatPickerModel> list) {
                done[0] = successCount;
            }
        });
        // One image is already present, so the add cell sits at position 1.
        picker.getAddAdapter().addImageDatas(Arrays.asList("/sdcard/a.jpg"));

        picker.onItemClick(1, true, null);
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Entry 1 of the dialog is the album; entry 0 is the camera, as the second test shows.
        choices.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(ImagePicker.MODE_IMAGE, pick.intent.getIntExtra(ImagePicker.EXTRAS_MODE, -1));

        ArrayList<ImageItem> chosen = new ArrayList<>();
        for (String path : new String[]{"/sdcard/b.jpg", "/sdcard/bad.jpg"}) {
            ImageItem item = new ImageItem();
            item.path = path;
            chosen.add(item);
        }
        // The two chosen images bring the total to three.
        picker.onActivityResult_2(pick.requestCode, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, chosen));
        assertEquals(3, picker.getDatas().size());

        picker.startUpload();
        // Uploads run in list order, the failing one included; only two count as successes, and
        // the failed item is no longer marked as uploading.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/bad.jpg"), uploaded);
        assertEquals(2, done[0]);
        assertFalse(picker.getDatas().get(2).uploading);
    }

    /**
     * The add cell sits right after the current items, so tapping at index size opens the dialog;
     * the method returns the launch recorded for entry choice.
     */
    private static ShadowActivity.IntentForResult choose(FragmentActivity ui, WechatPickerView picker, int choice) {
        picker.onItemClick(picker.getDatas().size(), true, null);
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, choice, choice);
        return shadowOf(ui).getNextStartedActivityForResult();
    }

    @Test
    public void albumIsCappedAtTheFreeSlotsAndAVideoFillsTheGrid() {
        FragmentActivity ui = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WechatPickerView picker = new WechatPickerView(ui);
        // With a null listener, no upload callbacks take part.
        picker.setUiAndListener(ui, null);
        ShadowActivity.IntentForResult camera = choose(ui, picker, 0);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera intent carries no etra_state extra.
        assertEquals(-1, camera.intent.getIntExtra("etra_state", -1));
        // A recorded video takes the grid alone: one cell, with no add cell after it.
        picker.onActivityResult_2(camera.requestCode, CameraActivity.RESULT_VIDEO, new Intent().putExtra("path", "/sdcard/v.mp4"));
        assertEquals(1, picker.getAddAdapter().getItemCount());

        // Seven images leave two of the nine slots free.
        picker.getAddAdapter().setData(new ArrayList<>());
        picker.getAddAdapter().addImageDatas(Arrays.asList("/sdcard/1.jpg", "/sdcard/2.jpg", "/sdcard/3.jpg",
                "/sdcard/4.jpg", "/sdcard/5.jpg", "/sdcard/6.jpg", "/sdcard/7.jpg"));
        ShadowActivity.IntentForResult album = choose(ui, picker, 1);
        // Both the singleton's select limit and the mode extra equal those two free slots.
        assertEquals(2, ImagePicker.getInstance().getSelectLimit());
        assertEquals(2, album.intent.getIntExtra(ImagePicker.EXTRAS_MODE, -1));
        ArrayList<ImageItem> chosen = new ArrayList<>();
        for (String path : new String[]{"/sdcard/8.jpg", "/sdcard/9.jpg"}) {
            ImageItem item = new ImageItem();
            item.path = path;
            chosen.add(item);
        }
        picker.onActivityResult_2(album.requestCode, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, chosen));
        // After the result, the limit is back at 9 and the grid is full at nine cells, so no add
        // cell is shown.
        assertEquals(9, ImagePicker.getInstance().getSelectLimit());
        assertEquals(9, picker.getAddAdapter().getItemCount());
    }

    /**
     * A depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
