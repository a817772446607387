/*
 * Drives the app's live and online class screens in Robolectric against a local backend, while the
 * test plays the other device through a socket.io peer, HTTP form posts and a raw TCP stream to
 * the RTMP end. listen() connects the peer and records its events into heard. Each test then logs
 * in, opens a screen from a dashboard tile or a notification, and checks both what the app shows
 * and what the peer heard or the server answers. startLive and bindBroadcasterService stand in for
 * the system's bindService, and startMyService for its startService. announce only reaches the app
 * after startMyService has waited for the service's socket. close() lets go of the peer, the
 * service's socket and the publisher after each test.
 */
package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralavo.android.login.R;
import com.bralavo.progati.login.SDK.LiveVideoBroadcaster;
import com.bralavo.progati.login.liveVideoBroadcaster.LiveVideoBroadcasterActivity;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Live and online classes against the backend replacement: the teacher's screens from the
 * dashboard's tiles, the student's from MyService's notifications. The other side of each class
 * (a student's or a teacher's device) is played by this test over the server's own HTTP, socket.io
 * and RTMP ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class LiveClassTest {
    /**
     * The shared tail of every form body sent to the server; callers put their own fields first
     * and end with this.
     */
    static final String CREDS = "user_db=progati_demo&institute_database=progati_demo&hash_string=5f2b9c1e7a4d&api_key=progati-local-key";
    /**
     * The Robolectric application; its shadow records started activities, started services and
     * bind requests, which the helpers read back.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is an event name, a space, then the string form of the event's first argument. It
     * is copy-on-write because socket.io callbacks add entries from their own threads while the
     * test thread scans the list in await.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Set only by listen(), so it stays null in tests that never call it; close() checks for that.
     */
    Socket peer;
    /**
     * Set by startMyService; close() shuts its socket only when a test built the service.
     */
    MyService service;
    /**
     * The raw stream to the RTMP end, opened only by the player test.
     */
    java.net.Socket publisher;

    /** A failure tells what the other device heard and which notifications the app showed. */
    @Rule
    public final TestRule report = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // Only AssertionError is rewrapped; any other throwable passes through unchanged.
            try {
                base.evaluate();
            } catch (AssertionError e) {
                List<String> shown = new java.util.ArrayList<>();
                // Each notification posted during the test is listed with its title and the intent
                // its tap would send, or null when it has no content intent.
                for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
                    shown.add(n.extras.getString(Notification.EXTRA_TITLE) + " " + (n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent()));
                TeacherPreferences p = new TeacherPreferences(app);
                // The original error is kept as the cause, so its stack trace survives in the
                // report.
                throw new AssertionError(e.getMessage() + "; heard " + heard + "; notified " + shown + "; prefs " + p.getInstituteId() + "/" + p.getClassId() + "/" + p.getSessionId() + "/" + p.getSection() + "/" + p.getLoginStatus(), e);
            }
        }
    };

    @After
    public void close() throws Exception {
        if (peer != null) peer.disconnect();
        if (service != null) service.socket.close(); // the service's socket ends with its device, not in the next test
        if (publisher != null) publisher.close();
    }

    /** Job 1 and 2: the Live Class tile starts a class; the broadcaster streams, announces it, counts and lists students, stops it. */
    @Test
    public void liveClassTileStartsAClassThatStudentsJoin() throws Exception {
        // The peer must be listening before the broadcaster starts, or the class_started_output
        // event would be missed.
        listen();
        Activity live = tile(Login.teacher("9000000002"), "Live Class");
        choose(live, "Class V", "B", "Mathematics");
        // true makes startLive press the start button itself; the broadcaster returned is already
        // showing its live status.
        LiveVideoBroadcasterActivity broadcaster = (LiveVideoBroadcasterActivity) startLive(live, true);
        await(() -> heard.stream().anyMatch(e -> e.startsWith("class_started_output") && e.contains("\"section\":\"B\"")
                && e.contains("\"teacher_name\":\"Rahul Das\"") && e.contains("\"subject_name\":\"Mathematics\"")));
        // last() returns the first object of the newest class_started_output, whose session id is
        // used below to ask the server whether the class still runs.
        String id = new JSONObject(last("class_started_output")).getString("broadcastSessionId");
        assertTrue(post("classroomBroadcast/ifClassBroadcastRunning", "class_id=1&session_id=2&section=B&user_sl=2&" + CREDS).contains("Rahul Das"));

        // As the student's device: a connect with section roll B-2 should raise the broadcaster's
        // student count to 1.
        peer.emit("student_connect_input", student("B-2"));
        TextView count = broadcaster.findViewById(R.id.viewStudent);
        await(() -> count.getText().toString().equals("1"));
        count.performClick();
        // Tapping the count opens a dialog whose list holds the joined students.
        ListView joined = ShadowDialog.getLatestDialog().findViewById(R.id.connectStudentListView);
        assertEquals("Kabir Khan", ((com.bralavo.progati.login.liveVideoBroadcaster.StudentItem) joined.getAdapter().getItem(0)).getName());
        ShadowDialog.getLatestDialog().dismiss();
        // A disconnect with the same section roll brings the count back to 0.
        peer.emit("student_disconnect_input", student("B-2"));
        await(() -> count.getText().toString().equals("0"));

        // Leaving the broadcaster stops the class: the stored running flag turns "0" and the
        // server reports the session as "0".
        broadcaster.onBackPressed();
        await(() -> "0".equals(new AppPreferences(app).getBroadcastRunning()));
        assertTrue(post("classroomBroadcast/ifClassBroadcast", "broadcast_session_id=" + id + "&user_sl=2&" + CREDS).contains("\"0\""));
    }

    /** Job 2: the resolution dialog offers the camera's resolutions and the chosen one is the current one next time. */
    @Test
    public void resolutionDialogSetsTheChosenResolution() throws Exception {
        Intent intent = new Intent(app, LiveVideoBroadcasterActivity.class).putExtra("broadcastSessionId", "0");
        // The binding must be in place before the activity starts, since the activity binds to the
        // engine during its lifecycle.
        bindBroadcasterService();
        Activity broadcaster = Screens.start(intent);
        Screens.settle(300);
        broadcaster.findViewById(R.id.settings_button).performClick();
        Screens.settle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The settings button opens a single-choice list of the camera's resolutions; three are
        // expected here.
        assertEquals(3, dialog.getListView().getCount());
        // Position 2 is chosen; reopening the dialog must show that same position checked.
        dialog.getListView().performItemClick(null, 2, 2);
        Screens.settle(300);
        broadcaster.findViewById(R.id.settings_button).performClick();
        Screens.settle(300);
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    /** Job 2: a broadcaster left before its countdown ends, or before its engine is bound, starts no stream and lets go of its socket. */
    @Test
    public void broadcasterLeftEarlyStartsNothing() throws Exception {
        Intent intent = new Intent(app, LiveVideoBroadcasterActivity.class).putExtra("broadcastSessionId", "0");
        bindBroadcasterService();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device, where onStop's unbind keeps the engine
        // setup() runs create, start and resume, so the back press comes while the countdown is
        // still pending.
        ActivityController<LiveVideoBroadcasterActivity> early = Robolectric.buildActivity(LiveVideoBroadcasterActivity.class, intent).setup();
        early.get().onBackPressed();
        early.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the four-second countdown
        assertNull(ReflectionHelpers.getField(early.get(), "broadcastSessionId")); // startBroadcast never ran
        // After destroy, the activity's socket must hold no student_connect_output listener.
        assertFalse(((Socket) ReflectionHelpers.getField(early.get(), "socketClient")).hasListeners("student_connect_output"));

        shadowOf(app).declareComponentUnbindable(new ComponentName(app, LiveVideoBroadcaster.class)); // the binding has not arrived yet
        // A full lifecycle with no engine bound; the check is that nothing throws.
        Robolectric.buildActivity(LiveVideoBroadcasterActivity.class, intent).setup().pause().stop().destroy();
    }

    /** Job 1: a running class shows its teacher and start time; after an hour the teacher may take over, and "Stop previous class" stops it. */
    @Test
    public void runningClassIsShownThenTakenOverAndStopped() throws Exception {
        // Another teacher's class in section A, started straight through the server; its id is
        // kept so the last line can stop it.
        String other = new JSONObject(post("classroomBroadcast/startClassBroadcast",
                "class_id=1&section=A&session_id=2&subject_id=1&teacher_id=1&user_sl=1&user_name=Anita+Sharma&" + CREDS)).getString("broadcastSessionId");
        Activity dashboard = Login.teacher("9000000002");
        Activity live = tile(dashboard, "Live Class");
        // A null subject skips the subject spinner, as this path only needs class and section.
        choose(live, "Class V", "A", null);
        live.findViewById(R.id.supportVideo).performClick();
        // Pressing start while that class runs brings a dialog naming its teacher.
        await(() -> ShadowDialog.getLatestDialog() != null && message().contains("Anita Sharma taken by class"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle(300);
        // Started under an hour ago, so the negative button leaves the same message and offers no
        // takeover.
        assertTrue(message(), message().contains("Anita Sharma taken by class")); // under an hour: no offer

        TimeZone zone = TimeZone.getDefault();
        try {
            // the device's clock two hours after the server's: the running class began two hours ago
            TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofTotalSeconds(zone.getOffset(System.currentTimeMillis()) / 1000 + 7200)));
            // The first dialog is kept so the await below waits for a new one rather than matching
            // the old.
            android.app.Dialog first = ShadowDialog.getLatestDialog();
            live.findViewById(R.id.supportVideo).performClick();
            await(() -> ShadowDialog.getLatestDialog() != first && message().contains("Anita Sharma taken by class"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Screens.settle(300);
            // With two hours gone, the negative button leads to the offer to start the class; the
            // positive button takes it.
            assertTrue(message(), message().contains("You start class"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } finally {
            // Restored in finally so a failure cannot leave later tests with the shifted zone.
            TimeZone.setDefault(zone);
        }
        // false, because the positive button above already asked to start; this only follows on to
        // the broadcaster.
        startLive(live, false);
        await(() -> "1".equals(new AppPreferences(app).getBroadcastRunning()));
        // The session id this app stored for its own class, used below to check the stop on the
        // server.
        String mine = new AppPreferences(app).getStopBroadcastSessionId();

        Activity again = tile(dashboard, "Live Class");
        // The stop button is shown while this app's class runs and hides once it is stopped.
        assertTrue(again.findViewById(R.id.stopPreviousClass).isShown());
        again.findViewById(R.id.stopPreviousClass).performClick();
        await(() -> !again.findViewById(R.id.stopPreviousClass).isShown());
        assertTrue(post("classroomBroadcast/ifClassBroadcast", "broadcast_session_id=" + mine + "&user_sl=2&" + CREDS).contains("\"0\""));
        // Stops the other teacher's class so it does not outlive the test on the server.
        post("classroomBroadcast/stopClassBroadcast", "broadcast_session_id=" + other + "&user_sl=1&" + CREDS);
    }

    /** Job 3: the live-class notification opens the player, which plays the class, names teacher and subject, tells the teacher it joined and left, and shows the end. */
    @Test
    public void liveClassNotificationOpensThePlayer() throws Exception {
        // Order matters: the peer listens, the parent logs in, then MyService connects before any
        // announcement.
        listen();
        Login.parent("9800000002");
        startMyService();
        String id = startBroadcast("A");
        // Opens the raw stream that plays the teacher's publisher; the publish line names the
        // stream after the session id.
        publisher = new java.net.Socket("127.0.0.1", 1935);
        OutputStream stream = publisher.getOutputStream();
        stream.write(("publish /LiveApp/test" + id + "\n").getBytes(StandardCharsets.UTF_8));
        // MyService turns this announcement into the live-class notification that open() then
        // taps.
        announce("A", id);
        ActivityController<LiveVideoPlay> player = open(LiveVideoPlay.class);
        LiveVideoPlay play = player.get();
        // Opening the player makes it tell the teacher that this student joined, with the section
        // roll.
        await(() -> heard.stream().anyMatch(e -> e.startsWith("student_connect_output") && e.contains("Kabir Khan") && e.contains("A-2")));
        await(() -> { // the stream's bytes go on until the player shows it is live
            // Each poll writes 64 zero bytes, so the stream keeps flowing while the await runs.
            stream.write(new byte[64]);
            return Screens.texts(play).contains("Live");
        });
        List<String> texts = Screens.texts(play);
        assertTrue(texts.toString(), texts.contains("Live") && texts.contains("Rahul Das") && texts.contains("Mathematics"));

        // Stopping the session on the server and closing the stream should bring up the player's
        // end-of-class dialog.
        post("classroomBroadcast/stopClassBroadcast", "broadcast_session_id=" + id + "&user_sl=2&" + CREDS);
        publisher.close();
        await(() -> message().contains("Your online class end"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Destroying the player must make it send a disconnect and drop its socket and listener.
        player.pause().stop().destroy();
        await(() -> heard.stream().anyMatch(e -> e.startsWith("student_disconnect_output") && e.contains("Kabir Khan")));
        await(() -> !play.socket.connected() && !play.socket.hasListeners("student_connect_output"));
    }

    /** Job 3: a class that ended before the student opened it says it has not started. */
    @Test
    public void playerOfAnEndedClassSaysNotStarted() throws Exception {
        listen();
        Login.parent("9800000002");
        startMyService();
        // startBroadcast turns the space into '+' for the form body.
        String id = startBroadcast("All Section");
        announce("All Section", id);
        // Stopped before the player opens, so the player finds no running class.
        post("classroomBroadcast/stopClassBroadcast", "broadcast_session_id=" + id + "&user_sl=2&" + CREDS);
        open(LiveVideoPlay.class);
        await(() -> message().contains("Your online class not start"));
    }

    /** Job 4: the Online Class tile creates the classroom, opens it in the browser and tells the students. */
    @Test
    public void onlineClassTileCreatesTheClassroom() throws Exception {
        listen();
        Activity online = tile(Login.teacher("9000000002"), "Online Class");
        pick(online, R.id.classSpinner, "Class V");
        pick(online, R.id.sectionSpinner, "All Section");
        pick(online, R.id.subjectSpinner, "Science");
        online.findViewById(R.id.createClassRoom).performClick();
        // awaitBrowser returns the first started ACTION_VIEW intent; get() fetches its URL, and
        // the page must name the teacher.
        Intent browser = awaitBrowser();
        assertTrue(get(browser.getDataString()).contains("Teacher: Rahul Das"));
        // The announcement carries an empty section, which is how the chosen All Section arrives.
        await(() -> heard.stream().anyMatch(e -> e.startsWith("class_started_output") && e.contains("Online Class") && e.contains("\"section\":\"\"")));
        // A student's join call for this class must now get a meeting id back.
        assertTrue(post("onlineClassroomManager/joinClass", "ins_id=1&class_id=1&section=A&session_id=2&subject_id=3&user_sl=501&" + CREDS).contains("meeting_id"));
    }

    /** Job 5: the online-class notification opens the join screen; a subject with no class says so, the chosen subject's class opens in the browser. */
    @Test
    public void onlineClassNotificationJoinsTheClassroom() throws Exception {
        listen();
        Login.parent("9800000002");
        startMyService();
        // Creates the meeting first; its answer supplies the meeting id and student password that
        // the start call needs.
        JSONObject meeting = new JSONObject(post("module/onlineClassroomInit/create_join_classroom.php",
                "class_id=1&section=&session_id=2&subject_id=1&meeting_name=English&teacher_id=2&user_sl=2&user_name=Rahul+Das&" + CREDS));
        post("onlineClassroomManager/startClass", "ins_id=1&class_id=1&section=&session_id=2&subject_id=1&teacher_id=2&meeting_name=English&meeting_id="
                + meeting.getString("meeting_id") + "&student_password=" + meeting.getString("student_password") + "&teacher_name=Rahul+Das&user_sl=2&" + CREDS);
        // An empty section and "Online Class" in place of a session id, matching the online-class
        // announcement checked above.
        announce("", "Online Class");
        Activity join = open(StudentJoinClass.class).get();
        pick(join, R.id.subjectSpinner, "Mathematics");
        join.findViewById(R.id.joinClassButton).performClick();
        // A subject with no running class gives a toast and starts no activity.
        await(() -> "Something wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        pick(join, R.id.subjectSpinner, "English");
        join.findViewById(R.id.joinClassButton).performClick();
        // The English class opens in the browser on a page naming the student.
        assertTrue(get(awaitBrowser().getDataString()).contains("Student: Kabir Khan"));

        pick(join, R.id.subjectSpinner, "Mathematics"); // back to the subject with no class
        join.findViewById(R.id.joinClassButton).performClick();
        await(() -> "Something wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Job 6: LiveClassV2 opens the camera preview on its surface and listens for joining students; closed, it lets go of both. */
    @Test
    public void liveClassV2OpensTheCameraAndListens() throws Exception {
        // Started here directly, since this test does not log in through Login, which would
        // otherwise start it.
        BackendServer.start();
        ActivityController<LiveClassV2> v2 = Robolectric.buildActivity(LiveClassV2.class).setup();
        Camera camera = ReflectionHelpers.getField(v2.get(), "camera");
        assertFalse(shadowOf(camera).isPreviewing()); // the layout's surface isn't made yet
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v2.get().findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // Calls every registered callback as the system would once the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        Socket socket = ReflectionHelpers.getField(v2.get(), "socket");
        assertTrue(socket.hasListeners("student_connect_output"));
        // The socket connects asynchronously, so this waits rather than asserting at once.
        await(socket::connected);

        v2.pause().stop().destroy();
        // Destroy must release the camera as well as disconnect the socket.
        assertTrue(shadowOf(camera).isReleased());
        await(() -> !socket.connected() && !socket.hasListeners("student_connect_output"));
    }

    // ---- the app's side

    static Activity tile(Activity dashboard, String title) throws Exception {
        // Tiles appear once the dashboard's data arrives, so this scans the grid's children up to
        // 50 times, settling 200 ms each round.
        GridView grid = dashboard.findViewById(R.id.gridViewDashboard);
        for (int tries = 0; tries < 50; tries++) {
            Screens.settle(200);
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = grid.getChildAt(i).findViewById(R.id.list_textView1);
                // contentEquals compares the text as a CharSequence, whatever its span type.
                if (title.contentEquals(text.getText())) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    // A tap that opens nothing within 3 s returns null, and the scan goes on and
                    // may tap again.
                    Activity next = Screens.next(3000);
                    if (next != null) return next;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /**
     * Picks class, section and an optional subject, then waits until the session spinner has
     * selected the expected session.
     */
    static void choose(Activity live, String className, String section, String subject) throws Exception {
        pick(live, R.id.classSpinner, className);
        pick(live, R.id.supportSectionSpinner, section);
        if (subject != null) pick(live, R.id.supportSubjectSpinner, subject);
        await(() -> ((Spinner) live.findViewById(R.id.sessionSpinner)).getSelectedItem() != null
                && ((Spinner) live.findViewById(R.id.sessionSpinner)).getSelectedItem().equals("2025-2026"));
    }

    /** Selects the spinner's item with the text, once the list has loaded it. */
    static void pick(Activity activity, int spinnerId, String text) throws Exception {
        Spinner spinner = activity.findViewById(spinnerId);
        await(() -> {
            // An adapter item matches only when it equals the String text; the loop also waits
            // until the spinner has laid out children.
            for (int i = 0; spinner.getChildCount() > 0 && i < spinner.getAdapter().getCount(); i++)
                if (text.equals(spinner.getAdapter().getItem(i))) {
                    // The selection happens inside the await, so the condition both finds and
                    // picks the item.
                    spinner.setSelection(i);
                    return true;
                }
            return false;
        });
        Screens.settle(500);
    }

    /** Taps start and follows on to the broadcaster once the server has started the class; it streams to the RTMP end. */
    Activity startLive(Activity live, boolean tap) throws Exception {
        // Granted beforehand so the broadcaster does not stop to ask for camera and microphone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        bindBroadcasterService();
        if (tap) live.findViewById(R.id.supportVideo).performClick();
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // Started activities of other classes are drained and ignored until the broadcaster's
            // intent comes.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(LiveVideoBroadcasterActivity.class.getName())) started[0] = i;
            return started[0] != null;
        });
        Activity broadcaster = Screens.start(started[0]);
        // The live status view shows once the stream is running.
        await(() -> broadcaster.findViewById(R.id.stream_live_status).isShown());
        return broadcaster;
    }

    /** The system's part of bindService: the broadcaster's service and its binder. */
    void bindBroadcasterService() {
        Intent service = new Intent(app, LiveVideoBroadcaster.class);
        // The binder comes from a real service built by Robolectric; the shadow hands it over when
        // the app binds with this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, LiveVideoBroadcaster.class),
                Robolectric.buildService(LiveVideoBroadcaster.class, service).create().get().onBind(service));
    }

    /** The system's part of startService: MyService, which the app asked to start at its launch. */
    void startMyService() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the device plays the notification's sound
        Intent started;
        // Drains the started-service queue until MyService's intent; an empty queue leaves null
        // and the assert below fails.
        while ((started = shadowOf(app).getNextStartedService()) != null && !started.getComponent().getClassName().equals(MyService.class.getName())) {
        }
        assertNotNull(started);
        // Built with the very intent the app started, so the service sees its own extras.
        service = Robolectric.buildService(MyService.class, started).create().get();
        await(() -> service.socket.connected()); // an announcement before the connection would not reach it
    }

    /** Opens the last notification's content intent that leads to the given screen, as a tap would. */
    <T extends Activity> ActivityController<T> open(Class<T> screen) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] target = new Intent[1];
        await(() -> {
            // Every notification is scanned and the last match wins, so the newest matching one is
            // opened.
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
                if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) target[0] = i;
            }
            return target[0] != null;
        });
        // setup() brings the activity to resumed, as a tap on the notification would.
        return Robolectric.buildActivity(screen, target[0]).setup();
    }

    Intent awaitBrowser() throws Exception {
        Intent[] browser = new Intent[1];
        await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // Other started activities are drained and skipped; only an ACTION_VIEW intent counts
            // as the browser.
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) browser[0] = i;
            return browser[0] != null;
        });
        return browser[0];
    }

    static String message() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog, or one that is not an AlertDialog, the message is "" so contains()
        // checks simply fail and the await goes on.
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
    }

    // ---- the other device: a teacher's or a student's, over the server's own ends

    void listen() throws Exception {
        BackendServer.start();
        peer = IO.socket("https://127.0.0.1:8444/");
        // Only these three events are recorded; the rest of the peer's traffic is ignored.
        for (String event : new String[]{"class_started_output", "student_connect_output", "student_disconnect_output"})
            peer.on(event, args -> heard.add(event + " " + args[0]));
        peer.connect();
        // Waits for the connection so no event emitted right after listen() is lost.
        await(peer::connected);
    }

    String last(String event) throws Exception {
        for (int i = heard.size() - 1; i >= 0; i--)
            if (heard.get(i).startsWith(event)) return new JSONArray(heard.get(i).substring(event.length() + 1)).getJSONObject(0).toString();
        return null;
    }

    static JSONObject student(String sectionRoll) throws Exception {
        // The payload a student's device sends on connect and disconnect; only the section roll
        // varies.
        return new JSONObject().put("institute_id", "1").put("student", "1").put("class_id", "1").put("session_id", "2")
                .put("student_name", "Kabir Khan").put("image", "").put("sectionRoll", sectionRoll).put("student_id", "3/");
    }

    static String startBroadcast(String section) throws Exception {
        // Spaces become '+' so a section such as All Section survives form encoding.
        return new JSONObject(post("classroomBroadcast/startClassBroadcast", "class_id=1&section=" + section.replace(' ', '+')
                + "&session_id=2&subject_id=2&teacher_id=2&user_sl=2&user_name=Rahul+Das&" + CREDS)).getString("broadcastSessionId");
    }

    void announce(String section, String id) throws Exception {
        // The payload a teacher's device emits when a class starts; MyService reads it to build
        // its notification.
        peer.emit("class_started_input", new JSONObject().put("institute_id", "1").put("teacher_name", "Rahul Das").put("class_id", "1")
                .put("session_id", "2").put("section", section).put("subject_name", "Mathematics").put("broadcastSessionId", id));
    }

    static String post(String path, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:8443/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above reads the error stream, so the server's error body is returned
        // instead of throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Polls every 200 ms for up to 30 s; an exception thrown by the condition ends the wait at
        // once.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Screens.settle(200))
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
    }

    /**
     * A BooleanSupplier whose method may throw checked exceptions, which the java.util.function
     * one does not allow.
     */
    interface BooleanSupplier {
        boolean getAsBoolean() throws Exception;
    }
}
