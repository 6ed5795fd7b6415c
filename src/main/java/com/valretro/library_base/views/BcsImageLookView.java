/*
 * Dialog that shows one of two fixed images, chosen by the index given at construction, and closes
 * when the user touches outside it.
 */
package com.valretro.library_base.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.valretro.library_base.R;

/**
 * 体况评分图查看
 */
public class BcsImageLookView extends Dialog {

    private Context context;
    private int caseIndex;
    private ImageView zmimage;
    public BcsImageLookView(Context context,int caseIndex) {
        super(context, R.style.dialog);
        this.context = context;
        this.caseIndex=caseIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_look_dialog);
        // Touching outside the dialog dismisses it, so it needs no close button.
        setCanceledOnTouchOutside(true);
        zmimage = findViewById(R.id.zmimage);

        // Index 0 selects the dog image; any other value, negatives included, selects the cat
        // image.
        if (caseIndex==0){
            zmimage.setImageResource(R.drawable.bcs_dog);
        }else{
            zmimage.setImageResource(R.drawable.bcs_cat);
        }
    }


}
