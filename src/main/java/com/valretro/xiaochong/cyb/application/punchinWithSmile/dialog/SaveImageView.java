/*
 * A centered popup that previews the image at imgUrl and lets the user close it, retake, or accept
 * it; accepting passes the same path straight to UploadFile without writing any new file.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valretro.xiaochong.cyb.R;
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.SaveDialogListener;

public class SaveImageView extends CenterPopupView {

    private Context context;
    private ImageView imgClose,imgSource;
    private TextView tvAgain;
    private TextView tvOk;
    private String imgUrl;
    private SaveDialogListener listener;

    public SaveImageView(Context context, String imgUrl,SaveDialogListener listener) {
        super(context);
        this.context = context;
        this.imgUrl = imgUrl;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.saveimage_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imgClose = findViewById(R.id.img_close);
        imgSource = findViewById(R.id.img_source);
        tvAgain = findViewById(R.id.tv_again);
        tvOk = findViewById(R.id.tv_ok);

        Drawable bgDrawable = Drawable.createFromPath(imgUrl);
        // As a background, the drawable is stretched to the view's bounds; a path that can't be
        // decoded gives null and leaves the view with no background.
        imgSource.setBackground(bgDrawable);

        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.AgainPhoto();

            }
        });

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Nothing is rendered here, unlike the theme and heart save dialogs: the listener
                // gets the original file path unchanged.
                listener.UploadFile(imgUrl);
            }
        });

    }

}
