/*
 * Turns the call-state callbacks of PhoneCallReceiver into one boolean preference. Outgoing,
 * incoming-received and answered calls set it to true. Missed calls and ended calls set it to
 * false. Other code can then read that key to learn whether a call is in progress.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quick.lock.screen.doubletap.off.screen.R;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Others.PhoneCallReceiver;

import java.util.Date;

// Stores in the preferences whether a phone call is currently active
public class CallReceiver extends PhoneCallReceiver {

    public static String BROADCAST_ACTION = "com.brainstudio.letter.lock.security.lock.SHOWTOAST";

    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        setCallActive(ctx,true);
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        setCallActive(ctx,true);
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        setCallActive(ctx,true);
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        setCallActive(ctx,false);
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        setCallActive(ctx,false);
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        setCallActive(ctx,false);
    }


    /**
     * Writes the flag under the key named by R.string.keyCallActive in the default preferences.
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the phone-state callback is not blocked on storage.
     */
    private void setCallActive(Context ctx, boolean isCallActive){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(ctx.getString(R.string.keyCallActive),isCallActive);
        editor.apply();
    }

}
