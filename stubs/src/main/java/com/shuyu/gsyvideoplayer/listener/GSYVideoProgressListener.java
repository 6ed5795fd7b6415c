// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (not served here): playback progress,
// reported while a video plays.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /**
     * @param progress        played share in percent (0-100)
     * @param secProgress     buffered share in percent (0-100)
     * @param currentPosition position in ms
     * @param duration        length in ms
     */
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
