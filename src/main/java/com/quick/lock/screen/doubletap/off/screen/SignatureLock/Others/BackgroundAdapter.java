/*
 * Backs a grid of background tiles: each MyTheme in the list becomes an ImageView showing the
 * drawable that ThemeManager maps its id to, and the selected one gets a frame. The list is read
 * on every call, so changing a theme's selected flag and redrawing the grid moves the frame.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One tile per theme showing its background; the selected one is framed in white.
 */
public class BackgroundAdapter extends BaseAdapter {

    private Context context;
    private List<MyTheme> themes;

    public BackgroundAdapter(Context context, List<MyTheme> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the list holds no ids of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile already has its size, scale and padding, so only a new tile is set up.
        ImageView tile = (ImageView) convertView;
        if (tile == null) {
            tile = new ImageView(context);
            tile.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 300));
            tile.setScaleType(ImageView.ScaleType.FIT_XY);
            // The 12 px padding leaves a border where the background colour shows through, and
            // that border draws the white frame.
            tile.setPadding(12, 12, 12, 12);
        }
        MyTheme theme = themes.get(position);
        tile.setImageResource(ThemeManager.getThemeResId(theme.getThemeId()));
        // Transparent has to be set explicitly, or a recycled tile that was once selected would
        // keep its white frame.
        tile.setBackgroundColor(theme.isSelected() ? Color.WHITE : Color.TRANSPARENT);
        return tile;
    }
}
