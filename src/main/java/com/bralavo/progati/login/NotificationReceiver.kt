/*
 * Handles the inline-reply action of a chat notification. It reads phone numbers from the intent
 * extras and takes the typed reply from RemoteInput, then sends it over a short-lived Socket.IO
 * connection and again as a Volley HTTP request. Last, it replaces the notification with one
 * showing the reply. onReceive must run first, since it sets the lateinit context, mobile and
 * chatMobile fields that postNewChat and its request's getParams read later. The reply key,
 * channel and notification id come from parentChat.
 */
package com.bralavo.progati.login

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.bralavo.android.login.R
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.thread.EventThread
import okhttp3.OkHttpClient
import java.net.URISyntaxException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import org.json.JSONObject

class NotificationReceiver : BroadcastReceiver() {

    lateinit var socket: Socket
    lateinit var context: Context
    lateinit var mobile: String
    lateinit var chatMobile: String


    /**
     * Logs the server's answer to the chat request; errors from that request are dropped by
     * IgnoreErrorListener below.
     */
    object ResponseLogListener : Response.Listener<String> {
        override fun onResponse(response: String?) {
            Log.i("show1response", response)
        }
    }
    object IgnoreErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            // Ignore the error
        }
    }


    private fun postNewChat(msg: String) {
        // A new request queue is made on each call, bound to the context saved by onReceive.
        val requestQueue = Volley.newRequestQueue(context)
        val url = context.resources.getString(R.string.url) + "progatiChat/createNewChat"

        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url, ResponseLogListener, IgnoreErrorListener) {
                // Runs when Volley builds the body, later than onReceive; each preference read
                // must be non-null or its !! throws. user_id and user_sl both take
                // getParentUserSl, and user_db and institute_database both take
                // getChooseStudentUserdb, so each pair carries the same value.
                override fun getParams(): Map<String, String>? {
                    val paramV: MutableMap<String, String> = HashMap()

                    val preferences: TeacherPreferences = TeacherPreferences(context)


                    val mUserId: String? = preferences.getParentUserSl()
                    paramV["user_id"] = mUserId!!

                    val mApi1: String? = preferences.getApi1()
                    paramV["api_key"] = mApi1!!

                    val userSl: String? = preferences.getChatuserSl()
                    paramV["sl_user"] = userSl!!


                    val userDb: String? = preferences.getChooseStudentUserdb()
                    paramV["user_db"] = userDb!!

                    val instituteDB: String? = preferences.getChooseStudentUserdb()
                    paramV["institute_database"] = instituteDB!!

                    val chooseUserSl: String? = preferences.getParentUserSl()
                    paramV["user_sl"] = chooseUserSl!!

                    val chooseHashString: String? = preferences.getChooseStudentHashString()
                    paramV["hash_string"] = chooseHashString!!

                    paramV["user_mobile"] = mobile

                    paramV["mobile"] = chatMobile

                    paramV["message"] = msg

                    return paramV
                }
            }

        requestQueue.add(stringRequest)
    }

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        var message: String
        val bundle = intent.extras
        // Without extras, mobile and chatMobile stay unset and reading them further down throws
        // UninitializedPropertyAccessException; with extras, both keys must be present or !!
        // throws here.
        if (bundle != null){
            mobile = bundle.getString("mobile")!!
            chatMobile = bundle.getString("uMobileChat")!!
            var sluser = bundle.getString("sluser")!!
        }
        val remoteInput: Bundle? = RemoteInput.getResultsFromIntent(intent)
        // Only a broadcast carrying RemoteInput results, that is a typed reply, does any work;
        // other intents fall through with nothing sent.
        if (remoteInput != null){
            try {
                val url = context.resources.getString(R.string.url_socket)


                // Verify the server's certificate against the system trust store
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
                val trustManager: X509TrustManager = trustManagers.get(0)  as X509TrustManager


                var mySSLContext: SSLContext? = null
                mySSLContext = SSLContext.getInstance("SSL")
                mySSLContext.init(null, trustManagers, null)
                var sslSocketFactory: SSLSocketFactory? = mySSLContext.socketFactory

                var client: OkHttpClient = OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory!!, trustManager).build()

                var options: IO.Options = IO.Options()
                options.callFactory = client
                options.webSocketFactory = client
                // A fresh socket is made for each reply and assigned to the field, replacing any
                // earlier one on this receiver instance.
                socket = IO.socket(url,options)

                socket.connect()
            } catch (e: URISyntaxException) {
                throw RuntimeException(e)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
            // The reply must be non-null: the !! below throws otherwise, before anything is sent.
            val replyText: CharSequence? = remoteInput.getCharSequence(parentChat().replyKey)
            val repliedNotification: Notification = NotificationCompat.Builder(context,parentChat().channelId)
                .setSmallIcon(android.R.drawable.ic_menu_info_details)
                .setContentText("You :${replyText!!}")
                .build()
            message = replyText.toString()
            val jsObj: JSONObject = JSONObject()
                .put("mobile", mobile)
                .put("message", message)
                .put("sl_user", chatMobile)
            try {
                Log.i("show1", jsObj.toString())
                socket.emit("communicate_chat_input", jsObj)
                // This reply's own socket is closed once the reply has gone out: at once when it is
                // connected already, else right after it connects and sends what it buffered.
                socket.once(Socket.EVENT_CONNECT) { EventThread.nextTick { socket.disconnect() } }
                if (socket.connected()) socket.disconnect()
                // The same text also goes to the HTTP chat endpoint; exceptions from the emit, the
                // disconnect or this call are printed, and the notification is still updated
                // below.
                postNewChat(replyText as String)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val notificationManager: NotificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager

            // Notifying with parentChat's id replaces any notification already posted under that
            // id.
            notificationManager.notify(parentChat().notificationId, repliedNotification)
        }

    }

}
