// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served here): a video view (TextureView
// plus a bottom bar with play/pause, times, a seek bar and a full-window button) that plays through
// the shared GSYVideoManager player (android.media.MediaPlayer). A horizontal drag on the picture
// seeks. startWindowFullscreen shows a copy of this view (same class) over the activity's content
// and moves playback to it; that copy's full-window button moves it back.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    /**
     * There is no buffering state here. The library also has CURRENT_STATE_PLAYING_BUFFERING_START
     * (3) and moves into it while playback stalls. This stub stays in CURRENT_STATE_PLAYING and
     * only stores the buffer percent.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long PROGRESS_PERIOD_MS = 300;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected long mSeekOnStart;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIsTouchWigetFull = true;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    protected ViewGroup mTextureViewContainer;
    protected TextureView mTextureView;
    protected ViewGroup mBottomContainer;
    protected ImageView mStartButton;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING && isOwner()) {
                handler.postDelayed(this, PROGRESS_PERIOD_MS);
            }
        }
    };
    private int bufferPercent;
    private Surface surface;
    private boolean touchingSeekBar;
    private StandardGSYVideoPlayer fullPlayer;
    private StandardGSYVideoPlayer normalPlayer;
    private boolean hideActionBar;
    private boolean hideStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /** fullFlag: this instance is the full-window copy. */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The view built here has only the picture, a title and the bottom bar. The library's
     * StandardGSYVideoPlayer also has a back button (getBackButton), a cover image, a loading
     * indicator and a lock button, and none of these exist in this stub.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        FrameLayout textureContainer = new FrameLayout(context);
        mTextureViewContainer = textureContainer;
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        textureContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(textureContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureContainer.setOnTouchListener(new SeekGesture());
        textureContainer.setOnClickListener(v -> mBottomContainer.setVisibility(
                mBottomContainer.getVisibility() == VISIBLE ? GONE : VISIBLE));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setPadding(dp(12), dp(8), dp(12), dp(8));
        addView(mTitleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        mBottomContainer = bottom;
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x99000000);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        mStartButton = new ImageView(context);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        bottom.addView(mStartButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mCurrentTimeTextView = timeText(context);
        bottom.addView(mCurrentTimeTextView);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTotalTimeTextView = timeText(context);
        bottom.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                backFromFull();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        updateUi();
    }

    /**
     * Sets the video to play. cacheWithPlay is kept for the caller's intent; the stand-in plays
     * straight from the URL without a disk cache. Returns false for an empty URL.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
        if (!isOwner()) {
            mCurrentState = CURRENT_STATE_NORMAL;
            bufferPercent = 0;
        }
        updateUi();
        return url != null && !url.isEmpty();
    }

    /** Starts preparing and playing the video given to setUp; any other video stops. */
    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.setListener(this);
        bufferPercent = 0;
        setState(CURRENT_STATE_PREPAREING);
        if (mUrl == null || mUrl.isEmpty()) {
            onError(0, 0);
            return;
        }
        manager.getPlayer().setSurface(surface);
        manager.getPlayer().prepare(mUrl, this);
    }

    /** Position (ms) to jump to when the video has been prepared. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /** Whether dragging on the picture seeks while this is the full-window player. */
    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Preparing, playing or paused. */
    public boolean isInPlayingState() {
        return mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                && mCurrentState != CURRENT_STATE_ERROR;
    }

    /** Pauses; while the full-window copy is shown, that copy is paused. */
    @Override
    public void onVideoPause() {
        if (getFullWindowPlayer() != null) {
            fullPlayer.onVideoPause();
            return;
        }
        if (isOwner() && mCurrentState == CURRENT_STATE_PLAYING) {
            GSYVideoManager.instance().getPlayer().pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (getFullWindowPlayer() != null) {
            fullPlayer.onVideoResume();
            return;
        }
        if (isOwner() && mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().getPlayer().start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops and frees the video if this view (or its full-window copy) plays it. */
    public void release() {
        if (getFullWindowPlayer() != null) {
            fullPlayer.release();
        }
        if (isOwner()) {
            GSYVideoManager.releaseAllVideos();
        } else {
            setState(CURRENT_STATE_NORMAL);
        }
    }

    /** Jumps to position (ms) in the playing or paused video. */
    public void seekTo(long position) {
        if (isOwner() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            GSYVideoManager.instance().getPlayer().seekTo(position);
            reportProgress();
        }
    }

    /** Play, pause or resume, depending on the state. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    /**
     * Shows a copy of this player (same class, built with (Context, Boolean) or (Context)) over the
     * activity's content and moves playback to it. actionBar / statusBar: hide the activity's
     * action bar / status bar while it is shown.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        if (getFullWindowPlayer() != null) {
            return fullPlayer;
        }
        StandardGSYVideoPlayer full = newInstance(activity);
        full.mIfCurrentIsFullscreen = true;
        full.mUrl = mUrl;
        full.mTitle = mTitle;
        full.mTitleTextView.setText(mTitle);
        full.mCache = mCache;
        full.mSeekOnStart = mSeekOnStart;
        full.mGSYVideoProgressListener = mGSYVideoProgressListener;
        full.mIsTouchWigetFull = mIsTouchWigetFull;
        full.mCurrentState = mCurrentState;
        full.bufferPercent = bufferPercent;
        full.normalPlayer = this;
        full.hideActionBar = actionBar;
        full.hideStatusBar = statusBar;
        fullPlayer = full;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBars(activity, actionBar, statusBar, false);
        if (isOwner()) {
            GSYVideoManager.instance().switchListener(full);
            GSYVideoManager.instance().getPlayer().setSurface(full.surface);
            handler.removeCallbacks(progressTick);
        }
        full.setState(full.mCurrentState);
        return full;
    }

    /** The full-window copy while it is shown, else null. */
    public StandardGSYVideoPlayer getFullWindowPlayer() {
        return fullPlayer != null && fullPlayer.getParent() != null ? fullPlayer : null;
    }

    /** Full-window copy only: removes it and gives playback back to the original player. */
    protected void backFromFull() {
        StandardGSYVideoPlayer normal = normalPlayer;
        if (normal == null) {
            return;
        }
        handler.removeCallbacks(progressTick);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Activity activity = findActivity(getContext());
        if (activity != null) {
            setBars(activity, hideActionBar, hideStatusBar, true);
        }
        normal.fullPlayer = null;
        normal.mSeekOnStart = mSeekOnStart;
        normal.bufferPercent = bufferPercent;
        if (isOwner()) {
            GSYVideoManager.instance().switchListener(normal);
            GSYVideoManager.instance().getPlayer().setSurface(normal.surface);
        }
        normal.setState(mCurrentState);
    }

    // GSYMediaPlayerListener: calls from the shared player while this view owns it.

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mSeekOnStart > 0) {
            GSYVideoManager.instance().getPlayer().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        GSYVideoManager.instance().getPlayer().start();
        setState(CURRENT_STATE_PLAYING);
    }

    /** The last progress report says the whole video has played. */
    @Override
    public void onAutoCompletion() {
        long duration = GSYVideoManager.instance().getPlayer().getDuration();
        handler.removeCallbacks(progressTick);
        if (mGSYVideoProgressListener != null) {
            mGSYVideoProgressListener.onProgress(100, bufferPercent, duration, duration);
        }
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public void onError(int what, int extra) {
        if (isOwner()) {
            GSYVideoManager.instance().getPlayer().release();
        }
        setState(CURRENT_STATE_ERROR);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onCompletion() {
        bufferPercent = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    // SeekBar (0-100 % of the duration).

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            long duration = GSYVideoManager.instance().getPlayer().getDuration();
            mCurrentTimeTextView.setText(formatTime(progress * duration / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchingSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingSeekBar = false;
        long duration = GSYVideoManager.instance().getPlayer().getDuration();
        seekTo(seekBar.getProgress() * duration / 100);
    }

    // TextureView: the surface the video is drawn on.

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (isOwner()) {
            GSYVideoManager.instance().getPlayer().setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (isOwner()) {
            GSYVideoManager.instance().getPlayer().setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private boolean isOwner() {
        return GSYVideoManager.instance().listener() == this;
    }

    private void setState(int state) {
        mCurrentState = state;
        handler.removeCallbacks(progressTick);
        if (state == CURRENT_STATE_PLAYING && isOwner()) {
            handler.postDelayed(progressTick, PROGRESS_PERIOD_MS);
        }
        if (state == CURRENT_STATE_NORMAL) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
            mCurrentTimeTextView.setText(formatTime(0));
        }
        updateUi();
    }

    private void updateUi() {
        mStartButton.setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mTitleTextView.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
        long duration = isOwner() ? GSYVideoManager.instance().getPlayer().getDuration() : 0;
        mTotalTimeTextView.setText(formatTime(duration));
    }

    /** Updates the bar and times, and tells the progress listener. */
    private void reportProgress() {
        if (!isOwner()) {
            return;
        }
        long position = GSYVideoManager.instance().getPlayer().getCurrentPosition();
        long duration = GSYVideoManager.instance().getPlayer().getDuration();
        long progress = duration > 0 ? position * 100 / duration : 0;
        if (!touchingSeekBar) {
            mProgressBar.setProgress((int) progress);
            mCurrentTimeTextView.setText(formatTime(position));
        }
        mProgressBar.setSecondaryProgress(bufferPercent);
        mTotalTimeTextView.setText(formatTime(duration));
        if (mGSYVideoProgressListener != null) {
            mGSYVideoProgressListener.onProgress(progress, bufferPercent, position, duration);
        }
    }

    private StandardGSYVideoPlayer newInstance(Context context) {
        Class<? extends StandardGSYVideoPlayer> type = getClass();
        Object[][] attempts = {{boolean.class, true}, {Boolean.class, Boolean.TRUE}, {null, null}};
        for (Object[] attempt : attempts) {
            try {
                if (attempt[0] == null) {
                    return type.getConstructor(Context.class).newInstance(context);
                }
                Constructor<? extends StandardGSYVideoPlayer> constructor =
                        type.getConstructor(Context.class, (Class<?>) attempt[0]);
                return constructor.newInstance(context, attempt[1]);
            } catch (NoSuchMethodException e) {
                // Try the next constructor shape.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create the full-window " + type.getName(), e);
            }
        }
        throw new IllegalStateException(type.getName() + " needs a (Context) or (Context, Boolean) constructor");
    }

    private static void setBars(Activity activity, boolean actionBar, boolean statusBar, boolean show) {
        if (statusBar) {
            if (show) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (show) {
                    bar.show();
                } else {
                    bar.hide();
                }
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setPadding(dp(4), 0, dp(4), 0);
        text.setText(formatTime(0));
        return text;
    }

    private static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Horizontal drag on the picture seeks by the dragged share of the width times the duration;
     * in the full-window copy only while setIsTouchWigetFull(true). A tap toggles the bottom bar.
     */
    private final class SeekGesture implements View.OnTouchListener {
        private float downX;
        private long startPosition;
        private long target;
        private boolean seeking;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only horizontal drags do anything here. In the library, a vertical drag on the
            // picture also changes brightness or volume, and gestures in the normal view can be
            // turned off with setIsTouchWiget. This stub lacks that setter, so outside the
            // full-window copy a drag always seeks.
            boolean enabled = !mIfCurrentIsFullscreen || mIsTouchWigetFull;
            long duration = GSYVideoManager.instance().getPlayer().getDuration();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    startPosition = GSYVideoManager.instance().getPlayer().getCurrentPosition();
                    seeking = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    if (enabled && isOwner() && duration > 0 && v.getWidth() > 0
                            && (seeking || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                        seeking = true;
                        target = Math.max(0, Math.min(duration, startPosition + (long) (dx / v.getWidth() * duration)));
                        mCurrentTimeTextView.setText(formatTime(target));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (seeking) {
                        seekTo(target);
                    } else {
                        v.performClick();
                    }
                    seeking = false;
                    return true;
                default:
                    seeking = false;
                    return true;
            }
        }
    }
}
