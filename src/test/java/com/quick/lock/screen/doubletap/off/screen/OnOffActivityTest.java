/*
 * Robolectric tests of OnOffActivity, opened the way a user reaches it from the main screen. The
 * first switch turns double-tap-anywhere on only when overlay and admin are both granted, and
 * stores the choice in "sp". The second switch leads into first-time setup of the unlock letter
 * and then the PIN.
 */
package com.quick.lock.screen.doubletap.off.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Switch;

import com.quick.lock.screen.doubletap.off.screen.SignatureLock.GestureActivity;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.SetPasswordActivity;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnOffActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("sp", Context.MODE_PRIVATE);

    private OnOffActivity openFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the overlay request MainActivity makes on start, so the next intent read is the
        // one ivLock starts.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.ivLock).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OnOffActivity.class, intent).setup().get();
    }

    @Test
    public void firstSwitchStoresDoubleTapAnywhereOnAndOff() {
        ShadowSettings.setCanDrawOverlays(true);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        Switch doubleTap = openFromMainScreen().findViewById(R.id.btnSwitch);

        doubleTap.setChecked(true);
        assertTrue(sp.getBoolean("boolean", false));
        doubleTap.setChecked(false);
        // Reading with a default of true proves false was written, rather than the key being
        // removed.
        assertFalse(sp.getBoolean("boolean", true));
    }

    @Test
    public void firstSwitchIsRefusedWithoutOverlayOrAdmin() {
        OnOffActivity activity = openFromMainScreen();
        Switch doubleTap = activity.findViewById(R.id.btnSwitch);
        doubleTap.setChecked(true);
        // With neither permission granted, the overlay permission is asked for first.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Toggling the switch again repeats the check; overlay now passes but admin does not, so
        // the admin toast appears.
        doubleTap.setChecked(false);
        assertEquals("Please give the Admin Permission then this function will work", ShadowToast.getTextOfLatestToast());
        // A refused switch writes nothing, not even false.
        assertFalse(sp.contains("boolean"));
    }

    @Test
    public void secondSwitchOpensFirstTimeSetupOfPinAndLetter() {
        OnOffActivity activity = openFromMainScreen();
        ((Switch) activity.findViewById(R.id.btnSwitch1)).setChecked(true);
        Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
        // No PIN is stored yet at this point.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("password_key"));
        settings.finish();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        lock.findViewById(R.id.button).performClick();
        // With no PIN saved, 1234 must not unlock.
        Touch.press(lock, "1", "2", "3", "4", "OK");
        assertFalse(lock.isFinishing());

        // This is the letter screen that settings started on its first run.
        Intent letterIntent = shadowOf(settings).getNextStartedActivity();
        GestureActivity letter = Robolectric.buildActivity(GestureActivity.class, letterIntent).setup().get();
        Touch.draw(letter, R.id.myGestureView, Touch.LETTER_L);
        // The letter is drawn, then drawn again as CLOSE_L to confirm it; only then does the
        // screen finish with FINISH_OK.
        Touch.draw(letter, R.id.myGestureView, Touch.CLOSE_L);
        assertEquals(GestureActivity.FINISH_OK, shadowOf(letter).getResultCode());
        assertTrue(letter.isFinishing());

        // Passing that result back to settings moves setup on to the PIN screen.
        shadowOf(settings).receiveResult(letterIntent, GestureActivity.FINISH_OK, null);
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
