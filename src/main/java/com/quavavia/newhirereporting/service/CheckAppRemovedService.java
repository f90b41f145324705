/*
 * Ends the session when the user swipes the app's task away. The service does nothing while it
 * runs and can't be bound. When its task is removed it clears the stored auth id, resets the shown
 * flag in SessionPrefs and then stops itself.
 */
package com.quavavia.newhirereporting.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

/**
 * Started by NewHireActivity. When the app's task is removed, the session ends the way the idle
 * timeout ends it: the auth id is cleared and the submit-document info shows again.
 */
public class CheckAppRemovedService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; no client can bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the process, the service is not recreated, so the
        // task-removed hook runs only while the app's own start keeps it alive.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Both preferences are written before stopSelf, so the next start of the app finds no auth
        // id.
        SessionPrefs.saveAuthId(this, null);
        SessionPrefs.saveShown(this, false);
        stopSelf();
    }
}
