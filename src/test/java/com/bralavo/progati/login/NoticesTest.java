/*
 * Checks the parent's notices, the foreground notification service, the chat reply from a
 * notification, and the Notification and Event screens. Each test logs a parent in through
 * Login.parent and drives the screens. Changes on the server side go through office(), which POSTs
 * form fields, and the sockets are opened by hand. Every wait goes through until(), which keeps
 * running the looper through Screens.settle until a condition holds or 30 s pass. State shared
 * between methods is limited to the service field, which the service test sets and closeService()
 * tears down, and to the device setup that runs before each test.
 */
package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralavo.android.login.R;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Notices, the background notification service, chat, and the Notification and Event screens. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Only the service test sets this; it stays null elsewhere, which is what the null check in
     * closeService() relies on.
     */
    private MyService service;

    /** The service's socket ends with its device, not in the next test. */
    @After
    public void closeService() {
        if (service != null) service.socket.close();
    }

    /** The device as the app expects it: it plays sounds, and URLConnection.getContent() hands back the stream as on Android. */
    @Before
    public void device() {
        // Every media source reports a 1000 ms duration with no preparation delay, so the
        // notification sounds prepare instead of failing in Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try {
            // Every content type gets a handler that returns the raw input stream, so code calling
            // getContent() can read the bytes. The factory can be set only once, and a second set
            // throws an Error, hence the catch.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // one factory per JVM
        }
    }

    /** The office's call on the backend replacement (as the admin, sl_user 1). */
    static String office(String path, String body) throws IOException {
        // setDoOutput makes this a POST. The body is the fixed admin credentials followed by the
        // caller's form fields, so callers must already encode spaces as '+'.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:8443/office/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("api_key=progati-local-key&user_db=progati_demo&hash_string=5f2b9c1e7a4d&user_sl=1&" + body)
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response waits for the server to finish; an error status makes
        // getInputStream throw IOException and fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void until(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is tested before the first settle, so one that already holds returns at
        // once; otherwise the looper runs in 100 ms steps up to 30 s.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Screens.settle(100))
            if (System.currentTimeMillis() > end) throw new AssertionError("waited in vain for " + what);
    }

    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // The drag goes down 390 px at x 100 over 100 ms, from y 10 to y 400, the gesture the
        // refresh view reads as a pull to refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** ParentDashboard's notice tab, once the menu reply has set up the tabs: its "Open Notice" button opens Notice_board. */
    static Activity noticeBoard(Activity dashboard) throws Exception {
        // The tab exists only after the menu reply has built the tabs, so clicking earlier would
        // hit a null view.
        until("the notice tab", () -> dashboard.findViewById(R.id.tabOpen) != null);
        dashboard.findViewById(R.id.tabOpen).performClick();
        return Screens.next(30000);
    }

    /**
     * The notice board: the class's notices newest first, ten a page, each once (another class's or
     * section's left out); "Load more" brings the rest; a tap opens one; a refresh shows the first
     * page again with one footer, and paging on to an empty last page leaves the list as it is.
     */
    @Test
    public void noticeBoardShowsTheClassNoticesNewestFirstAndOpensOne() throws Exception {
        Activity dashboard = Login.parent("9800000002");
        List<String> published = new ArrayList<>();
        // The loop publishes eleven class 1 section A notices. It inserts each at the front, so
        // published ends newest first: note 11 down to note 01. After notes 4 and 8 it also
        // publishes a class 2 notice and a section B notice, which the board must leave out.
        for (int i = 1; i <= 11; i++) {
            String title = String.format("V-A note %02d", i);
            office("publishNotice", "notice_title=" + title.replace(' ', '+') + "&notice_body=Body&class_id=1&section=A");
            published.add(0, title);
            if (i == 4) office("publishNotice", "notice_title=VI+note&notice_body=Body&class_id=2&section=");
            if (i == 8) office("publishNotice", "notice_title=V-B+note&notice_body=Body&class_id=1&section=B");
        }
        Activity board = noticeBoard(dashboard);
        assertTrue(board instanceof Notice_board);
        ListView list = board.findViewById(R.id.listviewNotice);
        until("the first page", () -> titles(list).size() == 10);
        // The first page must be exactly the ten newest: note 11 down to note 02.
        assertEquals(published.subList(0, 10), titles(list));
        // the dated notices of the next page show only once the board has the server's date
        until("the server's date", () -> !ReflectionHelpers.<String>getField(board, "currentDate").isEmpty());
        board.findViewById(R.id.load_more_button).performClick();
        // "School reopens" is an older notice already on the server; seeing it marks the arrival
        // of the second page.
        until("the next page", () -> titles(list).contains("School reopens"));
        List<String> titles = titles(list);
        // All eleven new notes come first, newest first, ahead of the older notices.
        assertEquals(published, titles.subList(0, 11));
        // The set and the list are the same size only if no notice shows twice; the message prints
        // the list when this fails.
        assertEquals(titles.toString(), new HashSet<>(titles).size(), titles.size());
        assertTrue(titles.contains("Class V parents' meeting"));
        assertFalse(titles.contains("Class VI science fair") || titles.contains("VI note") || titles.contains("V-B note"));

        // The row is found by its title, and the click uses that row's own view, position and id.
        int row = titles(list).indexOf("Class V parents' meeting");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity notice = Screens.next(30000);
        assertTrue(notice instanceof ParentNoticeView);
        assertTrue(Screens.texts(notice).contains("Parents of Class V A meet the class teacher on Saturday."));
        ImageView image = notice.findViewById(R.id.noticeImage);
        until("the attachment image", () -> image.getDrawable() != null);
        // Opening a notice records its title followed by a comma in the read-notices preference.
        assertTrue(new TeacherPreferences(app).getReadNotices().contains("Class V parents' meeting,"));

        // up to a full last page; the empty page after it keeps the list without "No notice available"
        for (int i = ReflectionHelpers.<List<?>>getField(board, "titles").size(); i % 10 != 0; i++) {
            office("publishNotice", "notice_title=V-A+extra+" + i + "&notice_body=Body&class_id=1&section=A");
            published.add(0, "V-A extra " + i);
        }
        // Two refreshes in a row each wait for a new adapter showing the first page; the footer
        // count afterwards shows that refreshing did not stack a second footer.
        for (int refresh = 0; refresh < 2; refresh++) {
            ListAdapter before = list.getAdapter();
            pullDown(board.findViewById(R.id.refresh));
            until("the first page again", () -> list.getAdapter() != before && titles(list).equals(published.subList(0, 10)));
        }
        assertEquals(1, list.getFooterViewsCount());
        // The board is paged until it drops its footer; each click waits for a new adapter so the
        // next check sees the updated list.
        while (list.getFooterViewsCount() > 0) {
            ListAdapter before = list.getAdapter();
            ((Notice_board) board).loadMoreButton.performClick();
            until("the next page", () -> list.getAdapter() != before);
        }
        assertFalse(board.findViewById(R.id.NotAvailable).isShown());
    }

    /** The titles of the notices that the list holds, top to bottom. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Entries that are not NoticeItem are skipped, and a list with no adapter gives an empty
        // result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof NoticeItem) titles.add(((NoticeItem) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    /**
     * The service is started from the intent the login flow recorded, must run in the foreground,
     * and must post notification 1002 for a general notice, a dated notice, a fee notice and
     * online-class messages. Opening the general notice's notification must lead through the
     * dashboard and board to the notice, only once.
     */
    @Test
    public void serviceRunsInTheForegroundAndNotifiesWhatTheSchoolPublishes() throws Exception {
        Login.parent("9800000002");
        Intent started;
        // Started services are popped until MyService turns up or none are left; null fails the
        // next assertion.
        do started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(MyService.class.getName()));
        assertNotNull("the terms screen starts MyService", started);
        // startCommand receives flags 0 and start id 1, and runs onStartCommand, which must set
        // the foreground notification.
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        until("the socket", () -> service.socket.connected());

        // An empty class and section reach every parent; the attachment path gives the notice an
        // image.
        office("publishNotice", "notice_title=Sports+day&notice_body=On+Friday&class_id=&section=&attachment=images/notice.png");
        Notification notice = posted("Sports day");
        // The notification's saved intent opens the dashboard, which then opens the board, which
        // opens the notice, each awaited in turn.
        Activity dashboard = Screens.start(shadowOf(notice.contentIntent).getSavedIntent());
        assertTrue(dashboard instanceof ParentDashboard);
        Activity board = Screens.next(30000);
        assertTrue(board instanceof Notice_board);
        Activity opened = Screens.next(30000);
        assertTrue(Screens.texts(opened).contains("Sports day"));
        // the notice opens once: a refresh of the board behind it opens none
        ListView list = board.findViewById(R.id.listviewNotice);
        ListAdapter before = list.getAdapter();
        pullDown(board.findViewById(R.id.refresh));
        until("the list again", () -> list.getAdapter() != before);
        // No further activity after the refresh means the notification's notice was opened only
        // once.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a dated notice is notified on any day from its first to its last
        until("the server's date", () -> service.displayDate != null);
        // The window runs from yesterday to five days ahead, so today falls inside it.
        office("publishNotice", "notice_title=Exam+week&notice_body=Bring+the+card&class_id=1&section=A&publish_on_date="
                + LocalDate.now().minusDays(1) + "&publish_till_date=" + LocalDate.now().plusDays(5));
        posted("Exam week");

        // A fee notice goes to one student; student 3 is this parent's child.
        office("feeNotice", "notice_title=Fee+due&notice_body=Pay+by+the+10th&student_id=3");
        posted("Fee due");

        // This second socket plays the teacher who broadcasts class starts.
        Socket teacher = IO.socket("https://127.0.0.1:8444/");
        teacher.connect();
        teacher.emit("class_started_input", new org.json.JSONObject("{institute_id:'1',teacher_name:'Ravi Das',class_id:'1',"
                + "session_id:'2',section:'',subject_name:'Science',broadcastSessionId:'Online Class'}"));
        Notification online = posted("Your Online Class Start");
        // The expected text carries only the first word of the teacher's name.
        assertEquals("Teacher :Ravi Subject :Science", online.extras.getString(Notification.EXTRA_TEXT));
        // A broadcastSessionId of "Online Class" must lead to StudentJoinClass; a numeric id such
        // as "7" leads to LiveVideoPlay with that id as an extra.
        assertEquals(StudentJoinClass.class.getName(), shadowOf(online.contentIntent).getSavedIntent().getComponent().getClassName());
        // Both class messages post the same id and title, so the first is cleared for posted() to
        // wait on the second.
        manager.cancelAll();
        teacher.emit("class_started_input", new org.json.JSONObject("{institute_id:'1',teacher_name:'Ravi Das',class_id:'1',"
                + "session_id:'2',section:'A',subject_name:'Science',broadcastSessionId:'7'}"));
        Intent live = shadowOf(posted("Your Online Class Start").contentIntent).getSavedIntent();
        assertEquals(LiveVideoPlay.class.getName(), live.getComponent().getClassName());
        assertEquals("7", live.getStringExtra("broadcastSessionId"));
        teacher.close();
        controller.destroy();
        // Destroying the service must close its socket; the wait proves the socket disconnects.
        until("the service's socket to close", () -> !service.socket.connected());
    }

    /** The notification the service posts under its id 1002 with this title. */
    private Notification posted(String title) throws InterruptedException {
        // The service reuses id 1002 for every notification, each replacing the last, so the title
        // is what tells them apart.
        until("the notification " + title, () -> shadowOf(manager).getNotification(1002) != null
                && title.equals(shadowOf(manager).getNotification(1002).extras.getString(Notification.EXTRA_TITLE)));
        return shadowOf(manager).getNotification(1002);
    }

    @Test
    public void chatReplyFromTheNotificationGoesBySocketAndIsSaved() throws Exception {
        Login.parent("9800000002");
        Socket school = IO.socket("https://127.0.0.1:8444/");
        BlockingQueue<String> relayed = new LinkedBlockingQueue<>();
        // Every relayed chat message is queued as its JSON text, so the test can wait for the
        // reply with a timeout.
        school.on("communicate_chat_output", args -> relayed.add(args[0].toString()));
        school.connect();

        Activity tiles = Screens.start(new Intent(app, StudentDashBoard.class));
        // The dashboard shows either its grid or its list; the shown one is used, and position 6
        // is the chat tile.
        AdapterView<?> grid = tiles.findViewById(R.id.gridView).isShown() ? tiles.findViewById(R.id.gridView) : tiles.findViewById(R.id.list_view);
        grid.performItemClick(null, 6, 6);
        Activity chat = Screens.next(30000);
        assertTrue(chat instanceof parentChat);
        Notification notification = shadowOf(manager).getNotification(((parentChat) chat).getNotificationId());
        // The first action of the chat's notification is the reply action, sent to
        // NotificationReceiver.
        Notification.Action reply = notification.actions[0];
        assertEquals(NotificationReceiver.class.getName(), shadowOf(reply.actionIntent).getSavedIntent().getComponent().getClassName());

        Intent typed = new Intent();
        Bundle text = new Bundle();
        // The text is stored under the key the chat screen uses for its RemoteInput, so the
        // receiver can read it back.
        text.putCharSequence(new parentChat().getReplyKey(), "Is there school tomorrow?");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.actionIntent.send(app, 0, typed);
        // the system hands the explicit broadcast to the receiver that the manifest names
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        NotificationReceiver receiver = new NotificationReceiver();
        // The last broadcast recorded is the reply just sent; calling onReceive directly stands in
        // for delivery.
        receiver.onReceive(app, sent.get(sent.size() - 1));

        // poll gives null after 30 s without a relay, which fails with the message below.
        String message = relayed.poll(30, TimeUnit.SECONDS);
        assertNotNull("the reply reaches the school by socket", message);
        assertTrue(message, message.contains("\"message\":\"Is there school tomorrow?\"") && message.contains("9800000002"));
        until("the reply's socket to close", () -> !receiver.getSocket().connected());
        // The receiver logs the server's answer under this tag, and "res":1 in it marks the reply
        // as saved.
        until("the server's reply", () -> !ShadowLog.getLogsForTag("show1response").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("show1response").get(0).msg.contains("\"res\":1"));
        // The chat notification is updated to show the sent text after "You :".
        assertEquals("You :Is there school tomorrow?", shadowOf(manager).getNotification(((parentChat) chat).getNotificationId())
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        school.close();
    }

    /** StudentDashBoard's Notification and Event tiles open their screens with what they hold. */
    @Test
    public void notificationAndEventScreensShowWhatTheyHold() throws Exception {
        Activity board = ParentScreensTest.studentDashBoard();
        // Tile 11 opens the Notification screen and tile 10 the Event screen.
        Activity notifications = ParentScreensTest.tile(board, 11);
        assertEquals(4, ((ListView) notifications.findViewById(R.id.notificationListView)).getAdapter().getCount());
        assertTrue(Screens.texts(notifications).contains("sdafjafsd"));

        Activity events = ParentScreensTest.tile(board, 10);
        assertEquals(10, ((ListView) events.findViewById(R.id.eventListView)).getAdapter().getCount());
        assertTrue(Screens.texts(events).contains("Lorem ipsum dolor sit amet, consectetur"));
        com.google.android.material.tabs.TabLayout tabs = events.findViewById(R.id.eventTabLayout);
        // Choosing the second tab must make the calendar view visible.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, events.findViewById(R.id.eventCalendarView).getVisibility());
    }
}
