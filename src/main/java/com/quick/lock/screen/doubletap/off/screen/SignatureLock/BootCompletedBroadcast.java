/*
 * Starts LockMoniterService whenever this receiver gets a broadcast. It does not check the
 * intent's action, so any intent delivered here starts the service.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Services.LockMoniterService;

public class BootCompletedBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, LockMoniterService.class));
    }
}
