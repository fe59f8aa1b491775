/*
 * Robolectric tests of the lock screen's life cycle. They cover LockMoniterService launching
 * LockScreenActivity on screen-off, unlocking with the stored PIN or the saved letter, and boot
 * starting the monitor. The static LockMoniterService.isLockScreenVisible flag links these, so
 * each test first sets it to the state its scenario needs.
 */
package com.quick.lock.screen.doubletap.off.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Services.LockMoniterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void lockScreenNotShown() {
        // Without this reset, a true flag left over from another test would block the launch the
        // first test expects.
        LockMoniterService.isLockScreenVisible = false;
    }

    private Intent screenTurnsOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper lets the service's run-time receiver handle the broadcast before
        // the started activity is read. A null result means nothing was launched.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffShowsLockScreenOnceAndNotDuringACall() {
        Robolectric.buildService(LockMoniterService.class).create();
        Intent shown = screenTurnsOff();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(LockMoniterService.isLockScreenVisible);
        // The flag set by the first launch blocks a second one.
        assertNull(screenTurnsOff());

        LockMoniterService.isLockScreenVisible = false;
        // With a call marked active, the service refuses to launch even though the flag is clear.
        prefs.edit().putBoolean(app.getString(R.string.keyCallActive), true).commit();
        assertNull(screenTurnsOff());
    }

    @Test
    public void keypadUnlocksWithThePinOnly() {
        prefs.edit().putString("password_key", "1234").commit();
        // Set as if the monitor had launched the screen, so the test can see unlocking clear it.
        LockMoniterService.isLockScreenVisible = true;
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        lock.findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.keyboardContainer).getVisibility());

        // Clear drops the 9, so OK is pressed on 123 and refused.
        Touch.press(lock, "9", "Clear", "1", "2", "3", "OK");
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        // This has to unlock, which holds only if the refused 123 was kept and the fifth digit was
        // dropped, leaving 1234.
        Touch.press(lock, "4", "5", "OK");
        assertTrue(lock.isFinishing());
        assertFalse(LockMoniterService.isLockScreenVisible);
    }

    @Test
    public void savedLetterUnlocksAndAnotherIsRefused() {
        // Stores L as the unlock letter. CLOSE_L must then be accepted as a match, while Z is
        // refused.
        Touch.saveLetter(Touch.LETTER_L, Touch.CLOSE_L);
        LockMoniterService.isLockScreenVisible = true;
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        Touch.draw(lock, R.id.gestureViewLockSreen, Touch.LETTER_Z);
        assertEquals("Wronge Password", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        Touch.draw(lock, R.id.gestureViewLockSreen, Touch.CLOSE_L);
        assertTrue(lock.isFinishing());
        assertFalse(LockMoniterService.isLockScreenVisible);
    }

    @Test
    public void bootStartsTheLockMonitor() {
        // The manifest's boot receiver is expected to start the monitor service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockMoniterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
