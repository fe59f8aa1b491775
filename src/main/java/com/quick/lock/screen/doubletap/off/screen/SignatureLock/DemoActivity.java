/*
 * Shows an activity with no content view whose window asks the system to dismiss a non-secure
 * keyguard when it comes to the front.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class DemoActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
}
