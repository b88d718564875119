/* Stand-in for the EasyGifView library (not served here): shows the image as a still picture. */
package com.medialablk.easygifview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EasyGifView extends ImageView {
    public EasyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifFromResource(int resId) {
        // Sets a still image only; the library plays the GIF's animation.
        setImageResource(resId);
    }
}
