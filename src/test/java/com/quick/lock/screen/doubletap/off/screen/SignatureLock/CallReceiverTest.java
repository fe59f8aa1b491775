/*
 * Checks that the app's phone-state receiver keeps the keyCallActive flag, which
 * LockMoniterService reads, true for the whole of a call and false otherwise. Each step goes
 * through the manifest broadcast path, so the receiver's own transition logic decides the flag.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.quick.lock.screen.doubletap.off.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the broadcast to the manifest's receivers and returns the keyCallActive flag. */
    private boolean send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.keyCallActive), false);
    }

    /**
     * Every state carries an incoming number, as ringing broadcasts do.
     */
    private boolean phoneState(String state) {
        return send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
    }

    @Test
    public void answeredIncomingCallIsActiveUntilItEnds() {
        // Ringing already counts as an active call, so a screen-off while the phone rings does not
        // lock.
        assertTrue(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertFalse(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void missedCallClearsAndOutgoingCallSetsTheFlag() {
        assertTrue(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        // A missed call clears the flag as well.
        assertFalse(phoneState(TelephonyManager.EXTRA_STATE_IDLE));

        // The outgoing-call broadcast only records the number, so the flag stays false until
        // off-hook.
        assertFalse(send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550199")));
        assertTrue(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertFalse(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
    }
}
