/*
 * Shows a grid of themes numbered 1 to 14 and lets the user pick one after a confirmation dialog.
 * The chosen id is written under KeySelectedTheme, which GestureActivity reads to set its
 * background. The selection flags in the grid are then reset so that only the chosen item is
 * marked.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quick.lock.screen.doubletap.off.screen.R;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others.BackgroundAdapter;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others.MyTheme;

import java.util.ArrayList;
import java.util.List;

public class SetBackgroundActvity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Preference key shared with GestureActivity, which reads the theme id with a default of 1.
     */
    public static final String KeySelectedTheme = "myTheme";
    /**
     * Theme ids run from 1 to ThemeCount inclusive, matching the loop in onCreate.
     */
    private final int ThemeCount = 14;
    GridView gridView;
    BackgroundAdapter adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_background_actvity);

        gridView = findViewById(R.id.gridView);

        List<MyTheme> ls = new ArrayList<>();
        // Returns -1 when nothing has been saved yet, so no grid item starts marked as selected.
        int selectedId = getSelectedThemeId();
        for (int i = 1; i <= ThemeCount; i++) {
            if (selectedId == i)
                ls.add(new MyTheme(i, true));
            else
                ls.add(new MyTheme(i, false));
        }

        adp = new BackgroundAdapter(this, ls);
        gridView.setAdapter(adp);

        gridView.setOnItemClickListener(this);
    }

    public int getSelectedThemeId() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getInt(KeySelectedTheme, -1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Declared final so the dialog's OK listener can capture it.
        final MyTheme theme = (MyTheme) adp.getItem(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Set this theme ?");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SetBackgroundActvity.this).edit();
                editor.putInt(KeySelectedTheme, theme.getThemeId());
                editor.apply();
                editor.clear();


                // Clears every flag before marking the tapped item, so at most one item shows as
                // selected. notifyDataSetChanged then redraws the grid.
                for (int j = 0; j < adp.getCount(); j++) {
                    ((MyTheme) adp.getItem(j)).setIsSelected(false);
                }
                ((MyTheme) adp.getItem(position)).setIsSelected(true);
                adp.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();

    }
}
