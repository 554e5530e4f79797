package com.bellalia.wechatpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellalia.wechatpicker.listeners.PhotoUploadInterface;
import com.bellalia.wechatpicker.model.WechatPickerModel;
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

/** The picker: add from the album through the choice dialog, then upload the items one by one. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Test
    public void addFromAlbumThenUploadOneByOne() {
        FragmentActivity ui = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> uploaded = new ArrayList<>();
        final int[] done = {-1};
        WechatPickerView picker = new WechatPickerView(ui);
        picker.setUiAndListener(ui, new PhotoUploadInterface() {
            @Override
            public void onStart(int allCount) {
            }

            @Override
            public void onNext(int pos, WechatPickerModel model, PhotoStateInterface state) {
                uploaded.add(model.localPath);
                state.onComplete(pos, !model.localPath.endsWith("bad.jpg"), "up-" + pos, model);
            }

            @Override
            public void onComplete(int successCount, List<WechatPickerModel> list) {
                done[0] = successCount;
            }
        });
        picker.getAddAdapter().addImageDatas(Arrays.asList("/sdcard/a.jpg"));

        picker.onItemClick(1, true, null);
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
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
        picker.onActivityResult_2(pick.requestCode, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, chosen));
        assertEquals(3, picker.getDatas().size());

        picker.startUpload();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/bad.jpg"), uploaded);
        assertEquals(2, done[0]);
    }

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
