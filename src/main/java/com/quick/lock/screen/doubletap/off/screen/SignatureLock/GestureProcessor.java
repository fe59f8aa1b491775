/*
 * Implements all four GestureOverlayView.OnGestureListener callbacks with empty bodies, so
 * registering it on an overlay adds no behavior to the gesture stream.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;

public class GestureProcessor implements GestureOverlayView.OnGestureListener {
    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

    }
}
