/*
 * Shows push messages from Firebase Cloud Messaging as notifications and keeps launcher badge and
 * incident counts in shared preferences. For each message, onMessageReceived merges the title,
 * body, icon and id from the notification payload with the data payload, where data keys win. It
 * then posts a notification that opens WeatherWatchActivity and sends a broadcast. Next it raises
 * the stored badge count and applies it to the launcher icon. The counts live in
 * SharedPreferences, not in memory. The save must run before the read so that the badge includes
 * the current message. onNewToken hands refreshed tokens to MyAndroidFirebaseInstanceIdService.
 */
package com.zalvafen.weatherwatch.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.WeatherWatchActivity;
import com.zalvafen.weatherwatch.utils.Constants;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyAndroidFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyAndroidFCMService";

    /**
     * Action of the broadcast sent after every received message, so components registered for it
     * learn that a message arrived.
     */
    public static final String BROADCAST_ACTION = "com.zalvafen.weatherwatch.displayevent";

    private static int badgeCount = 0;

    /**
     * Holds the broadcast intent of the latest message and is replaced on each call. It carries
     * only the action, with no extras.
     */
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        try {


            // Every field starts empty and is overwritten only by the payload parts that are
            // present, so a missing key keeps the earlier value.
            String notificationTitle = "";
            String notificationMessage = "";
            String icon = "";
            String id = "";
            String remove = "";

            // BASIC NOTIFICATION -> FCM Server
            if (remoteMessage.getNotification() != null) {

                Log.d(TAG, "From: " + remoteMessage.getFrom());
                Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

                // The notification payload gives title, body and icon. The id comes from the data
                // map under the capitalised key "Id", while the data branch below reads lowercase
                // "id".
                notificationTitle = remoteMessage.getNotification().getTitle();
                notificationMessage = remoteMessage.getNotification().getBody();
                icon = remoteMessage.getNotification().getIcon();
                id = remoteMessage.getData().get("Id");
            }

            // DATA NOTIFICATION -> FCM Clients

            if (remoteMessage.getData() != null) {

                Log.d(TAG, "From: " + remoteMessage.getFrom());
                Log.d(TAG, "Notification Message Body: " + remoteMessage.getData());

                // Each data key overrides only when present. For example, a notification title "A"
                // with data title "B" ends as "B", and with no data title it stays "A".
                if (remoteMessage.getData().get("icon") != null)
                    icon = remoteMessage.getData().get("icon");
                if (remoteMessage.getData().get("body") != null)
                    notificationMessage = remoteMessage.getData().get("body");
                if (remoteMessage.getData().get("title") != null)
                    notificationTitle = remoteMessage.getData().get("title");
                if (remoteMessage.getData().get("id") != null)
                    id = remoteMessage.getData().get("id");
                if (remoteMessage.getData().get("remove") != null)
                    remove = remoteMessage.getData().get("remove");

                // An icon of "incident", in any letter case, also bumps the separate incident
                // counter. This check runs on the merged icon value, so a notification-payload
                // icon counts too.
                if (icon != null && icon.equalsIgnoreCase("incident")) {
                    this.saveIncidentCount();
                }
            }

            this.intent = new Intent(BROADCAST_ACTION);

            // The order is notification, then broadcast, then the badge save, then the badge read.
            // The read must follow the save so that the badge shows the new total.
            this.createNotification(notificationTitle, notificationMessage, icon, id, remove);
            this.sendBroadcast(this.intent);
            this.saveBadgeCount();
            this.addBadge(this.getApplicationBadgeCount());

        } catch (Exception ex) {

            // Any exception is logged at debug level and dropped. A failure before the broadcast
            // skips the broadcast and the badge update for that message.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    // Firebase now hands a new token here instead of the instance id service's onTokenRefresh,
    // which sends the cached token to the server.
    @Override
    public void onNewToken(String token) {
        MyAndroidFirebaseInstanceIdService.setDeviceToken(token);
        new MyAndroidFirebaseInstanceIdService().onTokenRefresh();
    }

    /**
     * Sets the launcher icon badge to the given number through ShortcutBadger.
     */
    private void addBadge(int badgeCount) {

        ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
    }


    /**
     * Reads the notification count from the preferences file named by title_alert_feed, adds one
     * and writes it back. A missing key counts as 0, so the first message stores 1, and a stored 4
     * becomes 5. commit writes synchronously, so the read that follows sees the new value.
     */
    private void saveBadgeCount() {

        try {

            SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(this.getString(R.string.title_alert_feed), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            int badgeCount = preferences.getInt(this.getString(R.string.com_zalvafen_weatherwatch_notification_count), 0);
            editor.putInt(this.getString(R.string.com_zalvafen_weatherwatch_notification_count), (badgeCount + 1));
            editor.commit();
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Returns the stored notification count, or 0 when the key is absent or reading fails.
     */
    private int getApplicationBadgeCount() {

        try {
            SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(this.getString(R.string.title_alert_feed), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            int badgeCount = preferences.getInt(this.getString(R.string.com_zalvafen_weatherwatch_notification_count), 0);
            return badgeCount;
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
            return 0;
        }
    }

    /**
     * Uses the same read, add one and commit steps as saveBadgeCount, but on the incident count in
     * a different preferences file named by com_zalvafen_weatherwatch_preferences.
     */
    private void saveIncidentCount() {

        try {

            SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(this.getString(R.string.com_zalvafen_weatherwatch_preferences), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            int incidentCount = preferences.getInt(this.getString(R.string.com_zalvafen_weatherwatch_incident_count), 0);
            editor.putInt(this.getString(R.string.com_zalvafen_weatherwatch_incident_count), (incidentCount + 1));
            editor.commit();
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Returns the stored incident count, or 0 when the key is absent or reading fails.
     */
    private int getIncidentCount() {

        try {
            SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(this.getString(R.string.com_zalvafen_weatherwatch_preferences), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            int incidentCount = preferences.getInt(this.getString(R.string.com_zalvafen_weatherwatch_incident_count), 0);
            return incidentCount;
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
            return 0;
        }
    }

    /**
     * The tap intent reopens WeatherWatchActivity with the bulletin id and remove flag as extras.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance to the top instead of stacking a new
     * one. The notification ID is fixed at 0, so each new message replaces the one already shown
     * rather than adding another.
     */
    private void createNotification(String messageTitle, String messageBody, String icon, String id, String remove) {

        try {
            Intent intent = new Intent(this, WeatherWatchActivity.class);
            intent.putExtra("bulletinId", id);
            intent.putExtra("remove", remove);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.d("PUSH_DEBUG", "must display push notification now");
            PendingIntent pendingIntent;
            // Request code 0 is the same for every message, so FLAG_UPDATE_CURRENT puts this
            // message's extras into the shared PendingIntent. Below S, FLAG_ONE_SHOT also makes it
            // usable once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            // Uses the device's default notification sound and posts on the channel from
            // Constants.NotificationChannelId. setAutoCancel removes the notification once it is
            // tapped.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, Constants.NotificationChannelId)
                            .setSmallIcon(R.mipmap.ic_logo)
                            .setContentTitle(messageTitle)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // getSystemService can return null, in which case nothing is posted.
            if (notificationManager != null)
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    @Override
    public void handleIntent(Intent intent) {

        // The super call runs first so that the normal dispatch to onMessageReceived still
        // happens; only the extras logging is added.
        super.handleIntent(intent);

        Log.d("PUSH_DEBUG", "handle intent has been called");
        Log.d("PUSH_DEBUG", intent.getExtras().toString());
    }
}
