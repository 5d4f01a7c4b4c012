/*
 * Builds and posts a notification whose tap opens an activity carrying string extras. It also
 * offers helpers to open a URL in whatever app can view it, and to check that an intent carries a
 * string extra while a given service class resolves.
 */
package com.lanmelia.vm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Map;

/*
 * Static class to send and handle notifications
 */
public class NotifyUtil {
	
	
	public static void showNotification(final Context context, Class service, Map<String, String> extra,String title, String description) {

	    NotificationCompat.Builder m = new NotificationCompat.Builder(context);
	    m.setSmallIcon(R.drawable.ic_launcher);
	    m.setTicker(title);
	    m.setContentTitle(title);
	    m.setContentText(description);  // description under image
	    m.setAutoCancel(true);
	    m.setOngoing(false);
	    // The tap opens the given class with the message's data as extras; the last message's
	    // extras replace those of the one before.
	    Intent intent = new Intent(context, service);
	    // The map must not be null; each entry becomes a string extra on the intent.
	    for (Map.Entry<String, String> entry : extra.entrySet()) intent.putExtra(entry.getKey(), entry.getValue());
	    PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); // open intent
	    m.setContentIntent(pIntent);
	    /* Avviso di notifica */
	    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    String lights_on = "config_defaultNotificationLedOn";
	    String lights_off = "config_defaultNotificationLedOff";
	    Resources resources = context.getResources();
	    Resources systemTresources = Resources.getSystem();
	    m.setSound(soundUri); // ringtone
	    // The first value is the delay before vibrating, so this waits 500 ms and then vibrates
	    // for 500 ms.
	    m.setVibrate(new long[] {500,500}); // vibrate
	    final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


	    // setting light  
	    Notification notification = m.build();
	    notification.flags |= Notification.FLAG_SHOW_LIGHTS;

	    // The on and off times are looked up by name in the platform's "android" package, so the
	    // LED follows the device's default blink rhythm.
	    notification.ledOnMS = resources.getInteger(systemTresources.getIdentifier(
	            lights_on, "integer", "android"));

	    notification.ledOffMS = resources.getInteger(systemTresources.getIdentifier
	            (lights_off, "integer", "android"));



	    // The id is fixed at 1, so each call replaces any notification still shown from an earlier
	    // one.
	    mNotificationManager.notify(1, notification);

	}
	public static void openUrl(Context ctx, String url) {

	    // If no app can handle the URL, the exception is swallowed and nothing happens.
	    try {
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        // A new task is needed when ctx is not an activity, such as a service context.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        ctx.startActivity(intent);

	    } catch (ActivityNotFoundException e) {

	    }

	}
	
	public static boolean hasIntentExtra(Context ctx, Intent intent, String value, Class service) {
        // The checks short-circuit, so a null context or an unresolvable service returns false
        // before the intent is read.
        return ctx != null
        	&& hasService(ctx, service)
        	&& intent != null
        	&& intent.getStringExtra(value) != null;
    }

	private static boolean hasService(Context ctx, Class service) {
        if (ctx == null) {
            return false;
        }
        boolean hasService = false;
        // Any failure while querying the package manager counts as the service being absent.
        try {
            PackageManager pm = ctx.getPackageManager();
            Intent serviceIntent = new Intent(ctx, service);
            if (pm.queryIntentServices(serviceIntent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                hasService = true;
            }
        } catch (Exception e) {
            hasService = false;
        }
        return hasService;
    }
	
}
