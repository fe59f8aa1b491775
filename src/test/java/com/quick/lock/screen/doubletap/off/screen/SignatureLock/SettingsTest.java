/*
 * Robolectric tests of the settings screen, driven by clicking its preferences. They cover the
 * lock checkbox controlling LockMoniterService, changing the unlock letter, setting the PIN,
 * choosing a background, and previewing the lock screen. Each test starts with a saved letter and
 * a SettingActivity already set up, and reads results back from the default shared preferences.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.quick.lock.screen.doubletap.off.screen.LockScreenActivity;
import com.quick.lock.screen.doubletap.off.screen.R;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others.MyTheme;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Services.LockMoniterService;
import com.quick.lock.screen.doubletap.off.screen.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<SettingActivity> settings;

    @Before
    public void setUpLetterAndOpenSettings() {
        // A saved letter makes settings open on their list; OnOffActivityTest shows that without
        // one they start letter setup instead.
        Touch.saveLetter(Touch.LETTER_L, Touch.CLOSE_L);
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
    }

    /** Clicks the settings entry with this key and opens the screen it starts. */
    private <T extends Activity> T open(String key, Class<T> screen) {
        // The preferences live in a SettingFragment inside fragment_content, and performClick
        // needs the preference screen they belong to.
        SettingFragment fragment = (SettingFragment) settings.get().getFragmentManager().findFragmentById(R.id.fragment_content);
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int background(Activity screen, int id) {
        // Returns the drawable resource the background was created from, so it can be compared
        // with R.drawable.themeN.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void lockCheckboxStartsAndStopsTheMonitor() {
        // Setting up settings starts the monitor while the lock is enabled.
        assertEquals(LockMoniterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SettingFragment fragment = (SettingFragment) settings.get().getFragmentManager().findFragmentById(R.id.fragment_content);
        CheckBoxPreference enable = (CheckBoxPreference) fragment.findPreference("keyEnableLock");
        enable.performClick(fragment.getPreferenceScreen());
        // The default is true, so false here proves the click wrote the value.
        assertFalse(prefs.getBoolean("keyEnableLock", true));
        assertEquals(LockMoniterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        settings.destroy();
        // Destroying settings issues another stop.
        assertEquals(LockMoniterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void changeLetterAsksForTheCurrentOneFirst() {
        GestureActivity change = open("keyChangeGesture", GestureActivity.class);
        Touch.draw(change, R.id.myGestureView, Touch.LETTER_Z);
        // The current letter has to be drawn first, and a wrong one keeps the screen asking for
        // it.
        assertEquals("Wrong Letter", text(change, R.id.txtTitle));
        Touch.draw(change, R.id.myGestureView, Touch.LETTER_L);
        assertEquals("Draw New Letter", text(change, R.id.txtTitle));
        Touch.draw(change, R.id.myGestureView, Touch.LETTER_Z);
        // The new letter is drawn and then confirmed before it is saved.
        Touch.draw(change, R.id.myGestureView, Touch.CLOSE_Z);
        assertEquals("Letter Saved", ShadowToast.getTextOfLatestToast());

        GestureActivity again = open("keyChangeGesture", GestureActivity.class);
        Touch.draw(again, R.id.myGestureView, Touch.LETTER_Z);
        // Z was saved, so it now passes the first step.
        assertEquals("Draw New Letter", text(again, R.id.txtTitle));
    }

    @Test
    public void pinEnteredTwiceIsSaved() {
        SetPasswordActivity pin = open("keySetPassword", SetPasswordActivity.class);
        // The first OK stores the entry and asks for it a second time.
        Touch.press(pin, "5", "6", "7", "8", "OK");
        assertEquals("Confirm Password", text(pin, R.id.txtTitleLock));
        Touch.press(pin, "5", "6", "7", "8", "OK");
        assertEquals("5678", prefs.getString("password_key", null));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void pinKeypadKeepsFourDigitsAndRefusesShortOrMismatchedPins() {
        SetPasswordActivity pin = open("keySetPassword", SetPasswordActivity.class);
        // Three digits are refused.
        Touch.press(pin, "1", "2", "3", "OK");
        assertEquals("Password must have 4 digits", ShadowToast.getTextOfLatestToast());
        Touch.press(pin, "4", "5");
        // The keypad keeps at most four digits, so the 5 is dropped.
        assertEquals("1234", text(pin, R.id.textViewPassword));
        // Clear removes the last digit, so 1239 becomes the first entry. 1234 then fails as
        // confirmation, the screen starts over at Enter Password, and nothing is stored.
        Touch.press(pin, "Clear", "9", "OK");
        Touch.press(pin, "1", "2", "3", "4", "OK");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Password", text(pin, R.id.txtTitleLock));
        assertNull(prefs.getString("password_key", null));
        assertFalse(pin.isFinishing());
    }

    @Test
    public void chosenBackgroundIsStoredMarkedAndShown() {
        SetBackgroundActvity themes = open("keySetBackground", SetBackgroundActvity.class);
        GridView grid = themes.findViewById(R.id.gridView);
        // One tile for each of the 14 themes.
        assertEquals(14, grid.getAdapter().getCount());
        // Position 4 is the fifth tile.
        grid.performItemClick(null, 4, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's posted button handling finish before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Theme ids start at 1, so position 4 stores theme 5.
        assertEquals(5, prefs.getInt(SetBackgroundActvity.KeySelectedTheme, -1));
        assertTrue(((MyTheme) grid.getAdapter().getItem(4)).isSelected());
        // Choosing a theme clears the mark on all the others.
        assertFalse(((MyTheme) grid.getAdapter().getItem(0)).isSelected());
        // Both the lock-screen preview and the letter screen draw the chosen theme.
        assertEquals(R.drawable.theme5, background(open("preview", LockScreenActivity.class), R.id.activity_lock_screen));
        assertEquals(R.drawable.theme5, background(open("keyChangeGesture", GestureActivity.class), R.id.activity_gesture));
    }

    @Test
    public void previewShowsTimeDateAndFirstThemeWhenNoneChosen() {
        LockScreenActivity preview = open("preview", LockScreenActivity.class);
        // The time shows two-digit hours and minutes with AM or PM; the date shows the day, a
        // three-letter month and the year.
        assertTrue(text(preview, R.id.txtTitleLock).matches("\\d\\d:\\d\\d [AP]M"));
        assertTrue(text(preview, R.id.txtSummeryLock).matches("\\d\\d \\w{3}, \\d{4}"));
        // No theme has been saved, so ThemeManager falls back to theme 1.
        assertEquals(R.drawable.theme1, background(preview, R.id.activity_lock_screen));
    }
}
