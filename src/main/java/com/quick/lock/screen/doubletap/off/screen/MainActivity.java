/*
 * Home screen with four buttons: one opens the on/off screen, one requests device admin, one opens
 * the store listing and one opens a share sheet. It also locks the device when the screen is
 * double-tapped. Touches reach a GestureDetector only after overlay permission is granted (API
 * 23+) and the app is an active device admin; onDoubleTap then calls lockNow. The "boolean" flag
 * in the "sp" preferences, written by OnOffActivity, is read on create and on each resume.
 * MainService is started when the user leaves with back while that flag is set, and also right
 * after overlay permission is granted.
 */
package com.quick.lock.screen.doubletap.off.screen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener {

    /**
     * Remains null until overlay permission is confirmed, which is why onTouchEvent checks it for
     * null.
     */
    GestureDetector gestureDetector;
    DevicePolicyManager mDPM;
    ComponentName mAdminName;
    boolean isChecked;

    ImageView ivLock, ivAdmin, ivRateUs, ivShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ivLock = findViewById(R.id.ivLock);
        ivAdmin = findViewById(R.id.ivAdmin);
        ivRateUs = findViewById(R.id.ivRateUs);
        ivShare = findViewById(R.id.ivShare);
        ivLock.setOnClickListener(this);
        ivAdmin.setOnClickListener(this);
        ivRateUs.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminName = new ComponentName(this, AdminReceiver.class);
        //getting checkbox value
        SharedPreferences sharedpred = this.getSharedPreferences("sp", Context.MODE_PRIVATE);
        isChecked = sharedpred.getBoolean("boolean", false);

        // On API 23 and above, the overlay-permission screen is opened with request code 1, which
        // onActivityResult matches. On older versions the detector is created at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            } else {
                gestureDetector = new GestureDetector(this, this);
            }
        } else {
            gestureDetector = new GestureDetector(this, this);
        }

    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isOn = pm.isScreenOn();
        if (isOn) {
            DevicePolicyManager policy = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            try {
                policy.lockNow();
            } catch (SecurityException e) {
                Toast.makeText(this, "Must enable device administrator", Toast.LENGTH_LONG).show();

                ComponentName admin = new ComponentName(this, AdminReceiver.class);
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
                startActivity(intent);
            }
        }
        Toast.makeText(this, "Double Tap on Screen is Working", Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the detector only when it exists and device admin is active. The
        // activity's own result comes from super in every case.
        if (gestureDetector != null && mDPM != null && mDPM.isAdminActive(mAdminName)) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * super finishes the activity first. The overlay service then starts only when the saved flag
     * is set and the API level is above KitKat.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isChecked && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            startService(new Intent(MainActivity.this, MainService.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode is ignored. Overlay permission is re-checked directly, and if granted,
        // the detector is created and MainService is started without checking the saved flag.
        if (requestCode == 1) {
            if (Settings.canDrawOverlays(this)) {
                gestureDetector = new GestureDetector(this, this);
                startService(new Intent(MainActivity.this, MainService.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedpred = this.getSharedPreferences("sp", Context.MODE_PRIVATE);
        // Re-read on resume so that a change made in OnOffActivity takes effect when the user
        // comes back here.
        isChecked = sharedpred.getBoolean("boolean", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivLock:
                startActivity(new Intent(this, OnOffActivity.class));
                break;

            case R.id.ivAdmin:
                // The add-admin screen opens even if admin is already active. In that case, the
                // toast appears as well.
                ComponentName admin = new ComponentName(this, AdminReceiver.class);
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
                startActivity(intent);

                if (mDPM != null && mDPM.isAdminActive(mAdminName)) {
                    Toast.makeText(this, "Permission is already given", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ivRateUs:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;

            case R.id.ivShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Text");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                break;
        }

    }
}
