// Stand-in for GSYVideoPlayer's GSYVideoManager (not served here): the one shared player. Only one
// video plays at a time; the view that started it last is its listener.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private final SystemPlayerManager player = new SystemPlayerManager();
    private GSYMediaPlayerListener listener;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public SystemPlayerManager getPlayer() {
        return player;
    }

    /** Mutes or unmutes the current and later videos. */
    public void setNeedMute(boolean needMute) {
        player.setNeedMute(needMute);
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    /** Hands the player to a new view; the previous one is told it has been released. */
    public void setListener(GSYMediaPlayerListener listener) {
        GSYMediaPlayerListener previous = this.listener;
        this.listener = listener;
        if (previous != null && previous != listener) {
            previous.onCompletion();
        }
    }

    /** Moves ownership without stopping playback (full window and back). */
    public void switchListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    /** Pauses the current video. */
    public static void onPause() {
        GSYMediaPlayerListener current = INSTANCE.listener;
        if (current != null) {
            current.onVideoPause();
        }
    }

    /** Stops and releases the current video. */
    public static void releaseAllVideos() {
        GSYMediaPlayerListener current = INSTANCE.listener;
        INSTANCE.listener = null;
        INSTANCE.player.release();
        if (current != null) {
            current.onCompletion();
        }
    }
}
