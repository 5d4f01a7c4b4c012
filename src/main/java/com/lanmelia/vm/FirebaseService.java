package com.lanmelia.vm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseService extends FirebaseMessagingService
{
    @Override public void onMessageReceived(RemoteMessage message)
    {
        // Messages for which b() returns null are dropped, and no notification is shown.
        if (message.b() != null)
        {
            NotifyUtil.showNotification(this, MainActivity.class, message.a(),
                    message.b().b(), message.b().a());
        }
    }
}
