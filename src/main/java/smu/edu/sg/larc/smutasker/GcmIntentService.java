/*
 * Turns push messages received through Google Cloud Messaging into status-bar notifications.
 * onHandleIntent filters the incoming intent, parses its JSON payload into the four public fields
 * and, for notification_type "1000", passes them to showNotification. showNotification picks the
 * tap target from the payload's type: a view of the text itself for "link", or LoginActivity with
 * a notification_status extra for the other types, plus building and level extras for the
 * location-scoped ones. Every notification is posted under the same id, so a newer message
 * replaces the one shown before it.
 */
package smu.edu.sg.larc.smutasker;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    /**
     * Overwritten by each parsed message. IntentService handles intents one at a time on its
     * worker thread, so showNotification reads a message's values before the next message replaces
     * them.
     */
    public String content,type,building,level;
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Builds one notification whose tap action depends on notificationtype; a type matching none
     * of the six branches posts nothing. The title is "TA$Ker - Survey" only for "link", and
     * BigTextStyle lets long text expand past one line.
     */
    private void showNotification(String displayText, String notificationtype,String notificationbuilding,String notificationlevel) {
        notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1 for every type: notify with an id already in use replaces that notification
        // instead of adding another.
        int notid = 1;
        Intent notificationIntent;
        PendingIntent contentIntent;

        if (notificationtype.equals("link")) {
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            // For "link" the display text is both the body shown and the URI opened, so the
            // payload's content must be a full URI, such as a web address, for the view intent to
            // resolve.
            notificationIntent.setData(Uri.parse(displayText));
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_v4_menu).setContentTitle("TA$Ker - Survey")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(displayText))
                    .setContentText(displayText)
                    .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notid, notification);
        }
        else if (notificationtype.equals("normal")){
            // For the same target activity, request code 0 with FLAG_UPDATE_CURRENT reuses one
            // PendingIntent, and a newer message's extras overwrite the older ones.
            notificationIntent = new Intent(this, LoginActivity.class);
            // notification_status tells LoginActivity which kind of message arrived, e.g.
            // "received_notification" for type "normal".
            notificationIntent.putExtra("notification_status", "received_notification");
            contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_v4_menu).setContentTitle("TA$Ker")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(displayText))
                    .setContentText(displayText)
                    .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notid, notification);
        }

        else if(notificationtype.equals("invite")){
            notificationIntent = new Intent(this, LoginActivity.class);
            notificationIntent.putExtra("notification_status", "received_invite");
            contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_v4_menu).setContentTitle("TA$Ker")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(displayText))
                    .setContentText(displayText)
                    .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notid, notification);
        }

        else if(notificationtype.equals("referral")){
            notificationIntent = new Intent(this, LoginActivity.class);
            notificationIntent.putExtra("notification_status", "received_referral");
            contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_v4_menu).setContentTitle("TA$Ker")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(displayText))
                    .setContentText(displayText)
                    .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notid, notification);
        }
        else if(notificationtype.equals("notification_by_building")){
            notificationIntent = new Intent(this, LoginActivity.class);
            notificationIntent.putExtra("notification_status", "received_notification_by_building");
            // Building-scoped messages carry the payload's building under building_to.
            // Level-scoped messages below carry both building_to and level_to.
            notificationIntent.putExtra("building_to", notificationbuilding);
            contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_v4_menu).setContentTitle("TA$Ker")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(displayText))
                    .setContentText(displayText)
                    .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notid, notification);
        }
        else if(notificationtype.equals("notification_by_level")){
            notificationIntent = new Intent(this, LoginActivity.class);
            notificationIntent.putExtra("notification_status", "received_notification_by_level");
            notificationIntent.putExtra("building_to",notificationbuilding);
            notificationIntent.putExtra("level_to", notificationlevel);
            contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_v4_menu).setContentTitle("TA$Ker")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(displayText))
                    .setContentText(displayText)
                    .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notid, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Nothing is shown or logged unless extras are non-empty and the message type is "gcm".
        if (!extras.isEmpty()) {
             if ("gcm".equals(messageType)) {
                 String notification_type = intent.getExtras().getString("notification_type");
                 String notification_content = intent.getExtras().getString("notification_content");
                 // Both extras must be present. notification_content must be a JSON object with
                 // the keys content, type, building and level, because getString throws
                 // JSONException on a missing key, and the catch then skips the notification.
                 if (notification_type != null && notification_content!=null) {
                     try{
                        JSONObject jsonObject = new JSONObject(notification_content);
                         content=jsonObject.getString("content");
                         type=jsonObject.getString("type");
                         building = jsonObject.getString("building");
                         level = jsonObject.getString("level");
                         // Example: notification_type "1000" with content {"content":"Survey
                         // open","type":"normal","building":"X","level":"2"} posts a notification
                         // that opens LoginActivity with received_notification. "0" and any other
                         // value are parsed but show nothing.
                         if("1000".equals(notification_type)) {
                             showNotification(content,type,building,level);
                         }
                         else if("0".equals(notification_type)){
                         }
                     }
                     catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
            Log.i("GcmIntentService", "Received: " + extras.toString());
            }
        }
        // Reached whether or not a notification was posted, including after a JSON error.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
