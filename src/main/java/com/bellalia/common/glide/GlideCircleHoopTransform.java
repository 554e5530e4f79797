/*
 * Crops the image to its central square, draws it as a circle and strokes a white ring just inside
 * the circle's edge, twice as wide when thick is set.
 */
package com.bellalia.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: a circle with a white ring (the hoop), optionally thick.
 */
public class GlideCircleHoopTransform extends BitmapTransformation {
    private final boolean thick;

    public GlideCircleHoopTransform(Context context) {
        this(context, false);
    }

    public GlideCircleHoopTransform(Context context, boolean thick) {
        super(context);
        this.thick = thick;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The square's side is the shorter side: for 300×200 it is 200, cut from x 50, y 0. The
        // output is size×size whatever outWidth and outHeight ask for.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(thick ? size / 12f : size / 24f);
        // The ring's centre line sits half a stroke inside the edge so the whole stroke stays in
        // the bitmap: with size 200 and thick, the stroke is about 16.7 px, drawn on a radius of
        // about 91.7.
        canvas.drawCircle(r, r, r - ring.getStrokeWidth() / 2, ring);
        return result;
    }

    @Override
    public String getId() {
        // thick is part of the cache id, so the thin and thick results are cached apart.
        return getClass().getName() + thick;
    }
}
