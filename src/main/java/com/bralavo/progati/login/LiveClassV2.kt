/*
 * Shows the first back-facing camera's live preview on the layout's SurfaceView and opens a
 * Socket.IO connection that listens for student_connect_output events, using an OkHttp client
 * built on the system trust store. onCreate sets these up in order: camera, surface callback,
 * socket, then listener. onDestroy releases the camera and disconnects the socket, both held in
 * fields that the surface callback also uses.
 */
package com.bralavo.progati.login

import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity
import com.bralavo.android.login.R
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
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
import org.json.JSONArray
import org.json.JSONObject

class LiveClassV2 : AppCompatActivity(){
    private var surfaceHolder: SurfaceHolder? = null
    private var camera: Camera? = null
    private var socket: Socket? = null
    override fun onCreate(savedInstanceState: Bundle?)
    {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_live_class_v2)
        surfaceHolder = findViewById<SurfaceView>(R.id.surfaceView).holder
        try {
            // Throws RuntimeException when the camera is busy or unreachable; onCreate then
            // returns here, so neither the preview nor the socket is set up.
            camera = Camera.open()

        } catch (e: RuntimeException) {
            return
        }

        val param: Camera.Parameters
        param = camera!!.getParameters()
        // setParameters throws RuntimeException for a preview size the camera does not support, so
        // 176 by 144 must be in its supported list.
        param.setPreviewSize(176, 144)
        camera!!.setParameters(param)
        // The preview goes to the layout's surface once that surface exists.
        surfaceHolder!!.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    // setPreviewDisplay can throw IOException; failures are only printed and the
                    // surface stays blank.
                    camera!!.setPreviewDisplay(holder)
                    camera!!.startPreview()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            // a surface made again (the screen back in front) takes the preview afresh
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                camera?.stopPreview()
            }
        })
        try {
            val url: String = resources.getString(R.string.url_socket)
            // Verify the server's certificate against the system trust store
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            var trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
            // OkHttp needs the trust manager next to the socket factory, matching the one the
            // SSLContext was built with, so both take the same array.
            var trustManager: X509TrustManager = trustManagers.get(0)  as X509TrustManager


            var mySSLContext: SSLContext? = null
            mySSLContext = SSLContext.getInstance("SSL")
            mySSLContext.init(null, trustManagers, null)
            var sslSocketFactory: SSLSocketFactory? = mySSLContext.socketFactory

            var client: OkHttpClient = OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory!!, trustManager).build()

            var options: IO.Options = IO.Options()
            // Socket.IO's polling and WebSocket transports both go through this client and so
            // share its TLS settings.
            options.callFactory = client
            options.webSocketFactory = client
            socket = IO.socket(url, options)
            socket!!.connect()
        } catch (e: URISyntaxException) {
            // A malformed url is rethrown and ends onCreate with an exception, while the two TLS
            // exceptions below are only printed and setup goes on.
            throw RuntimeException(e)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }

        // Runs on the Socket.IO event thread; args[0] must parse as a JSON array of objects with
        // an int student and a string student_name, and any parse error or missing key is caught
        // and printed.
        socket!!.on("student_connect_output", object : Emitter.Listener {
            override fun call(vararg args: Any) {
                val data = args[0].toString()
                Log.i("show1", "student_disconnect_output$data")
                val preferences: TeacherPreferences = TeacherPreferences(applicationContext)

                try {
                    var students: JSONArray = JSONArray(data)
                    var count: Int = students.length()
                    for (i in 0 until count) {
                        var jsonobj: JSONObject = students.getJSONObject(i)
                        val student_sl: Int = jsonobj.getInt("student")
                        val student_name: String = jsonobj.getString("student_name")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // off() with no arguments removes every listener, so no later event reaches this finished
        // activity.
        camera?.release()
        socket?.disconnect()
        socket?.off()
    }

}
