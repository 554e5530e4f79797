/*
 * Contract for blurring a bitmap at a given scale.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.graphics.Bitmap;

interface BlurProcess {
    Bitmap blur(Bitmap bitmap, float scale);
}
