/*
 * A text view that types out the app name in white, one character every 150 milliseconds, then
 * calls the listener's splashComplete. init starts the sequence as soon as the view is
 * constructed. Each step runs on the thread that created the view and schedules the next one.
 */
package com.mirator.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirator.listeners.SplashCompleteListener;
import com.rilixtech.R;

public class SplashText extends AppCompatTextView {
    private Context mContext = null;
    private CharSequence mText = null;
    private int mIndex = 0;
    private long mDelay = 150;
    SplashCompleteListener listener=null;

    public SplashText(Context context){
        super(context);
        mContext = context;
        init();
    }

    public SplashText(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }

    public SplashText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }


    public void init(){
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/splashfont.ttf"), Typeface.BOLD);
        setTextSize(64);
        this.setTextColor(Color.WHITE);
        mText = mContext.getResources().getString(R.string.app_name);
        mIndex = 0;

        setText("");
        // init is public, so pending steps are removed before posting; otherwise a second call
        // would run two chains side by side.
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, mDelay);
    }

    /**
     * Field initializers run before each constructor body, so the handler and runnable already
     * exist when init posts. The no-argument Handler binds to the creating thread's looper.
     */
    private Handler mHandler = new Handler();
    // reveals the app name one character at a time, then notifies the listener
    private Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // For a name of length 3, the steps show "" and then one, two and three characters.
            // After the fourth step mIndex is 4, past the length, so the listener is called. That
            // makes length + 1 steps, 600 ms in all.
            setText(mText.subSequence(0, mIndex++));
            if(mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            }
            else
            {

                // There is no null check here, so setListener must be called before the last step
                // runs.
                listener.splashComplete();

            }

        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view that leaves its screen stops typing and never calls the listener
        mHandler.removeCallbacks(characterAdder);
    }

    public void setListener(SplashCompleteListener listener)
    {
        this.listener=listener;

    }

}
