/*
 * Keeps a Socket.IO connection open over an OkHttp client that uses the platform trust store, and
 * turns server events into local Android notifications for the stored login. onCreate builds and
 * connects the socket, registers one listener per event name and requests the server's date
 * through Volley. Each listener parses a JSON array from args[0], copies the last element into
 * shared instance fields and compares them with the institute, class, section, session or student
 * kept in TeacherPreferences. A match calls one of the show methods; showNoticeNotification and
 * its image variant read the notice fields instead of taking parameters, so a listener must fill
 * them first. Dated notices are shown only when the fetched displayDate lies inside their publish
 * window, while onStartCommand keeps the service in the foreground and onTaskRemoved starts it
 * again.
 */
package com.bralavo.progati.login;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bralavo.android.login.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds per-event state in instance fields instead of passing it along, so a notice parsed by one
 * listener stays in place until the next event overwrites it, even when that next event carries an
 * empty array.
 */
public class MyService extends Service
{
    /**
     * Assigned in onCreate from IO.socket; it stays null if building the URL or the TLS setup
     * throws, and stopService sets it back to null after disconnecting.
     */
    public Socket socket;
    /**
     * Reassigned to the application context at the start of each notification method, so every
     * Intent and PendingIntent built below is tied to the application context rather than an
     * activity.
     */
    private Context context;
    /**
     * Used only by the other-child notice path on API 26 and above, which replaces it with a fresh
     * builder on every alert.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Assigned in that same path; the pre-26 branches declare a local variable of the same name
     * that shadows this field.
     */
    private NotificationManager notificationManager;
    /**
     * Created first thing in onCreate, before any socket listener is registered, because every
     * listener and show method reads login state through it.
     */
    TeacherPreferences prefs;
    boolean destroyed;
    /**
     * Title and body of the most recent notice or fee event, read by showNoticeNotification and
     * showNoticeNotificationWithImage when they build the alert text.
     */
    String noticeTitle,noticeBody;
    /**
     * classId may list several class ids joined by commas; section is compared as a whole string,
     * and an empty section means the notice is for every section.
     */
    String classId,section;
    /**
     * A notice with both publish dates empty is shown at once; because these start as a non-empty
     * placeholder, a first event whose parsing fails before the dates are read takes the dated
     * path instead.
     */
    String attachment,publishOnDate="0000-00-00";
    String publishTillDate="0000-00-00";

    /**
     * Split from classId on commas, so a notice addressed to several classes matches when any one
     * entry equals the stored class id.
     */
    String[] classIds;
    /**
     * Starts empty so the equals calls in the listeners have a non-null value to compare before
     * the first event arrives.
     */
    private String instituteId="";
    /**
     * Set only by the fee listener and compared there with the stored student id; it is null until
     * a fee event has carried a student_id.
     */
    private String studentId;
    /**
     * Server date in yyyy-MM-dd form, null until fetchServerDateTime gets a reply; while it is
     * null every dated notice is rejected.
     */
    String displayDate;
    /**
     * Created on the thread that runs onCreate and used only to repost periodicTask.
     */
    private Handler handler;
    /**
     * The system creates services through this public no-argument constructor; the listener built
     * here is local to it and is not registered on the socket.
     */
    public MyService() {
        Emitter.Listener showDate = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.i("show1date", args[0].toString());
            }
        };
    }

    /**
     * Returns true when mydate lies between from and to, both ends included: the second and third
     * conditions together give from ≤ mydate ≤ to, which already implies the first. For example,
     * from equal to to with mydate on that same day passes, while mydate one day after to fails
     * the second condition. Any string that does not parse, such as an empty one, leaves the
     * result false.
     */
    public static boolean isDateInRange(String from, String to, String mydate) {

        // Fixing Locale.ENGLISH keeps the pattern's behaviour independent of the device's default
        // locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);
        boolean inRange = false;

        try {
            // Each operand is parsed again wherever it is used; the first operand that fails to
            // parse throws ParseException, so inRange stays false.
            if ((formatter.parse(from).equals(formatter.parse(mydate))
                    || formatter.parse(from).before(formatter.parse(to))
                    || formatter.parse(from).equals(formatter.parse(to)))
                    && (formatter.parse(to).equals(formatter.parse(mydate))
                    || formatter.parse(mydate).before(formatter.parse(to)))
                    && !formatter.parse(mydate).before(formatter.parse(from))) {
                inRange = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return inRange;
    }

    /**
     * Parses the server reply with the date pattern and stores it back in the same pattern as
     * displayDate. DateFormat.parse reads only as much text as the pattern needs, so a reply that
     * carries a time after the date is cut down to the date alone. A reply that does not begin
     * with a parsable date is only printed, and displayDate keeps its earlier value.
     */
    private void formatDisplayDate(String serverDate) {
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(serverDate);
            displayDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles notice_output and does nothing unless the stored login has an active institute or an
     * alternate login id. Every array element overwrites the shared fields, so only the last
     * element is acted on; if a later key is absent, the JSON exception leaves fields from two
     * elements mixed. Both publish dates empty means show now, otherwise the notice waits on the
     * date window.
     */
    Emitter.Listener showNotificationNotice=new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Read once so that both matching branches below choose the same API-level style for
            // the other-child alert.
            int sdkVersion =Build.VERSION.SDK_INT;
            final String data = args[0].toString();
            if(!prefs.getInstituteId().equals("") || !prefs.getAlternateLoginId().equals("")) {
                Log.i("show1", data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonNotice = jsonArray.getJSONObject(i);
                        noticeTitle = jsonNotice.getString("notice_title");
                        noticeBody = jsonNotice.getString("notice_body");
                        instituteId = jsonNotice.getString("institute_id");
                        classId = jsonNotice.getString("class_id");
                        // Example: a class_id of 3,5,7 becomes three entries, and the stored class
                        // id only has to equal one of them for the notice to reach this child.
                        classIds=classId.split(",");
                        section = jsonNotice.getString("section");
                        attachment=jsonNotice.getString("attachment");
                        publishOnDate = jsonNotice.getString("publish_on_date");
                        publishTillDate = jsonNotice.getString("publish_till_date");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only both dates empty counts as immediate; if just one is empty the dated branch
                // runs, isDateInRange cannot parse it, and the notice is logged as not matching.
                if (publishOnDate.equals("") && publishTillDate.equals("")) {
                    // Every institute linked to this login, comma separated; each entry is tested
                    // against the notice's institute to decide between the selected child and
                    // another child.
                    String[] instituteIds = prefs.getInstituteIds().split(",");
                   // check counts matches for the selected child and otherChildCount counts
                   // matches for other institutes; both persist across all loop passes, so each
                   // kind of alert fires at most once per event.
                   int otherChildCount=0, check = 0;

                    for (int j = 0; j < instituteIds.length; j++) {
                        // The notice is for the selected child when its institute equals both the
                        // active institute and this list entry. Example: list 12,34 with active
                        // institute 12 and a notice for 12 enters here on the first pass only.
                        if (instituteId.equals(prefs.getInstituteId()) && instituteId.equals(instituteIds[j])) {
                            // A non-empty class_id limits the notice to the listed classes; an
                            // empty one goes to the else branch and reaches every class of the
                            // institute.
                            if (!classId.equals("")) {
                                for (int p = 0; p < classIds.length; p++) {
                                    if (classIds[p].equals(prefs.getClassId())) {
                                        // Only an exact section match can use the image variant,
                                        // and only when the notice carries a non-empty attachment
                                        // path.
                                        if (section.equals(prefs.getSection())) {
                                            if (check == 0) {
                                                if(attachment.equals(""))
                                                showNoticeNotification();
                                                else
                                                    showNoticeNotificationWithImage();
                                            }
                                            check++;
                                        } else {
                                            // A notice without a section is meant for all sections
                                            // of the listed class and is shown in plain form even
                                            // when it has an attachment.
                                            if (section.equals("")) {
                                                if (check == 0) {
                                                    showNoticeNotification();
                                                }
                                                check++;
                                            }
                                        }

                                    }
                                }
                            } else {
                                // Institute-wide notice with no class restriction: shown in plain
                                // form, once per event.
                                if (check == 0) {
                                    showNoticeNotification();
                                }
                                check++;
                            }

                        } else {
                            // The notice belongs to another institute linked to this login.
                            // Example: list 12,34 with active 12 and a notice for 34 fails both
                            // tests on the first pass and lands here on the second.
                            if (instituteId.equals(instituteIds[j])) {
                                // Notice for another child of the same parent
                                if (otherChildCount == 0) {
                                    // The stored count must be numeric text; both branches store
                                    // one more than it, so 0 becomes 1 and 4 becomes 5.
                                    int prefcount = Integer.parseInt(prefs.getNoticeCount());
                                    if (prefcount == 0) {
                                        prefs.setNoticeCount("1");
                                    } else {
                                        prefs.setNoticeCount(String.valueOf(prefcount + 1));
                                    }

                                    // On API 26 and above the alert uses its own channel id 10001
                                    // with low importance and notification id 0, so a newer
                                    // other-child alert replaces the previous one.
                                    if (sdkVersion >= Build.VERSION_CODES.O) {
                                        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
                                        wakeLock.acquire();
                                        wakeLock.release();

                                        // The sound comes from the app's raw resource, addressed
                                        // by package name and resource id.
                                        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);
                                        context = getApplicationContext();

                                        // Tapping opens ParentDashboard on this path; the pre-26
                                        // branch below opens MainActivity instead.
                                        Intent notificationIntent = new Intent(context, ParentDashboard.class);
                                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                        // The single-argument constructor leaves the channel
                                        // unset; setChannelId further down supplies it before
                                        // build is called.
                                        notificationBuilder = new NotificationCompat.Builder(context);
                                        notificationBuilder.setSmallIcon(R.mipmap.p);
                                        notificationBuilder.setContentTitle("Another Child Notice");
                                        notificationBuilder.setAutoCancel(true);
                                        notificationBuilder.setSound(soundUri);
                                        notificationBuilder.setPriority(1);
                                        notificationBuilder.setOnlyAlertOnce(true);

                                        notificationBuilder.setShowWhen(true);
                                        notificationBuilder.setLights(0xff00ff00, 10000, 100);
                                        notificationBuilder.setDefaults(6);
                                        notificationBuilder.setContentIntent(pendingIntent);
                                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                                        // Creating a channel whose id already exists does not
                                        // change its lights, vibration or lockscreen settings, so
                                        // these values apply only the first time the channel is
                                        // made.
                                        NotificationChannel notificationChannel = new NotificationChannel("10001",
                                                "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_LOW);
                                        notificationChannel.enableLights(true);
                                        notificationChannel.setLightColor(Color.RED);
                                        notificationChannel.enableVibration(true);
                                        notificationChannel.setShowBadge(true);
                                        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                                        // The sound is played directly through a Ringtone on every
                                        // other-child alert, independent of what the channel
                                        // itself plays.
                                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                                        r.play();
                                        notificationBuilder.setChannelId("10001");
                                        // The channel is registered before notify, as a
                                        // notification naming an unknown channel is not shown on
                                        // API 26 and above.
                                        notificationManager.createNotificationChannel(notificationChannel);
                                        notificationManager.notify(0, notificationBuilder.build());
                                    } else {

                                        // Before API 26 there are no channels; the builder alone
                                        // carries sound, lights and priority, and tapping opens
                                        // MainActivity.
                                        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
                                        wakeLock.acquire();
                                        wakeLock.release();

                                        context = getApplicationContext();

                                        Intent notificationIntent = new Intent(context, MainActivity.class);
                                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);

                                        NotificationCompat.Builder mBuilder =
                                                new NotificationCompat.Builder(context);
                                        mBuilder.setSmallIcon(R.mipmap.p);
                                        mBuilder.setContentTitle("Another Child Notice");
                                        mBuilder.setAutoCancel(true);
                                        mBuilder.setShowWhen(true);
                                        mBuilder.setLights(0xff00ff00, 10000, 100);
                                        mBuilder.setSound(soundUri);
                                        mBuilder.setPriority(1);
                                        mBuilder.setContentIntent(pendingIntent);
                                        NotificationManager notificationManager =
                                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.notify(0, mBuilder.build());
                                    }
                                }
                                // Counted after the first alert so further list entries for the
                                // same institute add no more alerts or count increments in this
                                // event.
                                otherChildCount++;
                            }
                        }
                    }

                } else {
                    // Dated notice: shown only when the server date is known and falls inside the
                    // publish window, ends included. The matching below follows the immediate
                    // branch with fresh once-only counters.
                    if (displayDate != null && isDateInRange(publishOnDate,publishTillDate,displayDate)) {

                        String[] instituteIds = prefs.getInstituteIds().split(",");
                        int otherChildCount=0, check = 0;

                        for (int j = 0; j < instituteIds.length; j++) {
                            // Same selected-child test as in the immediate branch: notice
                            // institute equal to both the active institute and this list entry.
                            if (instituteId.equals(prefs.getInstituteId()) && instituteId.equals(instituteIds[j])) {
                                if (!classId.equals("")) {
                                    for (int p = 0; p < classIds.length; p++) {
                                        if (classIds[p].equals(prefs.getClassId())) {
                                            if (section.equals(prefs.getSection())) {
                                                if (check == 0) {

                                                    if (attachment.equals(""))
                                                        showNoticeNotification();
                                                    else
                                                        showNoticeNotificationWithImage();
                                                }
                                                check++;
                                            } else {
                                                // An empty section still means every section of the
                                                // listed class, and the attachment image is not
                                                // loaded for it.
                                                if (section.equals("")) {
                                                    if (check == 0) {

                                                        showNoticeNotification();
                                                    }
                                                    check++;
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    // Institute-wide dated notice, shown once in plain form.
                                    if (check == 0) {

                                        showNoticeNotification();
                                    }
                                    check++;
                                }

                            } else {
                                // Another institute linked to this login; it is counted and
                                // alerted at most once per event.
                                if (instituteId.equals(instituteIds[j])) {
                                    // Notice for another child of the same parent
                                    if (otherChildCount == 0) {
                                        // The same increment of the stored counter as in the
                                        // immediate branch; the stored value must parse as an int.
                                        int prefcount = Integer.parseInt(prefs.getNoticeCount());
                                        if (prefcount == 0) {
                                            prefs.setNoticeCount("1");
                                        } else {
                                            prefs.setNoticeCount(String.valueOf(prefcount + 1));
                                        }

                                        // Uses low-importance channel 10001 and notification id 0,
                                        // matching the immediate branch's other-child alert.
                                        if (sdkVersion >= Build.VERSION_CODES.O) {
                                            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
                                            wakeLock.acquire();
                                            wakeLock.release();

                                            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);
                                            context = getApplicationContext();

                                            Intent notificationIntent = new Intent(context, ParentDashboard.class);
                                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                            notificationBuilder = new NotificationCompat.Builder(context);
                                            notificationBuilder.setSmallIcon(R.mipmap.p);
                                            notificationBuilder.setContentTitle("Another Child Notice");
                                            notificationBuilder.setAutoCancel(true);
                                            notificationBuilder.setSound(soundUri);
                                            notificationBuilder.setPriority(1);
                                            notificationBuilder.setOnlyAlertOnce(true);

                                            notificationBuilder.setShowWhen(true);
                                            notificationBuilder.setLights(0xff00ff00, 10000, 100);
                                            notificationBuilder.setDefaults(6);
                                            notificationBuilder.setContentIntent(pendingIntent);
                                            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                                            NotificationChannel notificationChannel = new NotificationChannel("10001",
                                                    "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_LOW);
                                            notificationChannel.enableLights(true);
                                            notificationChannel.setLightColor(Color.RED);
                                            notificationChannel.enableVibration(true);
                                            notificationChannel.setShowBadge(true);
                                            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                                            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                                            r.play();
                                            notificationBuilder.setChannelId("10001");
                                            notificationManager.createNotificationChannel(notificationChannel);
                                            notificationManager.notify(0, notificationBuilder.build());
                                        } else {

                                            // Pre-26 path without a channel; tapping opens
                                            // MainActivity.
                                            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
                                            wakeLock.acquire();
                                            wakeLock.release();

                                            context = getApplicationContext();

                                            Intent notificationIntent = new Intent(context, MainActivity.class);
                                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);

                                            NotificationCompat.Builder mBuilder =
                                                    new NotificationCompat.Builder(context);
                                            mBuilder.setSmallIcon(R.mipmap.p);
                                            mBuilder.setContentTitle("Another Child Notice");
                                            mBuilder.setAutoCancel(true);
                                            mBuilder.setShowWhen(true);
                                            mBuilder.setLights(0xff00ff00, 10000, 100);
                                            mBuilder.setSound(soundUri);
                                            mBuilder.setPriority(1);
                                            mBuilder.setContentIntent(pendingIntent);
                                            NotificationManager notificationManager =
                                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            notificationManager.notify(0, mBuilder.build());

                                        }
                                    }
                                    otherChildCount++;
                                }
                            }
                        }

                    }else {
                        // Reached when displayDate is still null or lies outside the window;
                        // nothing is stored for a later attempt.
                        Log.i("show1","not match date");
                    }
                }
            }
        }
    };
    Emitter.Listener showNotificationChat=new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            final String chatdata = args[0].toString();
                try {

                    JSONArray jsonArray = new JSONArray(chatdata);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonChat = jsonArray.getJSONObject(i);
                        jsonChat.getString("mobile");
                        jsonChat.getString("message");
                        jsonChat.getString("sl_user");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

        }
    };
    /**
     * Handles fee_notification with the same login guard and last-element-wins parsing as the
     * notice listener, but addresses one student. Institute, class, section and student id must
     * each equal the stored values exactly; class_id is not split on commas here. A match posts
     * the fee's title and body through the plain notice notification.
     */
    Emitter.Listener showNotificationFee=new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            final String feeData = args[0].toString();
            if(!prefs.getInstituteId().equals("") || !prefs.getAlternateLoginId().equals("")) {

                try {
                    JSONArray jsonArray = new JSONArray(feeData);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonNotice = jsonArray.getJSONObject(i);
                        noticeTitle = jsonNotice.getString("notice_title");
                        noticeBody = jsonNotice.getString("notice_body");
                        instituteId = jsonNotice.getString("institute_id");
                        classId = jsonNotice.getString("class_id");
                        section = jsonNotice.getString("section");
                        // student_id is read last, so if it is absent the earlier studentId stays
                        // in place, which is null until some fee event has carried one.
                        studentId = jsonNotice.getString("student_id");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] instituteIds = prefs.getInstituteIds().split(",");

                // No once-only counter here: each list entry equal to the active institute posts
                // again, and since the post reuses a fixed id the latest replaces the earlier one.
                for (int j = 0; j < instituteIds.length; j++) {
                    if (instituteId.equals(prefs.getInstituteId()) && instituteId.equals(instituteIds[j])) {
                        if (classId.equals(prefs.getClassId())) {
                            if (section.equals(prefs.getSection())) {
                                if (studentId.equals(prefs.getStudentId())) {
                                    showNoticeNotification();
                                }
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Handles attendanceNotification by logging the payload when a login is stored; it posts no
     * notification.
     */
    Emitter.Listener attendanceNotification=new Emitter.Listener() {
        @Override
        public void call(Object... args) {


            final String notificationData = args[0].toString();
            if(!prefs.getInstituteId().equals("") || !prefs.getAlternateLoginId().equals("")) {

                Log.i("show1",notificationData);
            }

        }
    };
    /**
     * Handles class_started_output. Only elements whose institute_id equals the active institute
     * are copied into locals, the last such element winning, and its teacher and subject names are
     * saved to preferences. A notification follows only when institute, class and session all
     * match; an Online Class broadcast uses the join-class alert for an empty or matching section,
     * and any other broadcast uses the live-video alert for All Section or a matching section.
     */
    Emitter.Listener showNotificationLiveClass=new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            final String liveClassData = args[0].toString();
            Log.i("show1 ", "showNotificationLiveClass"+liveClassData);
            if (!prefs.getInstituteId().equals("") || !prefs.getAlternateLoginId().equals("")) {

                // Locals start empty, so an array with no element for this institute leaves
                // class_id empty and the class test below fails unless the stored class is also
                // empty.
                String teacherName="";
                String section="";
                String subjectName="";
                String class_id="";
                String session_id="";
                String broadCastSession="";

                try {
                    JSONArray jsonArray = new JSONArray(liveClassData);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonLiveClass = jsonArray.getJSONObject(i);
                        if (prefs.getInstituteId().equals(jsonLiveClass.getString("institute_id"))) {
                            // Written to the shared field, so a later event with no matching
                            // element is still compared against this value.
                            instituteId = jsonLiveClass.getString("institute_id");
                            teacherName=jsonLiveClass.getString("teacher_name");
                            class_id=jsonLiveClass.getString("class_id");
                            session_id=jsonLiveClass.getString("session_id");
                            section=jsonLiveClass.getString("section");
                            subjectName=jsonLiveClass.getString("subject_name");
                            broadCastSession=jsonLiveClass.getString("broadcastSessionId");

                            if (prefs.getInstituteId().equals(instituteId)) {
                                // Saves the names through a second TeacherPreferences instance
                                // built on the application context.
                                TeacherPreferences teacherPreferences = new TeacherPreferences(getApplicationContext());
                                teacherPreferences.setLiveClassTeacherName(teacherName);
                                teacherPreferences.setLiveClassSubjectName(subjectName);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(instituteId.equals(prefs.getInstituteId()))
                {
                    if(class_id.equals(prefs.getClassId()))
                    {
                        if(session_id.equals(prefs.getSessionId()))
                        {
                            // The broadcast session text picks the alert: the literal Online Class
                            // leads to the join-class screen, any other value is passed on as the
                            // broadcast id for live video.
                            if(broadCastSession.equals("Online Class"))
                            {
                                // For an online class the all-sections marker is an empty section.
                                if(section.equals("") || section.equals(prefs.getSection()))
                                {
                                    showOnlineClassNotification(teacherName,subjectName,broadCastSession);
                                }
                            }else {
                                // For a live broadcast the all-sections marker is the text All
                                // Section rather than an empty string.
                                if(section.equals("All Section")|| section.equals(prefs.getSection()))
                                {
                                    showLiveClassNotification(teacherName,subjectName,broadCastSession);
                                }
                            }
                        }
                    }
                }


            }

        }
    };

    /**
     * Returning null means the service cannot be bound; it runs only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets prefs before any listener exists, builds and connects the socket, starts the date
     * request, registers the listeners, and finally creates the handler and the repeating task
     * outside the try so socket failures do not stop them.
     */
    @Override
    public void onCreate() {

        prefs=new TeacherPreferences(getApplicationContext());
        destroyed = false;

        try {

            // The socket endpoint comes from a string resource.
            String url_socket=getResources().getString(R.string.url_socket);
        try {
            // The platform's default hostname check is kept on the OkHttp client.
            HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            // Validate the server certificate against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The trust manager is cast to X509TrustManager because OkHttp's sslSocketFactory
            // overload takes both the factory and that trust manager.
            X509TrustManager x509trustmanager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, null);

            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // One OkHttpClient serves as both the WebSocket factory and the HTTP call factory,
                // so both Socket.IO transports use the same TLS settings.
                OkHttpClient.Builder client = new OkHttpClient.Builder();
                client.hostnameVerifier(hostnameVerifier);
                client.sslSocketFactory(sslSocketFactory,x509trustmanager);
                OkHttpClient defaultClient = client.build();

                IO.Options options = new IO.Options();
                options.webSocketFactory=defaultClient;
                options.callFactory=defaultClient;

                // IO.socket only parses the URL and builds the client, throwing URISyntaxException
                // for a malformed one; connect starts the handshake and returns without waiting.
                socket=IO.socket(url_socket,options);
                socket.connect();

                // Starts the date request right after connecting; until its reply arrives,
                // displayDate stays null and dated notices are rejected.
                fetchServerDateTime();

        } catch (URISyntaxException e) {
            // The rethrown RuntimeException is caught by the outer catch, which skips every
            // socket.on registration below.
            Log.i("show1",e.getMessage().toString());
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // These failures are only logged; socket is then still null, so the first socket.on
            // below throws into the outer catch.
            e.printStackTrace();
            Log.i("show1",e.getMessage().toString());
        }

            // Connect, connect-error, timeout and reconnect events only log or do nothing;
            // reconnection itself is left to the Socket.IO client's own behaviour.
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
               Log.i("show1","connect");
            }
        });

            socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
            }
        });
            socket.on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
            }
        });
            socket.on(Socket.EVENT_RECONNECT, new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
            }
        });

            // Each server event name maps to one listener field defined above; the names must
            // match what the server emits.
            socket.on("notice_output",showNotificationNotice);

            socket.on("communicate_chat_output", showNotificationChat);
            socket.on("fee_notification", showNotificationFee);
            socket.on("attendanceNotification", attendanceNotification);
        socket.on("class_started_output",showNotificationLiveClass);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Created after the socket block so a failed socket setup does not prevent periodicTask
        // from being scheduled or later removed.
        handler = new Handler();
        schedulePeriodic();

    }

    @Override
    public void onDestroy() {

        // Removes the pending periodicTask post before closing the socket, so the handler keeps no
        // queued callback after destruction.
        destroyed = true;
        handler.removeCallbacks(periodicTask);
        socket.disconnect();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            // Foreground id 1001 differs from the ids 0 and 1002 used for posted alerts, so no
            // alert replaces the ongoing notification.
            startForeground(1001, foregroundNotification());
        }
        catch (Exception e)
        {
            // If promotion fails, the exception is only printed and the service keeps running as
            // an ordinary started service.
            e.printStackTrace();
        }
        // START_NOT_STICKY: after the system kills the process the service is not recreated by
        // itself; onTaskRemoved handles the task being swiped away.
        return START_NOT_STICKY;
    }

    /** The notification that a foreground service shows while it runs, on a quiet channel of its own. */
    private Notification foregroundNotification() {
        // On API 26 and above the minimum-importance channel is created before building; creating
        // it again on later starts leaves the user's channel settings as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("progati_service", "School notices", NotificationManager.IMPORTANCE_MIN));
        // On releases before API 26 the compat builder ignores the channel id it is given.
        return new NotificationCompat.Builder(this, "progati_service").setSmallIcon(R.mipmap.p)
                .setContentTitle("Progati").setContentText("Waiting for school notices").build();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Targets this same service class with an explicit intent, limited to this package, after
        // the user removes the app's task.
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.setPackage(getPackageName());
        try
        {
            // startService can throw when the platform refuses a background start; the exception
            // is printed and no restart happens.
            startService(restartService);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean stopService(Intent name) {
        super.onDestroy();
        // Disconnects and clears the socket before handing the stop request to the superclass.
        socket.disconnect();
        socket = null;
        return super.stopService(name);
    }

    /**
     * Posts the current noticeTitle and noticeBody, choosing the tap target from the stored login
     * status: 1 opens ParentDashboard with a noticeclick extra, 0 opens SignInPin with the stored
     * sign-in fields, and an empty status posts nothing. On API 26 and above it uses the
     * high-importance channel my_notification_channel_1 and id 1002; below that it uses id 0.
     */
    public void showNoticeNotification()
    {
        context = getApplicationContext();

        int sdkVersion =Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.O)
        {
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire();
            wakeLock.release();

            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);
            context = getApplicationContext();

            String channelId = "my_notification_channel_1";
            NotificationManager mNotiM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel is looked up first so it is created, and the ringtone played, only on
            // the first call; after that the channel's stored settings apply and this block is
            // skipped.
            NotificationChannel notificationChannel = mNotiM.getNotificationChannel(channelId);

            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, "my_notification_channel",
                        NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                notificationChannel.setDescription("my_package_first_channel");
                // Vibration stays off on the shared channel only if this method creates it first;
                // the live-class methods create the same channel id with vibration on.
                notificationChannel.enableVibration(false);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                r.play();
                mNotiM.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

            // A status other than 1 or 0 leaves the content intent null, so the notice is still
            // posted but without a tap target.
            if(!prefs.getLoginStatus().equals("")) {

                Intent si = null;
                PendingIntent priorityCall = null;

                if (prefs.getLoginStatus().equals("1")) {
                    si = new Intent(context, ParentDashboard.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("noticeclick","1");
                    si.putExtras(bundle);
                    si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 0 with flags 0: if an equal PendingIntent already exists, that
                    // existing one is returned with its original extras.
                    priorityCall=PendingIntent.getActivity(MyService.this, 0, si, 0);


                } else if(prefs.getLoginStatus().equals("0")) {
                    // Marks that sign-in is reached from a notification; on API 26 and above only
                    // this branch sets the flag, whereas the pre-26 path sets it before checking
                    // the status.
                    prefs.setFromNotification("1");
                    si=new Intent(getApplicationContext(), SignInPin.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("username",prefs.getUsername());
                    bundle.putString("password",prefs.getPassword());
                    bundle.putString("userType","PARENT");
                    bundle.putString("pintype","0");
                    bundle.putString("id",prefs.getUserId());
                    si.putExtras(bundle);
                    si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    priorityCall=PendingIntent.getActivity(MyService.this, 0, si, 0);
                }

                mBuilder.setContentTitle(noticeTitle);
                mBuilder.setSmallIcon(R.mipmap.p);
                mBuilder.setContentText(noticeBody);
                // On API 26 and above the channel's settings govern sound, vibration and lights,
                // so these builder calls take effect mainly on the compat path.
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(priorityCall);
                mBuilder.setSound(soundUri);
                mBuilder.setPriority(1);
                mBuilder.setOnlyAlertOnce(true);

                mBuilder.setShowWhen(true);
                mBuilder.setLights(0xff00ff00, 10000, 100);
                // Id 1002 is shared by all four alert methods on API 26 and above, so each new
                // alert replaces the previous one.
                mNotiM.notify(1002, mBuilder.build());


            }


        } else {

            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire();
            wakeLock.release();

            // On this path the from-notification flag is set before the status check, even when
            // nothing ends up being posted.
            prefs.setFromNotification("1");
            if(!prefs.getLoginStatus().equals("")) {
                Intent notificationIntent = null;
                if (prefs.getLoginStatus().equals("1")) {
                    notificationIntent = new Intent(context, ParentDashboard.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("noticeclick","1");
                    notificationIntent.putExtras(bundle);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if(prefs.getLoginStatus().equals("0")) {
                    notificationIntent=new Intent(context,SignInPin.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("username",prefs.getUsername());
                    bundle.putString("password",prefs.getPassword());
                    bundle.putString("userType","PARENT");
                    bundle.putString("pintype","0");
                    bundle.putString("id",prefs.getUserId());
                    notificationIntent.putExtras(bundle);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
                // so the intent built for the current status is the one delivered.
                PendingIntent pendingIntent
                        = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);


                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.mipmap.p);
                builder.setContentTitle(noticeTitle);
                builder.setAutoCancel(true);
                builder.setShowWhen(true);
                builder.setContentText(noticeBody);
                builder.setLights(0xff00ff00, 10000, 100);
                builder.setSound(soundUri);
                builder.setPriority(1);
                builder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 0 is used by every alert posted before API 26, including other-child alerts,
                // so each replaces the last.
                notificationManager.notify(0, builder.build());

            }
        }
    }

    /**
     * Same flow as showNoticeNotification, plus a large icon loaded from the notice's attachment
     * path appended to the base URL resource. The image is fetched and decoded on the calling
     * thread before the notification is built; if the request fails or the data does not decode,
     * bitmap stays null and the notice is posted without a large icon.
     */
    public void showNoticeNotificationWithImage()
    {
        context = getApplicationContext();

        int sdkVersion =Build.VERSION.SDK_INT;
        Bitmap bitmap = null;
        if (sdkVersion >= Build.VERSION_CODES.O)
        {
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire();
            wakeLock.release();

            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);
            context = getApplicationContext();

            String channelId = "my_notification_channel_1";
            NotificationManager mNotiM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = mNotiM.getNotificationChannel(channelId);

            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, "my_notification_channel",
                        NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                notificationChannel.setDescription("my_package_first_channel");
                notificationChannel.enableVibration(false);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                r.play();
                mNotiM.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

            if(!prefs.getLoginStatus().equals("")) {

                Intent si = null;
                PendingIntent priorityCall = null;

                if (prefs.getLoginStatus().equals("1")) {
                    si = new Intent(context, ParentDashboard.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("noticeclick","1");
                    si.putExtras(bundle);
                    si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    priorityCall=PendingIntent.getActivity(MyService.this, 0, si, 0);


                } else if(prefs.getLoginStatus().equals("0")) {
                    prefs.setFromNotification("1");
                    si=new Intent(getApplicationContext(), SignInPin.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("username",prefs.getUsername());
                    bundle.putString("password",prefs.getPassword());
                    bundle.putString("userType","PARENT");
                    bundle.putString("pintype","0");
                    bundle.putString("id",prefs.getUserId());
                    si.putExtras(bundle);
                    si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    priorityCall=PendingIntent.getActivity(MyService.this, 0, si, 0);
                }

                try {

                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // attachment is treated as a path relative to the base URL string and joined
                    // to it directly.
                    URL url = new URL(getResources().getString(R.string.url)+""+attachment);
                    InputStream input = (InputStream) url.getContent();
                    // decodeStream returns null for data that is not an image, and setLargeIcon
                    // then shows no large icon.
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }


                mBuilder.setContentTitle(noticeTitle);
                mBuilder.setSmallIcon(R.mipmap.p);
                mBuilder.setLargeIcon(bitmap);
                mBuilder.setContentText(noticeBody);
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(priorityCall);
                mBuilder.setSound(soundUri);
                mBuilder.setPriority(1);
                mBuilder.setOnlyAlertOnce(true);

                mBuilder.setShowWhen(true);
                mBuilder.setLights(0xff00ff00, 10000, 100);
                mNotiM.notify(1002, mBuilder.build());


            }


        } else {
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire();
            wakeLock.release();
            // Flag set before the status check, as in the plain variant.
            prefs.setFromNotification("1");
            if(!prefs.getLoginStatus().equals("")) {
                Intent notificationIntent = null;
                if (prefs.getLoginStatus().equals("1")) {
                    notificationIntent = new Intent(context, ParentDashboard.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("noticeclick","1");
                    notificationIntent.putExtras(bundle);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if(prefs.getLoginStatus().equals("0")) {
                    notificationIntent=new Intent(context,SignInPin.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("username",prefs.getUsername());
                    bundle.putString("password",prefs.getPassword());
                    bundle.putString("userType","PARENT");
                    bundle.putString("pintype","0");
                    bundle.putString("id",prefs.getUserId());
                    notificationIntent.putExtras(bundle);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

                try {

                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // Same relative-path join as in the API 26 branch; the download happens before
                    // the PendingIntent is created.
                    URL url = new URL(getResources().getString(R.string.url)+""+attachment);
                    InputStream input = (InputStream) url.getContent();
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                PendingIntent pendingIntent
                        = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);


                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.mipmap.p);
                builder.setContentTitle(noticeTitle);
                builder.setAutoCancel(true);
                builder.setShowWhen(true);
                builder.setLargeIcon(bitmap);
                builder.setContentText(noticeBody);
                builder.setLights(0xff00ff00, 10000, 100);
                builder.setSound(soundUri);
                builder.setPriority(1);
                builder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, builder.build());

            }
        }
    }

    /**
     * Announces a started live broadcast with teacher and subject in the text. With login status 1
     * a tap opens LiveVideoPlay carrying the broadcast id as broadcastSessionId; with 0 it goes to
     * SignInPin like the notice methods; an empty status posts nothing.
     */
    public void showLiveClassNotification(String teacherName,String subjectName,String broadCastSession)
    {
        context = getApplicationContext();

        int sdkVersion =Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.O)
        {
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire();
            wakeLock.release();

            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);
            context = getApplicationContext();

            String channelId = "my_notification_channel_1";
            NotificationManager mNotiM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = mNotiM.getNotificationChannel(channelId);

            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, "my_notification_channel",
                        NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                notificationChannel.setDescription("my_package_first_channel");
                // Vibration is on here, but it takes effect only if this call is the one that
                // creates the shared channel.
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                r.play();
                mNotiM.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

            if(!prefs.getLoginStatus().equals("")) {

                Intent si = null;
                PendingIntent priorityCall = null;

                if (prefs.getLoginStatus().equals("1")) {
                    // The broadcast session value from the event is handed to the player screen as
                    // its only extra.
                    si = new Intent(context, LiveVideoPlay.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("broadcastSessionId",broadCastSession);
                    si.putExtras(bundle);
                    si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    priorityCall=PendingIntent.getActivity(MyService.this, 0, si, 0);


                } else if(prefs.getLoginStatus().equals("0")) {
                    prefs.setFromNotification("1");
                    si=new Intent(getApplicationContext(), SignInPin.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("username",prefs.getUsername());
                    bundle.putString("password",prefs.getPassword());
                    bundle.putString("userType","PARENT");
                    bundle.putString("pintype","0");
                    bundle.putString("id",prefs.getUserId());
                    si.putExtras(bundle);
                    si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    priorityCall=PendingIntent.getActivity(MyService.this, 0, si, 0);
                }

                mBuilder.setContentTitle("Your Online Class Start");
                mBuilder.setSmallIcon(R.mipmap.p);
                mBuilder.setContentText("Teacher :"+teacherName+" Subject :"+subjectName);
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setContentIntent(priorityCall);
                mBuilder.setSound(soundUri);
                mBuilder.setPriority(1);
                mBuilder.setOnlyAlertOnce(true);

                mBuilder.setAutoCancel(true);
                mBuilder.setShowWhen(true);
                mBuilder.setLights(0xff00ff00, 10000, 100);
                mNotiM.notify(1002, mBuilder.build());


            }


        } else {
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire();
            wakeLock.release();
            prefs.setFromNotification("1");
            if(!prefs.getLoginStatus().equals("")) {
                Intent notificationIntent = null;
                if (prefs.getLoginStatus().equals("1")) {
                    // FLAG_UPDATE_CURRENT on this path means the newest broadcast id replaces the
                    // one held by any earlier matching pending intent.
                    notificationIntent = new Intent(context, LiveVideoPlay.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("broadcastSessionId",broadCastSession);
                    notificationIntent.putExtras(bundle);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if(prefs.getLoginStatus().equals("0")) {
                    notificationIntent=new Intent(context,SignInPin.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("username",prefs.getUsername());
                    bundle.putString("password",prefs.getPassword());
                    bundle.putString("userType","PARENT");
                    bundle.putString("id",prefs.getUserId());
                    bundle.putString("pintype","0");
                    notificationIntent.putExtras(bundle);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

                PendingIntent pendingIntent
                        = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);


                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.mipmap.p);
                builder.setContentTitle("Your Online Class Start");

                builder.setShowWhen(true);
                builder.setAutoCancel(true);
                builder.setContentText("Teacher :"+teacherName+" Subject :"+subjectName);
                builder.setLights(0xff00ff00, 10000, 100);
                builder.setSound(soundUri);
                builder.setPriority(1);
                builder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, builder.build());

            }
        }
    }

    /**
     * Announces an online class with the teacher's first name and the subject. Status 1 opens
     * StudentJoinClass with no extras, 0 opens SignInPin with the stored sign-in fields, and an
     * empty status posts nothing; ids and channel follow the other alert methods.
     */
    public void showOnlineClassNotification(String teacherName,String subjectName,String broadCastSession)
    {
        context=getApplicationContext();
        int sdkVersion =Build.VERSION.SDK_INT;

        if(sdkVersion >=Build.VERSION_CODES.O)
        {
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire();
            wakeLock.release();

            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);
            context = getApplicationContext();

            String channelId = "my_notification_channel_1";
            NotificationManager mNotiM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = mNotiM.getNotificationChannel(channelId);

            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, "my_notification_channel",
                        NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                notificationChannel.setDescription("my_package_first_channel");
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                r.play();
                mNotiM.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

            if(!prefs.getLoginStatus().equals("")) {

                Intent si = null;
                PendingIntent priorityCall = null;

                if (prefs.getLoginStatus().equals("1")) {
                    si = new Intent(context, StudentJoinClass.class);
                    si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    priorityCall=PendingIntent.getActivity(MyService.this, 0, si, 0);
                } else if(prefs.getLoginStatus().equals("0")) {
                    prefs.setFromNotification("1");
                    si=new Intent(getApplicationContext(), SignInPin.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("username",prefs.getUsername());
                    bundle.putString("password",prefs.getPassword());
                    bundle.putString("userType","PARENT");
                    Log.i("show1","myserves id"+prefs.getUserId());
                    bundle.putString("id",prefs.getUserId());
                    bundle.putString("pintype","0");
                    si.putExtras(bundle);
                    si.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    priorityCall=PendingIntent.getActivity(MyService.this, 0, si, 0);

                }

                // Only the first name is shown; a single-word name is shown whole
                int spaceIndex = teacherName.indexOf(" ");
                // Example: for teacher_name Alpha Beta Gamma the first space is at index 5, giving
                // Alpha; an empty name stays empty.
                String first_name= spaceIndex >= 0 ? teacherName.substring(0, spaceIndex) : teacherName;

                mBuilder.setContentTitle("Your Online Class Start");
                mBuilder.setSmallIcon(R.mipmap.p);
                mBuilder.setContentText("Teacher :"+first_name+" Subject :"+subjectName);
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setContentIntent(priorityCall);
                mBuilder.setSound(soundUri);
                mBuilder.setPriority(1);
                mBuilder.setOnlyAlertOnce(true);

                mBuilder.setAutoCancel(true);
                mBuilder.setShowWhen(true);
                mBuilder.setLights(0xff00ff00, 10000, 100);
                mNotiM.notify(1002, mBuilder.build());


            }


        }
        else {

            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire();
            wakeLock.release();
            prefs.setFromNotification("1");

            if(!prefs.getLoginStatus().equals("")) {

                Intent notificationIntent = null;

                if (prefs.getLoginStatus().equals("1")) {
                    // Pre-26 path: StudentJoinClass is opened in a new task with no extras.
                    notificationIntent = new Intent(context, StudentJoinClass.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if(prefs.getLoginStatus().equals("0")) {
                    notificationIntent=new Intent(context,SignInPin.class);

                    Bundle bundle=new Bundle();
                    bundle.putString("username",prefs.getUsername());
                    bundle.putString("password",prefs.getPassword());
                    bundle.putString("userType","PARENT");
                    Log.i("show1","myserves id "+prefs.getUserId());
                    bundle.putString("id",prefs.getUserId());
                    bundle.putString("pintype","0");
                    notificationIntent.putExtras(bundle);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                }
                PendingIntent pendingIntent
                        = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.transitionsound);

                // Only the first name is shown; a single-word name is shown whole
                int spaceIndex = teacherName.indexOf(" ");
                String first_name= spaceIndex >= 0 ? teacherName.substring(0, spaceIndex) : teacherName;

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.mipmap.p);
                builder.setContentTitle("Your Online Class Start");
                builder.setShowWhen(true);
                builder.setAutoCancel(true);
                builder.setContentText("Teacher :"+first_name+" Subject :"+subjectName);
                builder.setLights(0xff00ff00, 10000, 100);
                builder.setSound(soundUri);
                builder.setPriority(1);
                builder.setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0,builder.build());

            }
        }
    }

    /**
     * Runs on the handler's looper every 5000 ms and does nothing beyond posting itself again,
     * until onDestroy removes it.
     */
    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            // Schedule the next run of this task
            schedulePeriodic();
        }
    };

    // Method to schedule the task
    private synchronized void schedulePeriodic() {
        // Post the 'periodicTask' Runnable onto the UI handler
        handler.postDelayed(periodicTask, 5000);
    }

    /**
     * Builds a new Volley queue for a single GET to the base URL plus fetchDateTime. Volley
     * delivers the reply on the main thread, where formatDisplayDate stores it; an error is only
     * logged and displayDate is left unchanged. Within this class it is called only from onCreate,
     * so displayDate holds the server date as of service creation.
     */
    public void fetchServerDateTime() {

        RequestQueue requestQueue = Volley.newRequestQueue(MyService.this);
        // The endpoint name is appended directly to the base URL string, with nothing inserted
        // between them.
        String url = getResources().getString(R.string.url)+"fetchDateTime";


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        formatDisplayDate(response);

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.w("show1", "onErrorResponse: " + error.getMessage());
            }
        });

        requestQueue.add(stringRequest);
    }

}
