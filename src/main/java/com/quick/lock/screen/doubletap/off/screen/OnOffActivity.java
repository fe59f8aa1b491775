/*
 * Settings screen with two switches. The first saves whether double-tap locking is enabled as
 * "boolean" in the "sp" preferences, which MainActivity reads. The second opens SettingActivity
 * when switched on. On create, any running MainService is stopped. On API 23 and above, a change
 * is saved only when overlay permission is granted and the app is an active device admin;
 * otherwise it asks for the permission or shows a toast, and the switch keeps its new position
 * unsaved. On older versions the value is saved directly. Switching off also stops the service.
 */
package com.quick.lock.screen.doubletap.off.screen;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.quick.lock.screen.doubletap.off.screen.SignatureLock.SettingActivity;

public class OnOffActivity extends AppCompatActivity {

    Switch btnSwitch, btnSwitch1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_off);
        btnSwitch = findViewById(R.id.btnSwitch);
        btnSwitch1 = findViewById(R.id.btnSwitch1);
        SharedPreferences sharedpred = getSharedPreferences("sp", Context.MODE_PRIVATE);
        boolean checked = sharedpred.getBoolean("boolean", false);
        // The first switch starts from the saved flag, false when unset. The second switch is not
        // restored.
        btnSwitch.setChecked(checked);
        if (isMyServiceRunning()) {
            // The overlay is stopped while this screen is open. MainActivity's back handler starts
            // it again when the flag is set.
            stopService(new Intent(OnOffActivity.this, MainService.class));
        }
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(OnOffActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        // Nothing is saved on this path, and no result handler is defined here.
                        // Once permission is granted, the user has to toggle the switch again to
                        // store the value.
                        startActivityForResult(intent, 1);
                    } else {
                        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                        ComponentName mAdminName = new ComponentName(OnOffActivity.this, AdminReceiver.class);
                        if (mDPM != null && mDPM.isAdminActive(mAdminName)) {
                            if (b) {
                                SharedPreferences sharedpred = getSharedPreferences("sp", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpred.edit();
                                editor.putBoolean("boolean", true);
                                // commit writes synchronously, so MainActivity's onResume reads
                                // the new value.
                                editor.commit();
                            } else {
                                if (isMyServiceRunning())
                                    stopService(new Intent(OnOffActivity.this, MainService.class));
                                SharedPreferences sharedpred = getSharedPreferences("sp", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpred.edit();
                                editor.putBoolean("boolean", false);
                                editor.commit();
                            }
                        } else {
                            Toast.makeText(OnOffActivity.this, "Please give the Admin Permission then this function will work", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (b) {

                        SharedPreferences sharedpred = getSharedPreferences("sp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpred.edit();
                        editor.putBoolean("boolean", true);
                        editor.commit();
                    } else {
                        if (isMyServiceRunning()) {
                            stopService(new Intent(OnOffActivity.this, MainService.class));
                        }
                        SharedPreferences sharedpred = getSharedPreferences("sp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpred.edit();
                        editor.putBoolean("boolean", false);
                        editor.commit();
                    }
                }
            }
        });
        btnSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on opens the settings screen; switching off does nothing.
                if (isChecked) {
                    Intent intent = new Intent(OnOffActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    //check service is running or not
    private boolean isMyServiceRunning() {
        // Scans the running services and matches MainService by its fully qualified class name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MainService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
