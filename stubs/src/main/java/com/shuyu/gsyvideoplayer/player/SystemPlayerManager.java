// Stand-in for GSYVideoPlayer's SystemPlayerManager (not served here): plays one video through
// android.media.MediaPlayer onto a Surface, and reports to a GSYMediaPlayerListener.
package com.shuyu.gsyvideoplayer.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public class SystemPlayerManager {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean needMute;
    private boolean prepared;

    /** Mutes (volume 0) or unmutes this and later videos. */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /**
     * Releases any current video and prepares url asynchronously. A data source the platform
     * rejects goes to listener.onError.
     */
    public void prepare(String url, GSYMediaPlayerListener listener) {
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            setNeedMute(needMute);
            player.setOnPreparedListener(mp -> {
                prepared = true;
                listener.onPrepared();
            });
            player.setOnCompletionListener(mp -> listener.onAutoCompletion());
            player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(percent));
            player.setOnErrorListener((mp, what, extra) -> {
                listener.onError(what, extra);
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /** The surface the video is drawn on; it can change while playing (e.g. full window). */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long positionMs) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            old.setOnPreparedListener(null);
            old.setOnCompletionListener(null);
            old.setOnBufferingUpdateListener(null);
            old.setOnErrorListener(null);
            old.release();
        }
    }
}
