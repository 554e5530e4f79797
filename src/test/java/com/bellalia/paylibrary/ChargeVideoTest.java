/*
 * Plays a charged, unbought video through ChargeJCVideoPlayer on Robolectric's shadow media
 * player. It checks that seeking past the free preview pulls the seek bar back, shows the buy
 * panel with the price and tells the listener that price.
 */
package com.bellalia.paylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import fm.jiecao.jcvideoplayer_lib.ChargeJCVideoPlayer;

/** A charged video that is not bought: dragging past the free preview stops at it and asks to buy. */
@RunWith(RobolectricTestRunner.class)
public class ChargeVideoTest {

    @Test
    public void dragPastFreePreviewShowsPaywall() {
        String url = "http://127.0.0.1:1/course.mp4";
        // The shadow media player is told the clip lasts 120000 ms and prepares with no delay, so
        // the URL is never fetched.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChargeJCVideoPlayer player = new ChargeJCVideoPlayer(activity);
        activity.setContentView(player);
        // A one-element array lets the lambda record the price the charge listener receives.
        final int[] asked = {0};
        player.setCharge(true);
        player.setmAmount(5);
        player.setChargeListener((view, pay) -> asked[0] = pay);
        player.setUp(url, 0, "课程");
        player.startVideo();
        // Idling the main looper runs the queued prepare and start work before the state field is
        // compared with 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, player.currentState);

        SeekBar bar = player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.bottom_seek_progress);
        bar.setProgress(50);
        // Releasing the bar at 50 must leave it at 6, with the buy panel showing "5学币购买" and the
        // listener receiving 5.
        player.onStopTrackingTouch(bar);
        assertEquals(View.VISIBLE, player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.ll_please_buy).getVisibility());
        assertEquals("5学币购买", ((Button) player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.btn_buy)).getText().toString());
        assertEquals(5, asked[0]);
        assertEquals(6, bar.getProgress());
    }
}
