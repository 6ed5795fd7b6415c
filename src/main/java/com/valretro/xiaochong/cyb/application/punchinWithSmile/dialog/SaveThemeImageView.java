/*
 * A centered popup that frames the picture at imgUrl with one of four theme backgrounds and title
 * images and, on confirm, renders the framed layout into a PNG. onCreate picks the theme drawables
 * from themeType, loads the picture into a RoundImageView and wires close, retake and confirm.
 * Confirm dismisses the popup and then calls saveLinearLayoutScreenshot. That method measures and
 * lays out ll_bg_theme itself, draws it onto a new bitmap, writes the PNG under Pictures/glcamera,
 * asks the media scanner to index it and gives the new path to UploadFile.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.valretro.library_base.views.RoundImageView;
import com.valretro.xiaochong.cyb.R;
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.SaveDialogListener;

import java.io.File;
import java.io.FileOutputStream;

public class SaveThemeImageView extends CenterPopupView {

    private Context context;
    private ImageView imgClose;
    private RoundImageView imgSource;
    private LinearLayout llBgTheme,llBgThemeSource;
    private TextView tvAgain;
    private TextView tvOk;
    private ImageView imgSourceTt;
    private Bitmap bitmap;
    private String imgUrl;
    private SaveDialogListener listener;
    private int themeType;

    public SaveThemeImageView(Context context, String imgUrl,int themeType,SaveDialogListener listener) {
        super(context);
        this.context = context;
        this.imgUrl = imgUrl;
        this.themeType = themeType;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.savetheme_image_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imgClose = findViewById(R.id.img_close);
        llBgTheme = findViewById(R.id.ll_bg_theme);
        llBgThemeSource = findViewById(R.id.ll_bg_theme_source);
        imgSource = findViewById(R.id.img_source);
        imgSourceTt = findViewById(R.id.img_source_tt);
        tvAgain = findViewById(R.id.tv_again);
        tvOk = findViewById(R.id.tv_ok);

        // themeType selects the frame: values 1 to 4 set the inner container's background and the
        // title image, and any other value keeps what the layout file defines.
        switch (themeType) {
            case 1:
                llBgThemeSource.setBackgroundResource(R.drawable.bg_theme_1);
                imgSourceTt.setBackgroundResource(R.drawable.bg_theme_1_ttt);
                break;
            case 2:
                llBgThemeSource.setBackgroundResource(R.drawable.bg_theme_2);
                imgSourceTt.setBackgroundResource(R.drawable.bg_theme_2_ttt);
                break;
            case 3:
                llBgThemeSource.setBackgroundResource(R.drawable.bg_theme_3);
                imgSourceTt.setBackgroundResource(R.drawable.bg_theme_3_ttt);
                break;
            case 4:
                llBgThemeSource.setBackgroundResource(R.drawable.bg_theme_4);
                // Theme 4 has its own background but uses the theme 3 title drawable.
                imgSourceTt.setBackgroundResource(R.drawable.bg_theme_3_ttt);
                break;
        }
        // A path that can't be decoded gives a null drawable and an empty picture.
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

        // Clearing the outer container's background leaves the themed inner container and its
        // children over transparency in the PNG; the change is not reverted afterwards.
        llBgTheme.setBackgroundColor(Color.TRANSPARENT);


        // UNSPECIFIED specs let the container report its natural content size regardless of parent
        // or screen; the layout call below then gives it those bounds at 0,0 so draw() has a size
        // to paint.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        //测量view参数
        llBgTheme.measure(w, h);
        //设置view的位置
        llBgTheme.layout(0,0,llBgTheme.getMeasuredWidth(),llBgTheme.getMeasuredHeight());
        //允许当前窗口保存缓存信息
        llBgTheme.setDrawingCacheEnabled(true);
        // ARGB_8888 takes 4 bytes per pixel, so a 600x800 measurement needs 600*800*4 = 1,920,000
        // bytes; a zero width or height makes createBitmap throw, and that happens before the try
        // below.
        Bitmap bitmap = Bitmap.createBitmap(llBgTheme.getMeasuredWidth(),llBgTheme.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        //将view绘制到bitmap上
        llBgTheme.draw(canvas);
        //禁止当前窗口缓存信息
        llBgTheme.setDrawingCacheEnabled(false);

        File file = createImageFile();


        //4.进行存储卡的操作IO流
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Quality 100 is ignored for lossless PNG, and the alpha from the cleared
                // background is kept.
                bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
                fos.flush();
            }
            bitmap.recycle();


            //刷新gallery相册中的图片
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The listener gets the new file's path, not imgUrl.
            listener.UploadFile(file.getPath());


        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(context, "保存图片失败！", Toast.LENGTH_SHORT).show();
        }
    }

    public static File createImageFile() {

        File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "glcamera");
        // A failed mkdirs is only logged; opening the stream inside the try then fails and ends in
        // the toast.
        if (!pictureDir.exists()) {
            boolean mkdirs = pictureDir.mkdirs();
            Log.i("glcamera", "文件夹创建状态--->" + mkdirs);
        }
        // A clock reading of 1234 gives img_1234.png; files made in the same millisecond share a
        // name.
        File file = new File(pictureDir.getPath() + File.separator + "img_" + System.currentTimeMillis() + ".png");
        return file;

    }

}
