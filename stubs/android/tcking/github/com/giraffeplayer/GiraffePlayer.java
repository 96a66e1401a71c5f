// Plain stand-in for the video player (a renderer, not rebuilt): it decodes and shows nothing and
// looks up no views; it keeps the URL it was asked to play, its title, the viewer count and the
// position it was sent to, readable through the getters.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.res.Configuration;

public class GiraffePlayer {

    private final Activity activity;
    private String url;
    private CharSequence title;
    private String number;
    private int position;
    private boolean playing;
    private boolean fullScreenOnly;

    public GiraffePlayer(Activity activity) {
        this.activity = activity;
    }

    /** Starts the given URL from its beginning. */
    public void play(String url) {
        this.url = url;
        position = 0;
        playing = true;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /** Shows the controls for the given time: there are none to show. */
    public void show(int timeout) {
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
    }

    /** The current position in ms. */
    public int getProgressSize() {
        return position;
    }

    /** Moves to the given position in ms. */
    public void setSeekTo(int position) {
        this.position = position;
    }

    public void onPause() {
        playing = false;
    }

    public void onResume() {
        playing = url != null;
    }

    public void onDestroy() {
        playing = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public String getUrl() {
        return url;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isFullScreenOnly() {
        return fullScreenOnly;
    }
}
