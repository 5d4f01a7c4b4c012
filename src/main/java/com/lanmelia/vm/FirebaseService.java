package com.lanmelia.vm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseService extends FirebaseMessagingService
{
    @Override public void onMessageReceived(RemoteMessage message)
    {
        // Messages for which getNotification() returns null are dropped, and no notification is shown.
        if (message.getNotification() != null)
        {
            NotifyUtil.showNotification(this, MainActivity.class, message.getData(),
                    message.getNotification().getTitle(), message.getNotification().getBody());
        }
    }
}
