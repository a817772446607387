package com.bralavo.progati.login

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bralavo.android.login.R

/**
 * Communication with the school (StudentDashBoard's tile). It posts the chat notification, whose
 * inline reply goes to NotificationReceiver; the receiver sends the message and shows it in the
 * notification. NotificationReceiver creates one of these only to read the three values below.
 */
class parentChat : AppCompatActivity() {
    /** The key of the typed reply in the RemoteInput results. */
    val replyKey = "key_chat_reply"
    val channelId = "progati_chat"
    val notificationId = 2001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_screen)
        findViewById<TextView>(R.id.moduleTitle).text = "Communication"
        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }
        val line = TextView(this)
        line.text = "Reply to the school from the chat notification."
        findViewById<LinearLayout>(R.id.moduleContent).addView(line)
        postChatNotification()
    }

    /**
     * The reply carries the parent's mobile as both "mobile" and "uMobileChat" (the chat is the
     * parent's own thread with the school) and the school's chat user as "sluser".
     */
    private fun postChatNotification() {
        val preferences = TeacherPreferences(this)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channelId, "Chat", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val reply = Intent(this, NotificationReceiver::class.java)
        reply.putExtra("mobile", preferences.parentMobileNumber)
        reply.putExtra("uMobileChat", preferences.parentMobileNumber)
        reply.putExtra("sluser", preferences.chatuserSl)
        val replyIntent = PendingIntent.getBroadcast(this, notificationId, reply, PendingIntent.FLAG_UPDATE_CURRENT)
        val remoteInput = RemoteInput.Builder(replyKey).setLabel("Message").build()
        val action = Notification.Action.Builder(android.R.drawable.ic_menu_send, "Reply", replyIntent)
            .addRemoteInput(remoteInput)
            .build()
        val notification = Notification.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.ic_menu_info_details)
            .setContentTitle(preferences.studentName)
            .setContentText("Send a message to the school")
            .addAction(action)
            .build()
        manager.notify(notificationId, notification)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }
}
