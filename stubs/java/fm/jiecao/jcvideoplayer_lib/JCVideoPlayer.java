// Stand-in for the jiecao video player view: plays nothing, keeps the url, position and playing
// state it is given so callers (and tests) can see them.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout {
    public String url;
    public boolean playing;
    private int position;

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** url to play, position to start from (ms), screen mode, then title objects. */
    public void setUp(String url, int position, int screen, Object... objects) {
        this.url = url;
        this.position = position;
        playing = false;
    }

    public void startVideo() {
        playing = true;
    }

    public void onPauseVideo() {
        playing = false;
    }

    public void release() {
        playing = false;
    }

    public int getCurrentPosition() {
        return position;
    }

    /** True when the player used the back key itself (never: there is no full screen here). */
    public static boolean backPress() {
        return false;
    }
}
