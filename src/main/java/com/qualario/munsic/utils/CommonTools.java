package com.qualario.munsic.utils;

import android.content.Context;

public class CommonTools {
    /**
     * dp to pixels for the screen density of context, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
