// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener (not served here): what the shared player
// tells the view that currently owns it.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onError(int what, int extra);

    void onBufferingUpdate(int percent);

    /** Another caller paused playback (e.g. GSYVideoManager.onPause()). */
    void onVideoPause();

    /** Playback was released; the view goes back to its initial state. */
    void onCompletion();
}
