/*
 * Robolectric tests of the main screen. They cover which activity the launcher opens, the
 * overlay-permission request made on start, a double tap locking the phone, the admin, share and
 * rate buttons, and the overlay button MainService adds when the double-tap switch is on. Locking
 * is observed through KeyguardManager.isKeyguardLocked, which the tests expect to turn true once
 * the app locks. Permissions start out ungranted, so each lock scenario calls grantOverlayAndAdmin
 * before touching.
 */
package com.quick.lock.screen.doubletap.off.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private KeyguardManager keyguard;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Grants both things locking needs here: the overlay permission, and AdminReceiver as an
     * active admin, without which lockNow is not permitted.
     */
    private void grantOverlayAndAdmin() {
        ShadowSettings.setCanDrawOverlays(true);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    private static MotionEvent touch(int action, long time) {
        // Every touch lands at (200, 200) with a down time of 0; only the event time changes from
        // one touch to the next.
        return MotionEvent.obtain(0, time, action, 200, 200, 0);
    }

    @Test
    public void launcherOpensMainScreenAsksForOverlayThenStartsMainService() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // Resolving the launcher intent checks the manifest entry, not just that the class exists.
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.ivLock, R.id.ivAdmin, R.id.ivRateUs, R.id.ivShare}) {
            assertNotNull(activity.findViewById(id));
        }
        // Overlay is not granted yet, so creating the screen asks for it first.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Returning from the settings screen with overlay granted is what starts MainService.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(MainService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        grantOverlayAndAdmin();
        // Down at 0, up at 50, down at 150: the second press comes 100 ms after the release, a
        // quick double tap.
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 50));
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void doubleTapOnMainScreenLocksThePhone() {
        grantOverlayAndAdmin();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 50));
        // A single tap alone must not lock.
        assertFalse(keyguard.isKeyguardLocked());
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));

        assertTrue(keyguard.isKeyguardLocked());
        assertEquals("Double Tap on Screen is Working", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminButtonAsksForDeviceAdminAndSaysWhenAlreadyGiven() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the overlay request made on start, so the next started activity read is the one
        // the button starts.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.ivAdmin).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        assertEquals(new ComponentName(app, AdminReceiver.class),
                asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // With no admin yet, the button only asks for it and shows no toast.
        assertNull(ShadowToast.getLatestToast());

        grantOverlayAndAdmin();
        activity.findViewById(R.id.ivAdmin).performClick();
        assertEquals("Permission is already given", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonOffersAChooserForText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.ivRateUs).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market URI carries this app's package name, so the store opens this app's page.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());
    }

    @Test
    public void backWithSwitchOnStartsOverlayThatLocksOnTwoQuickTouches() throws Exception {
        grantOverlayAndAdmin();
        // "boolean" in the "sp" file is the value the first switch on OnOffActivity writes; here
        // it is already on.
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putBoolean("boolean", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going back with the switch on starts MainService.
        activity.onBackPressed();
        assertEquals(MainService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        MainService service = Robolectric.buildService(MainService.class).create().get();
        // A parent shows the button was added to a window.
        assertNotNull(service.mButton.getParent());
        // An ordinary down and up on the button is expected to leave the phone unlocked.
        service.onTouch(service.mButton, touch(MotionEvent.ACTION_DOWN, 0));
        service.onTouch(service.mButton, touch(MotionEvent.ACTION_UP, 50));
        // A real one-second wait comes before each keyguard check, so a lock that arrives late is
        // still seen.
        Thread.sleep(1000);
        assertFalse(keyguard.isKeyguardLocked());

        // Two touches outside the button, 100 ms apart, must lock the phone.
        service.onTouch(service.mButton, touch(MotionEvent.ACTION_OUTSIDE, 1100));
        service.onTouch(service.mButton, touch(MotionEvent.ACTION_OUTSIDE, 1200));
        Thread.sleep(1000);
        assertTrue(keyguard.isKeyguardLocked());
    }
}
