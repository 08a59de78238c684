/*
 * A text view that always shows the app name in the bundled splash font, bold, black, at 64 scaled
 * pixels. Every constructor calls init after the superclass has applied layout attributes, so
 * init's font, size, color and text replace whatever a layout sets.
 */
package com.mirator.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rilixtech.R;

public class MainText extends AppCompatTextView {

    private Context mContext = null;

    public MainText(Context context){
        super(context);
        mContext = context;
        init();
    }

    public MainText(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }

    public MainText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }


    public void init(){
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/splashfont.ttf"), Typeface.BOLD);
        setTextSize(64);
        this.setTextColor(Color.BLACK);

        this.setText(mContext.getResources().getString(R.string.app_name));
    }
}
