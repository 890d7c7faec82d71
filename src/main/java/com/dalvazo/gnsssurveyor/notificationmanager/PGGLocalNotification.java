/*
 * Posts a status-bar alert that opens PGGBaseActivity when tapped, showing each distinct alert
 * text once. pGGSetDataForLocalNotification looks the text up in the shared
 * PGGConstant.ALERT_CONTENT_LIST. For a new text it builds a fresh notification builder and then
 * calls pGGSendNotification. That method attaches the tap intent, adds auto-cancel and the default
 * sound, and posts under a new ID. Posting also replaces the shared media player in
 * PGGBluetoothNMEAParser and sets PGGConstant.isAlertNotification, so it touches state beyond this
 * class.
 */
package com.dalvazo.gnsssurveyor.notificationmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import androidx.core.app.NotificationCompat;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothNMEAParser;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

public class PGGLocalNotification {

    Context context;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Incremented before each post, so the first alert uses ID 1; distinct IDs keep earlier alerts
     * on screen instead of replacing them.
     */
    private int currentNotificationID = 0;

    private Bitmap icon;

    public PGGLocalNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Needs notificationBuilder set by pGGSetDataForLocalNotification first; any exception,
     * including one from a null builder, is only printed, and then no notification appears.
     */
    private void pGGSendNotification() {
        try {
            // The previous shared player is released before the static field is overwritten with a
            // new, unprepared one.
            if (PGGBluetoothNMEAParser.mMediaPlayer != null)
                PGGBluetoothNMEAParser.mMediaPlayer.release();
            PGGBluetoothNMEAParser.mMediaPlayer = new MediaPlayer();
            Intent intent = new Intent(context, PGGBaseActivity.class);
            PGGConstant.isAlertNotification = true;
            intent.putExtra("FromNotification", true);
            // Request code 0 with the same target activity means every alert reuses one
            // PendingIntent.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
                    context, 0, intent, 0);
            notificationBuilder.setContentIntent(pendingNotificationIntent);
            Notification notification = notificationBuilder.build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;

            currentNotificationID++;

            int notificationId = currentNotificationID;

            // Only the local copy is reset: a counter of 2147483646 posts as ID 0, while the
            // counter itself keeps its value and is incremented on the next post.
            if (notificationId == Integer.MAX_VALUE - 1)
                notificationId = 0;

            notificationManager.notify(notificationId, notification);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void pGGSetDataForLocalNotification(String alert) {
        // Lookup is by exact text, so a repeated alert posts nothing; the repeated text is still
        // appended to the list, so duplicates pile up there.
        boolean isNewAlert =  !PGGConstant.ALERT_CONTENT_LIST.contains(alert);
        if(isNewAlert) {
        PGGConstant.ALERT_CONTENT_LIST.add(alert);
            // The icon is decoded and the builder rebuilt for every new alert, replacing the
            // previous builder; the same sentence fills both the collapsed line and the expanded
            // big-text view.
            this.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_app_icon);
            this.notificationBuilder = new NotificationCompat.Builder(
                    context).setSmallIcon(R.mipmap.ic_app_icon)
                    .setLargeIcon(icon).setContentTitle("Gnss Surveyor")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(context.getResources().getString(R.string.tv_alert)+" - "+alert+", Tab to open. Slide to dismiss" ))
                    .setContentText(context.getResources().getString(R.string.tv_alert)+" - "+alert+", Tab to open. Slide to dismiss" );
            pGGSendNotification();
    }

        else
            PGGConstant.ALERT_CONTENT_LIST.add(alert);


}
}
