/*
 * Adds a transparent button at the top-left in a system-alert overlay window, and locks the device
 * when two touches arrive within 300 ms. Because of FLAG_WATCH_OUTSIDE_TOUCH, touches elsewhere on
 * the screen arrive as ACTION_OUTSIDE, while NOT_FOCUSABLE and NOT_TOUCH_MODAL let those touches
 * go on to the windows underneath. onDestroy removes the overlay.
 */
package com.quick.lock.screen.doubletap.off.screen;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class MainService extends Service implements View.OnTouchListener {

    Button mButton;
    /**
     * Touches counted in the current window; it is shared by onTouch and the delay threads it
     * starts.
     */
    int count = 0;

    public MainService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mButton = new Button(this);

        // Set button text
        mButton.setText("");

        mButton.setOnTouchListener(this);
        mButton.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.setTitle("Load Average");
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.addView(mButton, mParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mButton != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.removeView(mButton);
            mButton = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a touch's first event counts: DOWN on the overlay, OUTSIDE anywhere else
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN && event.getActionMasked() != MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        // Trace: touch A at 0 ms makes count 1, and touch B at 150 ms makes it 2. A's thread wakes
        // at 300 ms, sees 2, resets to 0 and locks. B's thread wakes at 450 ms, sees 0 and leaves
        // it at 0. A single touch is seen as 1 and reset.
        count++;
        // Two touches within 300 ms lock the screen
        Thread t = new Thread() {
            public void run() {
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (count == 2) {
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        boolean isOn = pm.isScreenOn();
                        if (isOn) {
                            DevicePolicyManager policy = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                            try {
                                count = 0;
                                policy.lockNow();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        count = 0;
                    }
                }
            }
        };
        t.start();
        // Returning false leaves the touch unconsumed.
        return false;
    }
}
