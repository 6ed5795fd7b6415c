/*
 * Dialog that lists images from a list of URLs, one inflated row per entry, and opens a full-size
 * ImageLookView popup when a row's image is tapped. The rows are built once in onCreate from the
 * list passed to the constructor.
 */
package com.valretro.library_base.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.valretro.library_base.R;

import java.util.List;

/**
 * 图片列表查看
 */
public class ImageListLookView extends Dialog {
    private Context context;
    private List<String>imgUrl;
    private LinearLayout llImages;

    public ImageListLookView(Context context, List<String> imgUrl) {
        super(context, R.style.dialog);
        this.context = context;
        this.imgUrl = imgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_dialog_images);
        setCanceledOnTouchOutside(true);

        llImages=findViewById(R.id.ll_images);

        // Clears the container so only rows for this list remain; an empty list leaves it empty.
        llImages.removeAllViews();
        for (int i = 0; i < imgUrl.size(); i++) {
            // Inflated without a parent, so the row root's layout attributes are dropped and
            // addView applies LinearLayout defaults.
            View view = LayoutInflater.from(context).inflate(R.layout.com_img_lists, null);
            ImageView imgItem=view.findViewById(R.id.img_item);

            String url =imgUrl.get(i);
            // Glide shows picture_error when the load fails and picture_nodata when url is null.
            Glide.with(context).load(url)
                    .error(R.drawable.picture_error)
                    .fallback(R.drawable.picture_nodata) // 设置 load() 的 model 为 null 时展示的图片
                    .into(imgItem);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup gets this row's url and a null drawable, so it shows only what the
                    // url points to.
                    new XPopup.Builder(context)
                            .hasShadowBg(true)
                            .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                            .asCustom(new ImageLookView(context,url,null))
                            .show();
                }
            });
            llImages.addView(view);
        }
    }
}
