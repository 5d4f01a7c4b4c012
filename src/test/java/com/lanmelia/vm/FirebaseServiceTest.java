/*
 * Checks that FirebaseService turns incoming messages into at most one notification. message
 * builds a RemoteMessage from a Bundle: the url is always set, but the notification title and body
 * keys are added only when a title is given, so message(null, null) is a data-only message. The
 * service is started by Robolectric, and posted notifications are read through the shadow
 * NotificationManager.
 */
package com.lanmelia.vm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {

    /** A message as the messaging host delivers it, with a notification part or without. */
    private static RemoteMessage message(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        // With a null title this url ends in null; that test never reads it.
        bundle.putString("url", "https://example.org/" + title);
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        return new RemoteMessage(bundle);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messageWithANotificationPostsIt() {
        FirebaseService service = Robolectric.setupService(FirebaseService.class);

        service.onMessageReceived(message("Update", "New mixer profiles"));
        service.onMessageReceived(message("Second", "Replaces the first"));

        // Two messages leave one notification under id 1 showing the second, so a later post
        // replaces the earlier one under the same id.
        assertEquals(1, notifications().size());
        Notification notification = notifications().getNotification(1);
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Replaces the first", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A tap opens the mixer screen with the last message's data, whose url it then opens.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://example.org/Second", tap.getStringExtra("url"));
    }

    @Test
    public void messageWithoutANotificationPostsNothing() {
        FirebaseService service = Robolectric.setupService(FirebaseService.class);

        service.onMessageReceived(message(null, null));

        // A data-only message posts nothing.
        assertEquals(0, notifications().size());
    }
}
