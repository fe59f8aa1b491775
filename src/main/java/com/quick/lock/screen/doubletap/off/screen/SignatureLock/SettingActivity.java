/*
 * Hosts SettingFragment and drives first-run setup. While keyIsFirstTime is still true, it
 * launches GestureActivity in new mode, and a FINISH_OK result then opens SetPasswordActivity for
 * the PIN. Once setup is done, the keyEnableLock preference (default true) decides whether
 * LockMoniterService is started or stopped, both on create and again on destroy.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.quick.lock.screen.doubletap.off.screen.R;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Services.LockMoniterService;

public class SettingActivity extends AppCompatActivity {

    public static final String keyIsFirstTime = "keyIsFirstTime";
    private String userPasswordKey = "password_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getFragmentManager().beginTransaction().replace(R.id.fragment_content, new SettingFragment()).commit();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isFirstTime = preferences.getBoolean(keyIsFirstTime, true);
        // Before setup finishes, the service is neither started nor stopped here.
        if(!isFirstTime){
            boolean isLockEnabled= preferences.getBoolean("keyEnableLock",true);
            if(isLockEnabled){
                startService(new Intent(this, LockMoniterService.class));
            }else{
                stopService(new Intent(this,LockMoniterService.class));
            }
        }

        if (isFirstTime) {
            // No PIN is stored until SetPasswordActivity saves one; until then the lock screen's
            // keypad accepts none.

            // Run Gesture Activity and Get The result
            Intent intent = new Intent(this, GestureActivity.class);
            intent.putExtra(GestureActivity.IS_NEW_GESTURE, true);
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GestureActivity only sets FINISH_OK after saving a letter, so backing out of it skips
        // the PIN step.
        if (requestCode == 1 && resultCode == GestureActivity.FINISH_OK) {
            startActivity(new Intent(this, SetPasswordActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Re-syncs the service with the checkbox each time the settings screen is destroyed.
        boolean isLockEnabled= PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keyEnableLock",true);
        if(isLockEnabled){
            startService(new Intent(this, LockMoniterService.class));
        }else{
            stopService(new Intent(this,LockMoniterService.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
