/*
 * Shows a full-screen lock view over the keyguard with the current time and date, and closes it
 * when the user draws a gesture that the stored gesture library recognizes or types the saved PIN
 * on an on-screen keypad. onCreate sets the window flags, builds the views and loads the gesture
 * library, then registers a per-minute time receiver that onDestroy unregisters. A button switches
 * between gesture input and the keypad. Both unlock paths finish the activity without animation
 * and clear LockMoniterService.isLockScreenVisible. Back presses, key events and onPause, which
 * pulls the task back to the front, keep the screen in place until it is unlocked.
 */
package com.quick.lock.screen.doubletap.off.screen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others.ThemeManager;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Services.LockMoniterService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LockScreenActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {

    TextView passwordText;
    /**
     * Digits typed so far on the keypad; inputCount mirrors its length, and keypad_click caps it
     * at four digits.
     */
    String password = "";
    int inputCount = 0;

    private RelativeLayout backgroundView;
    private TextView txtTime;
    private BroadcastReceiver timeReceiver;
    private TextView txtSummery;
    private RelativeLayout keyboardContainer;
    /**
     * Starts false, so the first toggleKeyboard call shows the keypad and disables the gesture
     * overlay.
     */
    boolean isKeyboard;

    public static final String KeySelectedTheme = "myTheme";
    private GestureOverlayView gestureOverlayView;
    private GestureLibrary gLibrary;

    /**
     * Preference key holding the saved PIN; keypad_click compares the typed digits against the
     * value stored here.
     */
    private String userPasswordKey = "password_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_lock_screen);
        setUI();
        getWindow().setWindowAnimations(0);
        initReceiver();
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered at
     * runtime, so the clock is refreshed here rather than through the manifest. It uses the same
     * "hh:mm a" 12-hour format as setUI, for example 09:05 PM.
     */
    private void initReceiver() {
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
                Date dateObj1 = new Date();
                String currentTime = sdf1.format(dateObj1);
                txtTime.setText(currentTime);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeReceiver, intentFilter);
    }

    private void setFullScreen() {
        getWindow().setWindowAnimations(0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 17 and below, the window also dismisses the keyguard, turns the screen on and
        // keeps it on. Show-when-locked is then added for every version on the next statement.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    private void setUI() {
        Button btn = findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleKeyboard();
            }
        });

        // The keypad starts hidden, so gesture input is the default way to unlock.
        keyboardContainer = findViewById(R.id.keyboardContainer);
        keyboardContainer.setVisibility(View.INVISIBLE);

        gestureOverlayView = findViewById(R.id.gestureViewLockSreen);
        txtSummery = findViewById(R.id.txtSummeryLock);
        gestureOverlayView.addOnGesturePerformedListener(this);
        txtTime = findViewById(R.id.txtTitleLock);
        passwordText = findViewById(R.id.textViewPassword);
        backgroundView = findViewById(R.id.activity_lock_screen);
        // Sets the clock once at start-up so it is not blank until the first time tick arrives.
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
        Date dateObj1 = new Date();
        String currentTime = sdf1.format(dateObj1);
        txtTime.setTextSize(40f);
        txtTime.setText(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
        String date = sdf.format(dateObj1);
        txtSummery.setText(date);
        txtSummery.setVisibility(View.VISIBLE);
        // The theme id comes from getSelectedThemeId, which returns -1 when no theme has been
        // saved.
        backgroundView.setBackgroundResource(ThemeManager.getThemeResId(getSelectedThemeId()));
        // The gesture file path is read from the default preferences, and load() reads its
        // gestures so that isValidGesture can match against them.
        gLibrary = GestureLibraries.fromFile(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.keyPasswordFilePath), ""));
        gLibrary.load();
    }

    /**
     * Flips between the two input modes. The gesture overlay is disabled while the keypad shows,
     * so strokes on the keypad are not read as gestures.
     */
    private void toggleKeyboard() {
        isKeyboard = !isKeyboard;
        if (isKeyboard) {
            gestureOverlayView.setEnabled(false);
            keyboardContainer.setVisibility(View.VISIBLE);
        } else {
            gestureOverlayView.setEnabled(true);
            keyboardContainer.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {

        // Only a gesture still held by the overlay is checked. On a match, the activity finishes
        // with no transition animation and the monitor service's visibility flag is cleared.
        if (gestureOverlayView.getGesture() != null) {
            if (isValidGesture(gesture)) {
                finish();
                overridePendingTransition(0, 0);
                LockMoniterService.isLockScreenVisible = false;
            } else {
                Toast.makeText(this, "Wronge Password", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Accepts the gesture if any prediction from the library scores above 3.1, whatever gesture
     * name it matched. Any exception during recognition is printed and counts as a mismatch.
     */
    private boolean isValidGesture(Gesture gesture) {
        try {
            ArrayList<Prediction> predictions = gLibrary.recognize(gesture);
            for (Prediction prediction : predictions) {
                if (prediction.score > 3.1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Returning true here consumes every key event before normal dispatch, so hardware keys do
     * nothing while the lock shows. The keypad still works because it uses clicks, not key events.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // dont do anything
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Keypad click handler that reads the pressed button's label. Example: pressing 1 then 2 gives
     * "12" and a count of 2. Clear gives "1", a second Clear takes the count==1 branch and gives
     * "", and a Clear at zero only redraws the text. Once four digits are typed, further digits
     * are ignored.
     */
    public void keypad_click(View v) {
        Button b = (Button) v;
        if (b.getText().toString().equals("Clear")) {
            if (inputCount > 0) {
                if (inputCount == 1) {
                    password = "";
                } else {
                    password = password.substring(0, password.length() - 1);
                }
                inputCount--;
            }
            passwordText.setText(password);
        } else {
            if (b.getText().toString().equals("OK")) {
                // check the password
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // When no PIN is saved, the "----" default can never equal the digits-only input,
                // so OK cannot unlock.
                String currentPass = prefs.getString(userPasswordKey, "----");
                // On a match, the field and counter are reset before finishing, and the monitor
                // service's visibility flag is cleared, as on the gesture path.
                if (password.equals(currentPass)) {
                    password = "";
                    passwordText.setText(password);
                    inputCount = 0;
                    finish();
                    overridePendingTransition(0, 0);
                    LockMoniterService.isLockScreenVisible = false;
                } else {
                    Toast.makeText(this, "Invalid Password", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (inputCount == 4) {
                    return;
                }
                inputCount++;
                switch (b.getText().toString()) {
                    case "1":
                        password = password + "1";
                        break;
                    case "2":
                        password = password + "2";
                        break;
                    case "3":
                        password = password + "3";
                        break;
                    case "4":
                        password = password + "4";
                        break;
                    case "5":
                        password = password + "5";
                        break;
                    case "6":
                        password = password + "6";
                        break;
                    case "7":
                        password = password + "7";
                        break;
                    case "8":
                        password = password + "8";
                        break;
                    case "9":
                        password = password + "9";
                        break;
                    case "0":
                        password = password + "0";
                        break;
                }
                passwordText.setText(password);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initReceiver registered; it must be unregistered before
        // the activity is gone.
        unregisterReceiver(timeReceiver);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the activity is paused, it asks the system to move its task back to the
        // foreground.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.moveTaskToFront(getTaskId(), 0);
    }

    /**
     * Reads the theme id that setUI passes to ThemeManager, or -1 when none is saved.
     */
    public int getSelectedThemeId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getInt(KeySelectedTheme, -1);
    }
}
