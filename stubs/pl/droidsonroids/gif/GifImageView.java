/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif): the real artifact needs
 * its native library, which does not load on the JVM. This one is a plain ImageView, so a GIF
 * shows its first frame.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
