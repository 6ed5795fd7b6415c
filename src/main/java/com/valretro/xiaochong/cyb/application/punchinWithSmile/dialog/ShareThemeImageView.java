/*
 * A centered popup that previews the image at imgUrl and, on share, captures the ll_bg_theme
 * container from its drawing cache into a JPEG under Pictures/glcamera. It then asks the media
 * scanner to index the file and passes the new file's path to shareFile. The container's theme
 * comes from the layout file, since no theme value is set here.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.core.CenterPopupView;
import com.valretro.xiaochong.cyb.R;
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.ShareDialogListener;

import java.io.File;
import java.io.FileOutputStream;

public class ShareThemeImageView extends CenterPopupView {

    private Context context;
    private ImageView imgClose,imgSource;
    private LinearLayout llBgTheme;
    private TextView tvShare;
    private String imgUrl;
    private ShareDialogListener listener;

    public ShareThemeImageView(Context context, String imgUrl,ShareDialogListener listener) {
        super(context);
        this.context = context;
        this.imgUrl = imgUrl;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.share_themeimage_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imgClose = findViewById(R.id.img_close);
        llBgTheme = findViewById(R.id.ll_bg_theme);
        imgSource = findViewById(R.id.img_source);
        tvShare = findViewById(R.id.tv_share);

        Drawable bgDrawable = Drawable.createFromPath(imgUrl);
        // Set as a background, the decoded picture is stretched to the view; a path that can't be
        // decoded leaves no background.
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
                saveLinearLayoutScreenshot();
            }
        });

    }

    //截屏并保存图片
    private void saveLinearLayoutScreenshot() {
        // Enabling, reading and disabling the cache happen in this order within one call; the read
        // sits outside the try, so a failure there does not reach the toast below.
        llBgTheme.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(llBgTheme.getDrawingCache());
        llBgTheme.setDrawingCacheEnabled(false);

        //3.将截取的bitmap保存在sd卡中
        File file = createImageFile();
        try {
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so the saved
                // image is opaque.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
            // Recycling frees the pixels right after the write; the bitmap is not used after this.
            bitmap.recycle();


            //刷新gallery相册中的图片
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The listener gets the new JPEG's path, not imgUrl.
            listener.shareFile(file.getPath());


        } catch (Exception e) {

            // IO failures are logged and shown as a toast, and shareFile is not called.
            e.printStackTrace();
            Toast.makeText(context, "分享图片失败！", Toast.LENGTH_SHORT).show();
        }
    }

    public static File createImageFile() {

        File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "glcamera");
        if (!pictureDir.exists()) {
            // A failed mkdirs is only logged; opening the stream inside the try then fails and
            // ends in the toast.
            boolean mkdirs = pictureDir.mkdirs();
            Log.i("glcamera", "文件夹创建状态--->" + mkdirs);
        }
        // A clock reading of 1234 gives .../Pictures/glcamera/img_1234.jpg; calls in the same
        // millisecond get the same name, and the later write replaces the earlier.
        File file = new File(pictureDir.getPath() + File.separator + "img_" + System.currentTimeMillis() + ".jpg");
        return file;

    }

}
