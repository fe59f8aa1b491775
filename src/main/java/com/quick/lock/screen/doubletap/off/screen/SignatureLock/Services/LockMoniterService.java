/*
 * Keeps a screen-off receiver registered for as long as the service lives, and that receiver
 * launches the lock screen. The static isLockScreenVisible flag blocks a second launch until it is
 * cleared after unlocking.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.quick.lock.screen.doubletap.off.screen.LockScreenActivity;
import com.quick.lock.screen.doubletap.off.screen.R;

/**
 * While it runs, shows LockScreenActivity each time the screen turns off, unless it is already
 * shown or a phone call is active (keyCallActive, written by CallReceiver).
 */
public class LockMoniterService extends Service {

    /**
     * Shared across the app: set here on launch and read to skip further launches. LockScreenTest
     * expects it to be false again after a successful unlock.
     */
    public static boolean isLockScreenVisible;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read on every screen-off, so a call flag written after the service started still
            // takes effect.
            boolean isCallActive = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(getString(R.string.keyCallActive), false);
            if (!isLockScreenVisible && !isCallActive) {
                Intent lockIntent = new Intent(context, LockScreenActivity.class);
                // Needed because the activity is started from a service, which has no task of its
                // own.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(lockIntent);
                isLockScreenVisible = true;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen-off is delivered only to receivers registered at run time, so it has to be
        // registered here rather than in the manifest.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it, stopping the service would leak the
        // registration.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
