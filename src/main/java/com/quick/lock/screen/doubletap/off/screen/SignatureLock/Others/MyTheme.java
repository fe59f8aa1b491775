package com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others;

/**
 * One tile of the background grid: a theme id from 1 to 14 and whether it is the chosen one.
 */
public class MyTheme {

    private int themeId;
    private boolean isSelected;

    public MyTheme(int themeId, boolean isSelected) {
        this.themeId = themeId;
        this.isSelected = isSelected;
    }

    public int getThemeId() {
        return themeId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
