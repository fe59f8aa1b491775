package com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others;

import com.quick.lock.screen.doubletap.off.screen.R;

public class ThemeManager {

    private static final int[] themes = {R.drawable.theme1, R.drawable.theme2, R.drawable.theme3,
            R.drawable.theme4, R.drawable.theme5, R.drawable.theme6, R.drawable.theme7,
            R.drawable.theme8, R.drawable.theme9, R.drawable.theme10, R.drawable.theme11,
            R.drawable.theme12, R.drawable.theme13, R.drawable.theme14};

    /**
     * Returns the background of themes 1 to 14; any other id (-1 when none was chosen) gives
     * theme 1.
     */
    public static int getThemeResId(int themeId) {
        if (themeId < 1 || themeId > themes.length) {
            themeId = 1;
        }
        return themes[themeId - 1];
    }
}
