/*
 * Stand-in for the JCVideoPlayer library fork (fm.jiecao.jcvideoplayer_lib): the one MediaPlayer
 * that all players share.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;

public class JCMediaManager {
    private static JCMediaManager instance;
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public static synchronized JCMediaManager instance() {
        if (instance == null) instance = new JCMediaManager();
        return instance;
    }

    public void releaseMediaPlayer() {
        try {
            mediaPlayer.reset();
        } catch (Exception ignored) {
        }
    }
}
