/*
 * Shows the stored user name and draws the "ercode" intent extra as a QR code. ZXing encodes the
 * text into a bit matrix requested at 480×480, and each module is copied into a bitmap that the
 * ImageView displays. If encoding throws, the exception is only logged and the image view keeps
 * its layout content.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * "My QR code": the signed-in user's name and the QR code of the "ercode" extra.
 */
public class MyQRActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        setTitle("我的二维码");
        enableBack();
        ((TextView) findViewById(R.id.tv_qr_name)).setText(SharedPreferenceUtil.getString(this, "username", ""));
        // A missing extra becomes an empty string so encode never gets null; ZXing rejects empty
        // contents with IllegalArgumentException, which the second catch handles.
        String code = getIntent().getStringExtra("ercode");
        try {
            BitMatrix m = new QRCodeWriter().encode(code == null ? "" : code, BarcodeFormat.QR_CODE, 480, 480);
            // The bitmap takes its size from the matrix rather than the requested 480; RGB_565 is
            // enough for pure black and white.
            Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    // get takes column then row, the same order as setPixel, so set modules become
                    // black pixels and all others white.
                    b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(b);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
