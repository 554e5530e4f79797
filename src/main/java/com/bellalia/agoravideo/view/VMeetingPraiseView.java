/*
 * Animates a shower of small icons that rise from the bottom of the view and fade out near the
 * top. addItem creates a batch of items, each with a staggered start time, a random icon and x
 * position, and a speed that crosses the view's height in 2 to 3 seconds, then requests a redraw.
 * onDraw moves every item that has started by its speed times the time since its last draw, fades
 * it in the upper half, and drops it once it passes the top. onDraw keeps requesting frames until
 * no items are left. The icons are decoded in init, recycled on detach, and decoded again on
 * attach if they were recycled.
 */
package com.bellalia.agoravideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bellalia.agoravideo.R;

import java.util.ArrayList;
import java.util.Random;

public class VMeetingPraiseView extends View {
    private Paint paint;
    /**
     * Upper limit on live items that addItem respects when ignoreMax is false.
     */
    private int MAX = 300;

    public VMeetingPraiseView(Context context) {
        super(context);
        init(null);
    }

    public VMeetingPraiseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VMeetingPraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Holds the seven decoded icons, indexed by Item.bmIndex; addItem picks an index with
     * nextInt(7), so the array length and that bound must stay equal.
     */
    Bitmap[] bmArr = new Bitmap[7];
    private void init(AttributeSet attrs) {
        bmArr[0] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_0);
        bmArr[1] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_1);
        bmArr[2] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_2);
        bmArr[3] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_3);
        bmArr[4] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_4);
        bmArr[5] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_5);
        bmArr[6] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_6);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees every icon's pixel memory when the view leaves the window; onAttachedToWindow
        // checks bmArr[0].isRecycled() to know it must decode them again.
        for (Bitmap bm : bmArr) {
            bm.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first icon is checked because all seven are recycled together in
        // onDetachedFromWindow.
        if (bmArr[0].isRecycled()) {
            init(null);
        }
    }

    private ArrayList<Item> itemList = new ArrayList<>();
    /**
     * Scratch list that onDraw reuses each frame. Removing items from itemList inside its own
     * for-each loop would throw ConcurrentModificationException, so finished items are collected
     * here and removed after the loop.
     */
    ArrayList<Item> toRemove = new ArrayList<>();

    private class Item {
        /**
         * 绘制时间戳。飞走后移除
         */
        long drawTs;
        int bmIndex;
        /**
         * Position and speed are in pixels; y decreases as the item rises.
         */
        float x, y;// 左上角坐标。不同机型不同
        /**
         * Pixels per second, set by addItem.
         */
        float speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long ts = System.currentTimeMillis();
        for (Item item : itemList) {
            // An item whose scheduled start is still in the future is neither moved nor drawn this
            // frame.
            if (item.drawTs > ts) continue;
            // Distance covered since the item's last frame. For example, 500 px/s with 16 ms
            // elapsed gives 500 * 16 / 1000 = 8 px.
            float distance = item.speed * (ts - item.drawTs) / 1000;
            item.y -= distance;
            if (item.y < 0) {
                //移除
                toRemove.add(item);
                continue;
            }

            //动画上半程开始透明,透明度逐渐减少
            if (item.y < getHeight() / 2) {
                // getHeight() / 2 is integer division before the float divide. With a height of
                // 1000 and y = 250, alpha = 250 / 500 = 0.5, giving 127 out of 255.
                float alpha = item.y / (getHeight() / 2);
                paint.setAlpha((int) (0xff * alpha));
            } else {
                paint.setAlpha(0xff);
            }

            canvas.drawBitmap(bmArr[item.bmIndex], item.x, item.y, paint);
            // Resets the item's timestamp to this frame, so the next frame's distance only counts
            // the time since now.
            item.drawTs = ts;
        }
        itemList.removeAll(toRemove);
        toRemove.clear();
        // Keeps the animation running only while items remain; once the list is empty, drawing
        // stops until addItem calls invalidate again.
        if (itemList.size() > 0) {
            invalidate();//再来一次
        }
        super.onDraw(canvas);
    }

    /**
     * @param num 数量
     */
    public void addItem(int num, boolean ignoreMax) {
        if (!ignoreMax) {
            // Trims the request to the free room. With MAX 300 and 280 live items, asking for 50
            // adds only 20.
            num = Math.min(num, MAX - itemList.size());
        }
        if (num <= 0) return;
        // Spreads the starts over 3 seconds but no more than 250 ms apart. For num 6, 3000 / 6 =
        // 500 is capped to 250, so the batch starts within 1.25 s. For num 30 the gap is 100 ms.
        // Above 3000 items the gap is 0 and all start at once.
        long tsGap = 3000 / num;//计算时间差，平均3秒内画完。
        if (tsGap > 250) {
            tsGap = 250;
        }

        long now = System.currentTimeMillis();
        Item item;
        Random r = new Random();
        for (int i = 0; i < num; i++) {
            item = new Item();
            item.drawTs = now + i * tsGap;
            item.bmIndex = r.nextInt(7);
            // Picks x from 0 up to (but not including) the view width minus the icon width, so the
            // icon fits horizontally.
            item.x = r.nextInt(getWidth() - bmArr[item.bmIndex].getWidth());
            // Starts with the icon's bottom edge on the view's bottom edge.
            item.y = getHeight() - bmArr[item.bmIndex].getHeight();

            float targetTime = 2 + r.nextFloat();//具体动画周期时间。2 - 3 秒
            // For example, a height of 1200 px and a target of 2.5 s give 480 px/s. The start y is
            // already one icon height above the bottom, so the item reaches the top a little
            // before targetTime.
            item.speed = getHeight() / targetTime;//速度=距离(px)/时间(s) px/s

            itemList.add(item);
        }
        invalidate();
    }
}
