/*
 * A centered popup that previews the image at imgUrl and, on share, captures the ll_bg_theme
 * container from its drawing cache. It writes the capture as a JPEG under Pictures/glcamera, asks
 * the media scanner to index it and passes the new path to shareFile. The static createImageFile
 * builds the timestamped .jpg target and creates the folder when it is absent. A failure while
 * writing the file is caught and shown as a toast, and shareFile is not called.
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

public class ShareImageView extends CenterPopupView {

    private Context context;
    private ImageView imgClose,imgSource;
    private LinearLayout llBgTheme;
    private TextView tvShare;
    private String imgUrl;
    private ShareDialogListener listener;

    public ShareImageView(Context context, String imgUrl,ShareDialogListener listener) {
        super(context);
        this.context = context;
        this.imgUrl = imgUrl;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.share_image_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imgClose = findViewById(R.id.img_close);
        llBgTheme = findViewById(R.id.ll_bg_theme);
        imgSource = findViewById(R.id.img_source);
        tvShare = findViewById(R.id.tv_share);

        Drawable bgDrawable = Drawable.createFromPath(imgUrl);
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
        llBgTheme.setDrawingCacheEnabled(true);
        // The cache is read while enabled and reflects the container's current on-screen size and
        // content; this step sits outside the try, so a failure here does not turn into the toast.
        Bitmap bitmap = Bitmap.createBitmap(llBgTheme.getDrawingCache());
        llBgTheme.setDrawingCacheEnabled(false);

        //3.将截取的bitmap保存在sd卡中
        File file = createImageFile();
        try {
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting; the format has no alpha channel, so the
                // saved image is opaque.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
            // Pixel memory is freed once the file is written, so the bitmap must not be used after
            // this.
            bitmap.recycle();


            //刷新gallery相册中的图片
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            listener.shareFile(file.getPath());


        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(context, "分享图片失败！", Toast.LENGTH_SHORT).show();
        }
    }

    public static File createImageFile() {

        File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "glcamera");
        if (!pictureDir.exists()) {
            boolean mkdirs = pictureDir.mkdirs();
            Log.i("glcamera", "文件夹创建状态--->" + mkdirs);
        }
        // The .jpg extension matches the JPEG compression; two calls at clock reading 1234 both
        // give img_1234.jpg, and the second write replaces the first.
        File file = new File(pictureDir.getPath() + File.separator + "img_" + System.currentTimeMillis() + ".jpg");
        return file;

    }

}
