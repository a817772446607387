/*
 * Runs the app's start screen: it checks for a usable network, starts a countdown, and meanwhile
 * reads the app's Play Store listing in the background to compare the published version with the
 * installed one. VersionCheckTask writes updateStatus, and the countdown polls that field every
 * tick. Once the field is set, or after ten seconds, the splash either shows a non-cancelable
 * update dialog or opens AgreedAndProceed and finishes. Without a connection it shows a retry
 * button whose click runs the network check again. onStop and onRestart pause the pending
 * countdown while the screen is away and start it again on return.
 */
package com.bralavo.progati.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.Html
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.bralavo.android.login.R
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

import kotlinx.android.synthetic.main.activity_splash.*

import org.jsoup.Jsoup.connect

class SplashActivity : AppCompatActivity() {
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

    // 0 = version check pending, 1 = newer version in the store, 2 = up to date or unknown
    var updateStatus = 0
    /**
     * Set only in startSplashTimer, so onStop checks isInitialized before cancelling. onRestart
     * relies on countdownRunning being true only after this has been assigned.
     */
    lateinit var countDownTimer: CountDownTimer
    /**
     * Marks the two-second window after a first BACK press in the update dialog, during which a
     * second press leaves the activity.
     */
    var exitPending = false
    /**
     * Written by VersionCheckTask on its background thread and returned to onPostExecute. It stays
     * empty unless the scrape finds a version text.
     */
    var latestVersion = ""
    // true from the countdown's start until its onFinish has run
    var countdownRunning = false

    /**
     * Ticks every 100 ms for at most 10 s. If the version check finishes at about 1.3 s, the tick
     * near 1.4 s sees a nonzero status and leaves early.
     */
    private fun startSplashTimer() {
        try {
            countdownRunning = true
            countDownTimer =
                object : CountDownTimer(10000, 100) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Leave the splash as soon as the version check has finished
                        if (updateStatus != 0) {
                            // onFinish is called directly, and cancel keeps the real onFinish from
                            // running again at the 10 s mark.
                            onFinish()
                            countDownTimer.cancel()
                        }
                    }

                    // Also reached at 10 s with updateStatus still 0, for example when the package
                    // lookup failed. That case counts as not newer and proceeds.
                    override fun onFinish() {
                        countdownRunning = false
                        if (updateStatus == 1) {
                            // Update case: the splash stays under the dialog and does not go on to
                            // the next screen.
                            showUpdateDialog(R.layout.dialog_negative_layout)
                        } else {
                            val i = Intent(
                                this@SplashActivity,
                                AgreedAndProceed::class.java
                            )
                            startActivity(i)
                            finish()
                        }
                    }
                }.start()
        } catch (e: Exception) {
            Log.i("show1", e.message)
        }
    }

    override fun onStop() {
        super.onStop()
        // A splash left before its countdown ended opens nothing while it is away. BACK on the
        // launcher's root activity only stops it, so the countdown waits here, not in onDestroy.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        // back in front, a countdown that was stopped runs again
        if (countdownRunning) countDownTimer.start()
    }

    /**
     * Builds the update prompt from the given layout, which must contain the heading TextView and
     * the btnDialog Button, or findViewById returns null and the catch below only logs.
     */
    private fun showUpdateDialog(layoutId: Int) {
        try {
            val builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(layoutId, null)
            val heading = view.findViewById<TextView>(R.id.heading)
            heading.text = Html.fromHtml("<font color=#FF0100>P</font>" +
                    "<font color=#017FFF>ROG</font>" +
                    "<font color=#FF0100>A</font>" +
                    "<font color=#017FFF>T</font>" +
                    "<font color=#FF0100>I</font>")
            val dialogButton = view.findViewById<Button>(R.id.btnDialog)

            builder.setView(view)
            val dialog = builder.create()
            // Not cancelable, so BACK never dismisses the dialog on its own; the key listener
            // below handles BACK instead.
            dialog.setCancelable(false)
            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // The first BACK release shows a toast and opens a 2000 ms window. A second release
            // inside that window runs the activity's own back handling and cancels the dialog.
            dialog.setOnKeyListener { dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    if (exitPending) {
                        super@SplashActivity.onBackPressed()
                        dialogInterface.cancel()
                        return@setOnKeyListener true
                    } else {
                        exitPending = true
                        Toast.makeText(this@SplashActivity, "Please click BACK again to exit", Toast.LENGTH_SHORT)
                            .show()
                        Handler().postDelayed({
                            exitPending = false
                        }, 2000)
                    }
                }
                // Returning false for other keys, and for the first BACK, leaves them to the
                // dialog's default handling.
                false
            }
            // Opens the store details page for this package through ACTION_VIEW, then finishes the
            // splash so returning to the app does not show it again.
            dialogButton.setOnClickListener {
                val appPackageName = packageName
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                } catch (anfe: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
                finish()
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("show1", e.message)
        }
    }

    /**
     * True only if there is an active, connected network whose type and subtype pass
     * isNetworkSpeedAcceptable.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected && isNetworkSpeedAcceptable(
            activeNetworkInfo.type, activeNetworkInfo.subtype
        )
    }

    // A mobile connection is judged by its subtype, Wi-Fi is always accepted
    fun isNetworkSpeedAcceptable(type: Int, subtype: Int): Boolean {
        // For mobile, only CDMA and iDEN are rejected. Types newer than HSPA+ (GSM, TD-SCDMA,
        // IWLAN, LTE carrier aggregation, 5G and later radios) are accepted.
        if (type == ConnectivityManager.TYPE_MOBILE) {
            // NETWORK_TYPE_UNKNOWN and the else branch both return true, so an unrecognized mobile
            // subtype is never a reason to show the retry view.
            when (subtype) {
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> return true
                TelephonyManager.NETWORK_TYPE_GPRS -> {
                    Log.i("show1", " 100 kbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_EDGE -> {
                    Log.i("show1", "50-100 kbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_UMTS -> {
                    Log.i("show1", "400-7000 kbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_CDMA -> {
                    Log.i("show1", "14-64 kbps")
                    return false
                }
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> {
                    Log.i("show1", "400-1000 kbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_EVDO_A -> {
                    Log.i("show1", "600-1400 kbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_1xRTT -> {
                    Log.i("SHow1", "1xRTT")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_HSDPA -> {
                    Log.i("show1", "2-14 Mbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_HSUPA -> {
                    Log.i("show1", "1-23 Mbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_HSPA -> {
                    Log.i("show1", "700-1700 kbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_IDEN -> {
                    Log.i("show1", "25 kbps")
                    return false
                }
                TelephonyManager.NETWORK_TYPE_EVDO_B -> {
                    Log.i("show1", " 5 Mbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_LTE -> {
                    Log.i("show1", "10+ Mbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_EHRPD -> {
                    Log.i("show1", "1-2 Mbps")
                    return true
                }
                TelephonyManager.NETWORK_TYPE_HSPAP -> {
                    Log.i("show1", "10-20 Mbps")
                    return true
                }
                else -> return true
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return true
        }
        // Connection types other than mobile and Wi-Fi are treated as unusable.
        return false
    }

    /**
     * The version check is started before the connection test, so it runs alongside the countdown.
     * A Throwable anywhere here is only logged, leaving a partly set-up screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_splash)
            VersionCheckTask().execute()
            // The type check keeps the handler from being installed again when the activity is
            // recreated in the same process.
            if (Thread.getDefaultUncaughtExceptionHandler() !is CrashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(
                    CrashHandler(
                        this
                    )
                )
            }
            // The listener only shows toasts on connection loss or gain; onConnectionChanged does
            // nothing. Neither callback restarts the countdown.
            NetworkMonitor.getInstance()!!.find(this)
            NetworkMonitor.getInstance()!!.start()
            val networkListener = object : ConnectivityListener {
                override fun onConnectionChanged() {}
                override fun onConnectionLost() {
                    Toast.makeText(baseContext, "Connection lost.", Toast.LENGTH_LONG).show()
                }

                override fun onConnectionEstablished() {
                    Toast.makeText(baseContext, "Connection established", Toast.LENGTH_SHORT).show()
                }
            }
            NetworkMonitor.getInstance()!!.setListener(networkListener)
            refreshConnection()
        } catch (e: Throwable) {
            Log.i("show1", e.toString())
        }
    }
    /**
     * Starts the countdown when the network passes isNetworkAvailable. Otherwise it wires the
     * retry button, and the button calls this method again. Both branches first reset wifi_on's
     * label to Try again.
     */
    fun refreshConnection() {
        if (isNetworkAvailable()) {
            wifi_on.hideProgress("Try again")
            startSplashTimer()
        } else {
            // No usable connection: show the retry view
            wifi_on.hideProgress("Try again")
            noInternetConnection.visibility = View.VISIBLE
            procees.visibility = View.GONE
            // Each click shows progress, swaps the retry view for procees and tests again. While
            // the network stays unusable, every retry re-registers this listener.
            wifi_on.setOnClickListener { // Show progress indicator
                wifi_on.showProgress {
                    buttonTextRes = R.string.loading
                    gravity = 1
                    textMarginRes = R.dimen.margin_x_small
                    textMarginPx = 10
                    progressColor = Color.WHITE
                    progressColorRes = R.color.white
                    progressColors = intArrayOf(Color.WHITE, Color.BLACK)
                    progressRadiusRes = R.dimen.margin_x_small
                    progressRadiusPx = 20
                    progressStrokeRes = R.dimen.margin_x_small
                    progressStrokePx = 20
                    progressColor = Color.WHITE
                }
                noInternetConnection.visibility = View.GONE
                procees.visibility = View.VISIBLE
                refreshConnection()
            }
            bindProgressButton(wifi_on)
            wifi_on.attachTextChangeAnimator {
                fadeInMills = 150
                fadeOutMills = 150
                useCurrentTextColor = false
                textColor = Color.WHITE
                textColorRes = R.color.white
            }
        }
    }
    /**
     * The check runs once per onCreate. Its only output is updateStatus, set in onPostExecute on
     * the main thread.
     */
    internal inner class VersionCheckTask : AsyncTask<Void, String, String>() {
        protected override fun doInBackground(vararg voids: Void): String {
            try {
                // Any network or parse failure lands in the catch, so latestVersion stays empty
                // and the app is treated as up to date.
                val document =
                    connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                if (document != null) {
                    // Finds the elements whose own text contains Current Version and takes the
                    // text of their sibling elements.
                    val elements =
                        document.getElementsContainingOwnText("Current Version")
                    for (element in elements) {
                        if (element.siblingElements() != null) {
                            for (ele in element.siblingElements()) {
                                // Each sibling overwrites the value, so the last sibling of the
                                // last matching element wins. With siblings x and 1.4.2, the
                                // result is 1.4.2.
                                latestVersion = ele.text()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return latestVersion
        }

        override fun onPostExecute(string: String) {
            super.onPostExecute(string)
            // An empty result means the version could not be read, so the splash proceeds as if up
            // to date.
            if (string == "") {
                updateStatus = 2
            } else {
                try {
                    val pinfo = packageManager.getPackageInfo(packageName, 0)
                    val version = pinfo.versionName
                    // Plain string equality: installed 1.4 against store 1.4.0 differ and give 1,
                    // the update prompt. Only identical text gives 2.
                    updateStatus = if (version == string) {
                        2
                    } else {
                        1
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
