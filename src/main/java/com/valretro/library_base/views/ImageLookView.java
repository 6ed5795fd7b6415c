/*
 * Centered XPopup view that shows either a video or a zoomable image. onCreate picks the widget: a
 * URL containing .mp4 plays in the video player, and any other non-empty URL loads into the
 * PhotoView through Glide. A non-null drawable also loads into the PhotoView. onDismiss releases
 * the player.
 */
package com.valretro.library_base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.photoview.PhotoView;
import com.valretro.library_base.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 图片查看
 */
public class ImageLookView extends CenterPopupView {
    private Context context;
    private String imgUrl;
    private PhotoView zoomView;
    private StandardGSYVideoPlayer videoView;
    private Drawable drawable;
    public ImageLookView(@NonNull Context context, String imgUrl, Drawable drawable) {
        super(context);
        this.context=context;
        this.imgUrl = imgUrl;
        this.drawable = drawable;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.zoom_activity;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        zoomView = findViewById(R.id.zoomView);
        videoView = findViewById(R.id.video_view);

        // imgUrl must be non-null because equals is called on it; pass an empty string to show
        // only the drawable.
        if (!imgUrl.equals("")){
            if (imgUrl.contains(".mp4")){
                videoView.setVisibility(View.VISIBLE);
                videoView.setUp(imgUrl, true, "");
                videoView.getFullscreenButton().setVisibility(View.GONE);
            }else{
                zoomView.setVisibility(View.VISIBLE);
                Glide.with(context).load(imgUrl).into(zoomView);
            }
        }

        // Runs after the URL branch, so with a non-video URL the drawable load replaces the URL
        // load in the same view.
        if (drawable!=null){
            zoomView.setVisibility(View.VISIBLE);
            Glide.with(context).load (drawable).into(zoomView);
        }

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stops and frees a video this popup played.
        videoView.release();
    }
}
