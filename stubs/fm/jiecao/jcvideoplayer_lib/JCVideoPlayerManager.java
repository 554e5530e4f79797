/*
 * Stand-in for the JCVideoPlayer library fork (fm.jiecao.jcvideoplayer_lib): remembers the player
 * that plays now.
 */
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayerManager {
    private static JCVideoPlayer firstFloor;

    public static JCVideoPlayer getFirstFloor() {
        return firstFloor;
    }

    public static void setFirstFloor(JCVideoPlayer player) {
        firstFloor = player;
    }

    public static JCVideoPlayer getCurrentJcvd() {
        return firstFloor;
    }

    public static void completeAll() {
        if (firstFloor != null) {
            firstFloor.onCompletion();
            firstFloor = null;
        }
    }
}
