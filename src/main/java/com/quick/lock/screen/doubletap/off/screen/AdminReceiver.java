package com.quick.lock.screen.doubletap.off.screen;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin with the force-lock policy (res/xml/device_admin.xml), which lets lockNow() work.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
