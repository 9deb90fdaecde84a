/*
 * Stand-in for the Google Mobile Ads SDK's AdView: a plain banner that a layout can hold. Loading
 * a request fetches nothing; it only shows a placeholder banner with a label.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad banner (stand-in)");
    }
}
