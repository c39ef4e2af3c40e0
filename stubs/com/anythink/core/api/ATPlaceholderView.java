package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: the plain view that each stand-in ad
 * shows in place of a real creative, a word on a solid colour of its own.
 */
public class ATPlaceholderView extends TextView {

    public ATPlaceholderView(Context context, String label, int color) {
        super(context);
        setText(label);
        setTextColor(Color.WHITE);
        setBackgroundColor(color);
        setGravity(Gravity.CENTER);
    }

    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
