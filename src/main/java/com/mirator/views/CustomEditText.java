/*
 * An input field that shows its state as an icon at the end of the text. setError and setSuccess
 * place an error icon or a check icon there, and any edit removes it through a text watcher that
 * init installs. Every constructor runs init, so fields created from code or inflated from layouts
 * get the same background and watcher. The left drawable is carried over on each change, so a
 * leading icon set on the field survives.
 */
package com.mirator.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.mirator.jdmatkagames.R;

public class CustomEditText extends AppCompatEditText {

    Context mContext = null;

    public CustomEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The watcher clears the icon on every change, including text set from code, so validation has
     * to run after the text is final for its icon to stay.
     */
    private void init() {
        this.setBackgroundResource(R.drawable.input_bg);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                removeError();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void removeError() {
        // Index 0 is the left drawable; top, right and bottom are all cleared, so any top or
        // bottom drawable is dropped as well.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], null, null, null);
    }

    /**
     * Replaces the platform error popup: the message argument is ignored and only the icon is
     * shown.
     */
    @Override
    public void setError(CharSequence error) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable errorDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_error);
        int height = errorDrawable.getIntrinsicHeight();
        int width = errorDrawable.getIntrinsicWidth();
        // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic size
        // is set first; setSuccess does the same for its icon.
        errorDrawable.setBounds(0, 0, width, height);
        setCompoundDrawables(drawables[0], null, errorDrawable, null);
    }

    public void setSuccess() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable okDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_ok);
        int height = okDrawable.getIntrinsicHeight();
        int width = okDrawable.getIntrinsicWidth();
        okDrawable.setBounds(0, 0, width, height);
        setCompoundDrawables(drawables[0], null, okDrawable, null);
    }
}
