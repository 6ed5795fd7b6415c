/*
 * A centered popup that previews the picture at imgUrl and offers close, retake and save. Retake
 * dismisses the popup and calls the listener's AgainPhoto. Save dismisses it, then renders the
 * ll_bg_theme container into a PNG under the public Pictures/glcamera folder, asks the media
 * scanner to index the file and hands the new path to the listener's UploadFile. createImageFile
 * is static and names the target file from the current time, so it can be called without an
 * instance.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.SaveDialogListener;

import java.io.File;
import java.io.FileOutputStream;

public class SaveFingerHeartImageView extends CenterPopupView {

    private Context context;
    private ImageView imgClose,imgSource;
    private LinearLayout llBgTheme;
    private TextView tvAgain;
    private TextView tvOk;
    private ImageView imgSourceTt;
    private Bitmap bitmap;
    private String imgUrl;
    /**
     * Receives AgainPhoto from the retake button and UploadFile with the saved path; it is called
     * directly, so it must be non-null.
     */
    private SaveDialogListener listener;
    private int themeType;

    public SaveFingerHeartImageView(Context context, String imgUrl,int themeType,SaveDialogListener listener) {
        super(context);
        this.context = context;
        this.imgUrl = imgUrl;
        this.themeType = themeType;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.savesingle_heart_image_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imgClose = findViewById(R.id.img_close);
        llBgTheme = findViewById(R.id.ll_bg_theme);
        imgSource = findViewById(R.id.img_source);
        imgSourceTt = findViewById(R.id.img_source_tt);
        tvAgain = findViewById(R.id.tv_again);
        tvOk = findViewById(R.id.tv_ok);

        // createFromPath decodes the file synchronously in onCreate and returns null when the path
        // can't be decoded, which leaves the image view empty.
        Drawable bgDrawable = Drawable.createFromPath(imgUrl);
        imgSource.setImageDrawable(bgDrawable);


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
                saveLinearLayoutScreenshot();
            }
        });

    }

    //截屏并保存图片
    private void saveLinearLayoutScreenshot() {
        // Any failure here, such as a null drawing cache or an IO error, is logged and shown as a
        // toast, and UploadFile is not called.
        try {

            // The background goes transparent, so the PNG keeps only the children. The change stays
            // on the view afterwards.
            llBgTheme.setBackgroundColor(Color.TRANSPARENT);
            // The cache is read between enabling and disabling it and reflects the container's
            // current laid-out size, so the container must already be measured and shown.
            llBgTheme.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(llBgTheme.getDrawingCache());
            llBgTheme.setDrawingCacheEnabled(false);

            //3.将截取的bitmap保存在sd卡中
            File file = createImageFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Quality 100 has no effect for PNG, which is lossless; the alpha channel keeps
                // the transparency from the cleared background.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
            // Recycling frees the pixel memory right after the write, so the bitmap must not be
            // used afterwards.
            bitmap.recycle();


            //刷新gallery相册中的图片
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The listener gets the new file's path, e.g. .../Pictures/glcamera/img_1234.png, not
            // the imgUrl shown in the preview.
            listener.UploadFile(file.getPath());


        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(context, "保存图片失败！", Toast.LENGTH_SHORT).show();
        }
    }

    public static File createImageFile() {

        File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "glcamera");
        // A failed mkdirs is only logged; opening the stream later then throws, and the caller's
        // catch shows the toast.
        if (!pictureDir.exists()) {
            boolean mkdirs = pictureDir.mkdirs();
            Log.i("glcamera", "文件夹创建状态--->" + mkdirs);
        }
        // A clock reading of 1234 gives img_1234.png; two files made in the same millisecond get
        // the same name, and the later write replaces the earlier one.
        File file = new File(pictureDir.getPath() + File.separator + "img_" + System.currentTimeMillis() + ".png");
        return file;

    }

}
