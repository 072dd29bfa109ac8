/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived passes the message to sendNotification. sendNotification picks the tap target
 * from the data payload and wraps it in a one-shot PendingIntent. It then builds the notification
 * on the channel named by default_notification_channel_id, creates that channel on Android O and
 * later, and posts it. onNewToken only defers to the base class, so no token is kept here.
 */
package com.pelmeria.freeoldmovie.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelmeria.freeoldmovie.MainActivity
import com.pelmeria.freeoldmovie.R

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        remoteMessage?.let { sendNotification(it) }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        var intent: Intent? = null
        // The keys are checked in the order new_content, update, more_app, and the first one
        // present wins. With none of them, the tap opens MainActivity.
        if (remoteMessage.data["new_content"] != null) {
            intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // CLEAR_TOP clears any activities above an existing MainActivity in the task, and the
            // key's value travels on as the new_content extra.
            intent.putExtra("new_content", remoteMessage.data["new_content"])
        } else if (remoteMessage.data["update"] != null) {
            intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + remoteMessage.data["update"]))
        } else if (remoteMessage.data["more_app"] != null) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + remoteMessage.data["more_app"]))
        }

        // A null intent, when no known key is present, falls back to MainActivity. Request code 0
        // with FLAG_ONE_SHOT lets the pending intent fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent ?: Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_ONE_SHOT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_icon_notify_2)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(if (remoteMessage.notification != null) remoteMessage.notification!!.body else "")
                .setAutoCancel(true)
                .setColor(resources.getColor(R.color.colorPrimary))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                    "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The id is always 0, so each new message replaces the notification already shown instead
        // of adding another.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
