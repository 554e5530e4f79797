/*
 * Animates a view by rotating a Camera around X or Y and moving it along Z, then shifts the camera
 * matrix so the turn pivots on the given centre. The Camera is created in initialize, so
 * applyTransformation works only after the framework has initialized the animation.
 */
package com.bellalia.microschool.utils;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Turns a view around the X or Y axis through its centre, moving it back in depth while it turns. */
public class Rotate3dAnimation extends Animation {
    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final int axis;
    private final boolean reverse;
    private final float scale;
    private Camera camera;

    public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int axis, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.axis = axis;
        this.reverse = reverse;
        this.scale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle moves linearly with time, so 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's translate and rotate from piling onto the next frame.
        camera.save();
        // With reverse set, the depth grows from 0 to depthZ and pushes the view away; without it,
        // the depth shrinks from depthZ to 0.
        camera.translate(0, 0, reverse ? depthZ * interpolatedTime : depthZ * (1 - interpolatedTime));
        if (axis == ROTATE_X_AXIS) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        float[] values = new float[9];
        matrix.getValues(values);
        // Dividing the perspective terms by the screen density keeps the depth effect the same on
        // dense screens instead of exaggerating it.
        values[6] = values[6] / scale;
        values[7] = values[7] / scale;
        matrix.setValues(values);
        // Moving the centre to the origin before the transform and back after it makes the
        // rotation pivot on the centre, not on the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
