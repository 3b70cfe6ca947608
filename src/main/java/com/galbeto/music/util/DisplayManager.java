package com.galbeto.music.util;

import android.content.res.Resources;

public class DisplayManager {

    /**
     * Converts density-independent pixels to pixels of this screen, rounded.
     */
    public static int dipToPixel(int dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
