// Stand-in for FirebaseMessagingService (Firebase Cloud Messaging), which needs Google's servers and a
// FirebaseApp: a Service that hands the com.google.firebase.MESSAGING_EVENT Intents Android starts it with to
// onMessageReceived, and com.google.firebase.messaging.NEW_TOKEN ones to onNewToken, on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
                        Bundle extras = intent.getExtras();
                        onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
                    } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                        onNewToken(intent.getStringExtra("token"));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
