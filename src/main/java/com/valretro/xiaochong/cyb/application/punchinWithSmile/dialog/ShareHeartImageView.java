/*
 * A centered popup that previews the image at imgUrl with a close button and a share button; share
 * dismisses the popup and passes the original path to the listener's shareFile, without rendering
 * or writing a file.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valretro.xiaochong.cyb.R;
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.ShareDialogListener;

public class ShareHeartImageView extends CenterPopupView {

    private Context context;
    private ImageView imgClose,imgSource;
    private LinearLayout llBgTheme;
    private TextView tvShare;
    private String imgUrl;
    private ShareDialogListener listener;

    public ShareHeartImageView(Context context, String imgUrl,ShareDialogListener listener) {
        super(context);
        this.context = context;
        this.imgUrl = imgUrl;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.share_heart_image_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imgClose = findViewById(R.id.img_close);
        llBgTheme = findViewById(R.id.ll_bg_theme);
        imgSource = findViewById(R.id.img_source);
        tvShare = findViewById(R.id.tv_share);

        Drawable bgDrawable = Drawable.createFromPath(imgUrl);
        // The decoded file is set as the view's background and stretched to its bounds; a path
        // that can't be decoded yields null and no background.
        imgSource.setBackground(bgDrawable);

        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // shareFile receives imgUrl exactly as it was passed to the constructor.
                listener.shareFile(imgUrl);
            }
        });

    }

}
