/*
 * Test helper that imitates user input under Robolectric. It builds single-stroke gestures from
 * coordinate arrays, hands them to an activity's gesture listener, and clicks keypad buttons by
 * their label. saveLetter opens GestureActivity in new-gesture mode and draws twice, the second
 * stroke being the confirmation.
 */
package com.quick.lock.screen.doubletap.off.screen;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.ViewGroup;
import android.widget.Button;

import com.quick.lock.screen.doubletap.off.screen.SignatureLock.GestureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Drives the letter and keypad screens as a finger does. */
public class Touch {

    public static final float[] LETTER_L = {100, 100, 100, 200, 100, 300, 100, 400, 200, 400, 300, 400};
    /**
     * Each point lies within 5 pixels of the matching LETTER_L point and has the same count (six),
     * so it is a slightly shaky redraw of the same shape.
     */
    public static final float[] CLOSE_L = {104, 98, 102, 203, 101, 298, 103, 405, 198, 401, 305, 397};
    public static final float[] LETTER_Z = {100, 100, 300, 100, 200, 250, 100, 400, 300, 400};
    /**
     * Five points, each within 4 pixels of LETTER_Z.
     */
    public static final float[] CLOSE_Z = {103, 97, 298, 104, 204, 246, 97, 402, 304, 399};

    /** Saves a letter as a first-time user does: drawn, then confirmed, on GestureActivity. */
    public static void saveLetter(float[] letter, float[] confirm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureActivity.class)
                .putExtra(GestureActivity.IS_NEW_GESTURE, true);
        // setup() runs the activity through its start-up lifecycle so the overlay view exists
        // before draw looks it up.
        GestureActivity screen = Robolectric.buildActivity(GestureActivity.class, intent).setup().get();
        draw(screen, R.id.myGestureView, letter);
        draw(screen, R.id.myGestureView, confirm);
    }

    /** Draws the points (x, y pairs) as one stroke on the overlay and hands the gesture on. */
    public static void draw(Activity screen, int overlayId, float[] xy) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            // i steps by 2, so point k gets timestamp 40k ms; the third point (i=4) is at 80 ms.
            // An odd-length array throws at xy[i + 1].
            points.add(new GesturePoint(xy[i], xy[i + 1], i * 20L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        GestureOverlayView overlay = (GestureOverlayView) screen.findViewById(overlayId);
        // The activity itself then receives the gesture, so it must implement
        // OnGesturePerformedListener or the cast throws ClassCastException.
        overlay.setGesture(gesture);
        ((GestureOverlayView.OnGesturePerformedListener) screen).onGesturePerformed(overlay, gesture);
    }

    /** Presses the keypad buttons with these labels, in order. */
    public static void press(Activity screen, String... labels) {
        // Keys are read from the first child of keyboardContainer, and every child there must be a
        // Button.
        ViewGroup keys = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.keyboardContainer)).getChildAt(0);
        for (String label : labels) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                Button key = (Button) keys.getChildAt(i);
                // Every key with a matching label is clicked. A label with no match is skipped
                // without error.
                if (key.getText().toString().equals(label)) {
                    key.performClick();
                }
            }
        }
    }
}
