/*
 * Feeds MyFirebaseMessagingService messages with one data pair each and follows the notification
 * it posts to the intent a tap would send. The helper reads the notification with id 0 each time,
 * so every message is expected to post under that id.
 */
package com.pelmeria.freeoldmovie.fcm

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.pelmeria.freeoldmovie.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 17: each data key posts a notification whose tap opens the app or the store page; other messages open the app. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @Test
    fun notifications() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val nm = shadowOf(manager)
        fun tap(key: String, value: String): Intent {
            service.onMessageReceived(RemoteMessage.Builder("x@gcm").addData(key, value).build())
            val n = nm.getNotification(0)
            // The channel must exist, since on Android O and later a notification on an unknown
            // channel is not shown.
            assertNotNull(manager.getNotificationChannel(n.channelId))
            return shadowOf(n.contentIntent).savedIntent
        }
        // new_content carries its value into MainActivity as an extra of the same name.
        val main = tap("new_content", "42")
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("42", main.getStringExtra("new_content"))
        // Masks the flags, so other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        for (key in listOf("update", "more_app")) {
            val store = tap(key, "com.example.$key")
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("market://details?id=com.example.$key", store.dataString)
        }
        // None of the keys: the notification still shows, and its tap opens the app.
        assertEquals(MainActivity::class.java.name, tap("title", "Hello").component!!.className)
    }
}
