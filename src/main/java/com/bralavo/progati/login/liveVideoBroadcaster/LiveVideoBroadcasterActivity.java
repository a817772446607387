/*
 * Runs a teacher's live camera broadcast and tracks which students join it. onCreate starts the
 * LiveVideoBroadcaster service, and onStart binds to it. Once bound, the BroadcastEngine is set up
 * on the GL preview. A four-second countdown then calls startBroadcast, which streams to an RTMP
 * URL built from the intent's session id on a background task. On success it starts a one-second
 * Timer, saves the live state in TeacherPreferences and announces the class over a socket.io
 * connection. Student join and leave events from that socket update four index-aligned lists and a
 * counter view. Stopping posts stopClassBroadcast through Volley, whose success clears the saved
 * state.
 */
package com.bralavo.progati.login.liveVideoBroadcaster;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralavo.android.login.R;
import com.bralavo.progati.login.AppController;
import com.bralavo.progati.login.SDK.LiveVideoBroadcaster;
import com.bralavo.progati.login.SDK.BroadcastEngine;
import com.bralavo.progati.login.SDK.model.VideoResolution;
import com.bralavo.progati.login.TeacherPreferences;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import okhttp3.OkHttpClient;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVideoBroadcasterActivity extends AppCompatActivity {

    /**
     * Comes from the service binder in onServiceConnected and is nulled in onServiceDisconnected,
     * so it is null until the first bind completes.
     */
    private BroadcastEngine broadcastEngine;

    private GLSurfaceView cameraPreview;
    /**
     * Holds the running student count as text; onStudentJoined and onStudentLeft parse it with
     * Integer.parseInt, so it must stay numeric.
     */
    TextView studentCountView;
    private ImageButton settingsButton;
    private ViewGroup rootLayout;
    private Button toggleButton;
    private TextView liveStatusView;
    private ResolutionDialogFragment resolutionDialog;
    /**
     * Set from the background start task's result and cleared by stopBroadcast; it decides whether
     * startBroadcast and toggleBroadcasting start or stop.
     */
    boolean isBroadcasting = false;
    /**
     * Read from the intent extras in startBroadcast, then sent in the stop request and saved in
     * preferences while live.
     */
    private String broadcastSessionId;
    io.socket.client.Socket socketClient;

    private static final String TAG = LiveVideoBroadcasterActivity.class.getSimpleName();
/**
 * These four lists are kept index-aligned: a connect event appends to each one, a disconnect
 * removes the same index from each, and the student dialog pairs them by index.
 */
private ArrayList<String> studentNames = new ArrayList<>();
private ArrayList<String> studentIds = new ArrayList<>();
private ArrayList<String> studentImages = new ArrayList<>();
private ArrayList<String> studentRolls = new ArrayList<>();

/**
 * Static and rebuilt from the four lists on every click of the count view.
 */
private static List<StudentItem> students;
    private String classId;
    private String sessionId;
    private String subjectName;
    private String section;

    private Timer timer;
    /**
     * Incremented on the Timer thread and read on the UI thread by UiHandler when it formats the
     * live label.
     */
    private long elapsedSeconds;
    private CountDownTimer cdt;

    /**
     * Created in onCreate on the main thread, so messages sent from the Timer thread are handled
     * on the main looper, where views may be touched.
     */
    public UiHandler uiHandler;

    /**
     * Built in onCreate before onStart uses it for bindService.
     */
    private Intent serviceIntent;

    /**
     * Takes the engine from the binder only on the first connection, so a rebind after
     * onStop/onStart keeps the same engine. The camera is reopened on every connection.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            LiveVideoBroadcaster.LocalBinder binder = (LiveVideoBroadcaster.LocalBinder) service;
            if (broadcastEngine == null) {
                broadcastEngine = binder.getBroadcastEngine();
                // Gives the engine this activity and the GL preview to draw the camera into;
                // cameraPreview was set up in onCreate before any bind.
                broadcastEngine.init(LiveVideoBroadcasterActivity.this, cameraPreview);
                broadcastEngine.setEnabled(true);
            }

            broadcastEngine.openCamera(1);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            broadcastEngine = null;
        }
    };


    /**
     * Handles a leave event whose first argument is a JSON array string. Only entries matching the
     * stored institute and this activity's class and session are used. Each one removes the first
     * student with the same student_id from all four lists, then calls onStudentLeft.
     * onStudentLeft runs for a matching entry whether or not the id was found.
     */
    private void onStudentDisconnectOutput(Object[] args) {
        String data = args[0].toString();

        Log.i("show1", "student_disconnect_output" +data);

        TeacherPreferences prefs = new TeacherPreferences(getApplicationContext());
        String studentName;
        JSONArray jsonArray = null;
        int studentNo;
        // A parse error or missing key stops the rest of the array; entries handled before it stay
        // applied.
        try {
            jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object1 = jsonArray.getJSONObject(i);

                studentNo = object1.getInt("student");
                studentName = object1.getString("student_name");

                if (object1.getString("institute_id").equals(prefs.getInstituteId())) {
                    if (object1.getString("class_id").equals(classId) && object1.getString("session_id").equals(sessionId)) {

                        // Breaking after the first match keeps k valid, since the removals shift
                        // the later indices.
                        for (int k = 0; k < studentIds.size(); k++) {
                            Log.i("show1", "object1.getString(student_id) " + object1.getString("student_id"));
                            Log.i("show1", "connectStudentStudentId.get(i) " + studentIds.get(k));
                            if (object1.getString("student_id").equals(studentIds.get(k))) {
                                Log.i("show1", "connectStudentStudentId.get(i) " + studentIds.get(k));
                                // Removing index k from all four lists keeps them aligned for the
                                // dialog in onCreate.
                                studentNames.remove(k);
                                studentIds.remove(k);
                                studentImages.remove(k);
                                studentRolls.remove(k);
                                break;
                            }
                        }

                        onStudentLeft(studentName,studentNo);
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The server response is only logged. This resets the broadcast status to "0" and empties the
     * saved session id, undoing what startBroadcast stored.
     */
    private void clearSessionState(String result) {

        Log.i("show1", "stopClassBroadcast " + result);

        TeacherPreferences prefs = new TeacherPreferences(this);
        prefs.setBroadcastStatus("0");
        prefs.setBroadcastSessionId("");


    }

    /**
     * Pads single digits to two characters: 7 gives "07", 0 gives "00", 42 stays "42".
     */
    public static String twoDigit(int num) {
        return (num == 0) ? "00" : ((num / 10 == 0) ? ("0" +
                num) : String.valueOf(num));
    }

    /**
     * Values below 0 or above 2000000 are treated as 0. For example, 3725 gives hour 1, minute 2,
     * second 5, so "01 : 02 : 05"; 125 has no hour and gives "02 : 05".
     */
    public static String formatElapsed(int elapsedSeconds) {
        if(elapsedSeconds<0||elapsedSeconds>2000000)elapsedSeconds=0;
        int hour = elapsedSeconds / 3600;
        int minute = (elapsedSeconds % 3600) / 60;
        int second = elapsedSeconds % 60;
        if(hour==0) {
            return twoDigit(minute) + " : " + twoDigit(second);
        } else {
            return twoDigit(hour) + " : " + twoDigit(minute) + " : " + twoDigit(second);
        }
    }

    /**
     * Handles a join event in the same JSON array form as a leave event. Each matching entry
     * appends name, id, image and sectionRoll to the four lists, then calls onStudentJoined. A
     * repeated student_id is appended again.
     */
    private void onStudentConnectOutput(Object[] args) {
        String data = args[0].toString();

        Log.i("show1", "student_disconnect_output" +data);

        TeacherPreferences prefs = new TeacherPreferences(getApplicationContext());

        String studentName;
        JSONArray jsonArray = null;
        int studentNo;
        try {
            jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object1 = jsonArray.getJSONObject(i);

                studentNo = object1.getInt("student");
                studentName = object1.getString("student_name");

                if (object1.getString("institute_id").equals(prefs.getInstituteId())) {
                    if (object1.getString("class_id").equals(classId) && object1.getString("session_id").equals(sessionId)) {
                        studentNames.add(studentName);
                        studentIds.add(object1.getString("student_id"));
                        studentImages.add(object1.getString("image"));
                        studentRolls.add(object1.getString("sectionRoll"));
                        onStudentJoined(studentName, studentNo);
                    }
                }


            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * socket.io callbacks arrive on the library's own thread, so the view and Toast work is posted
     * to the UI thread. The count drops by the event's "student" value: text "5" with count 1
     * becomes "4".
     */
    public void onStudentLeft(final String name, final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                studentCountView.setText(String.valueOf(Integer.parseInt(studentCountView.getText().toString())-count));
                Toast.makeText(getApplicationContext(), name+" leave class", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Passes straight to the engine, so it needs a bound service.
     */
    public void setResolution(VideoResolution resolution) {
        broadcastEngine.setResolution(resolution);
    }

    /**
     * Keeps any existing Timer and resets elapsedSeconds. The task runs at once and then every
     * 1000 ms, so the first label shows 00 : 01. Calling it again without stopTimer adds a second
     * task to the same Timer.
     */
    public void startTimer() {

        if (timer == null) {
            timer = new Timer();
        }
        elapsedSeconds = 0;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                uiHandler.obtainMessage(UiHandler.EVENT_TIME_ELAPSED).sendToTarget();

                // Checked every tick. A missing engine or a dropped stream posts
                // EVENT_STREAM_CONNECTION_LOST, and UiHandler then stops the broadcast and shows a
                // dialog.
                if(broadcastEngine==null||!broadcastEngine.isConnected()){
                    uiHandler.obtainMessage(UiHandler.EVENT_STREAM_CONNECTION_LOST).sendToTarget();
                }
            }
        }, 0, 1000);
    }

    /**
     * Builds a new Volley queue per call and POSTs form parameters. Only a successful response
     * reaches clearSessionState; the error listener does nothing, so the stored status stays "1"
     * after a failed request.
     */
    public void sendStopRequest() {

        RequestQueue queue = Volley.newRequestQueue(LiveVideoBroadcasterActivity.this);
        String url = getResources().getString(R.string.url)+"classroomBroadcast/"+"stopClassBroadcast";


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    clearSessionState(response);
                }, error -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values are read from
                // preferences at send time, not at construction.
                Map<String, String> params = new HashMap<>();
                TeacherPreferences prefs = new TeacherPreferences(LiveVideoBroadcasterActivity.this);

                params.put("broadcast_session_id", broadcastSessionId);
                params.put("user_sl", prefs.getUserSl());
                params.put("user_db", prefs.getUserDb());
                params.put("hash_string", prefs.getHashString());
                params.put("api_key", prefs.getApiKey());

                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * A cancelled java.util.Timer cannot accept new tasks, so it is dropped here and startTimer
     * creates a fresh one next time.
     */
    public void stopTimer(){
        if(timer!=null){
            timer.cancel();
        }
        timer=null;
        elapsedSeconds=0;

    }


    /**
     * Runs when the countdown ends. When not live and the engine is bound but not streaming, it
     * loads the session fields from the extras and starts streaming. A connected or missing engine
     * shows a message, resets app state and leaves through super.onBackPressed, which skips this
     * class's onBackPressed. When already live, it stops instead.
     */
    public void startBroadcast() {

        if (!isBroadcasting) {
            if (broadcastEngine != null) {
                if(!broadcastEngine.isConnected()) {

                    // Expects the launching intent to carry extras; broadcastSessionId serves both
                    // as the stream URL suffix and as the id sent to the server.
                    Bundle extras = getIntent().getExtras();
                    String url = extras.getString("broadcastSessionId");
                    broadcastSessionId = extras.getString("broadcastSessionId");
                    Log.i("show1", "toggleBroadcasting2     "+broadcastSessionId);
                    classId = extras.getString("class_id");
                    sessionId = extras.getString("session_id");
                    section = extras.getString("section");
                    subjectName = extras.getString("subject_name");

                    Log.i("show1", url);
                    ((AppController) getApplication()).resetState();

                    new AsyncTask<String, String, Boolean>() {
                        androidx.core.widget.ContentLoadingProgressBar progress;

                        @Override
                        protected Boolean doInBackground(String... urls) {
                            // Runs on a background thread; only the Boolean result reaches
                            // onPostExecute on the UI thread.
                            return broadcastEngine.startBroadcasting(urls[0]);
                        }

                        @Override
                        protected void onPostExecute(Boolean isStarted) {
                            progress.hide();
                            // The flag is set before the branch, so in the failure branch
                            // stopBroadcast sees false and only clears the flag.
                            isBroadcasting = isStarted;

                            if (isStarted) {
                                liveStatusView.setVisibility(View.VISIBLE);
                                toggleButton.setText(R.string.stop_broadcasting);
                                settingsButton.setVisibility(View.GONE);
                                startTimer();

                                TeacherPreferences prefs = new TeacherPreferences(getApplicationContext());
                                // Marks the class as live in preferences; clearSessionState resets
                                // both values after a successful stop request.
                                prefs.setBroadcastStatus("1");
                                prefs.setBroadcastSessionId(broadcastSessionId);

                                try {
                                    // Built field by field so quotes in the values cannot break the JSON
                                    JSONObject json = new JSONObject();
                                    // String.valueOf turns a missing extra into the text "null"
                                    // instead of leaving the key out.
                                    json.put("institute_id", String.valueOf(prefs.getInstituteId()));
                                    json.put("teacher_name", String.valueOf(prefs.getTeacherName()));
                                    json.put("class_id", String.valueOf(classId));
                                    json.put("session_id", String.valueOf(sessionId));
                                    json.put("section", String.valueOf(section));
                                    json.put("subject_name", String.valueOf(subjectName));
                                    json.put("broadcastSessionId", String.valueOf(broadcastSessionId));

                                    Log.i("show1", "toggleBroadcasting2  json  "+json.toString());
                                    // Announces the started class to the socket server with the
                                    // session fields read from the extras.
                                    socketClient.emit("class_started_input", json);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Snackbar.make(rootLayout, R.string.stream_not_started, Snackbar.LENGTH_LONG).show();
                                stopBroadcast();
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            // Created in onPreExecute on the UI thread before the background work
                            // begins, and hidden in onPostExecute.
                            progress = new androidx.core.widget.ContentLoadingProgressBar(LiveVideoBroadcasterActivity.this);
                            progress.show();
                        }
                    }.execute(getString(R.string.rtmp_url) + "test" + url);
                }else{
                    Snackbar.make(rootLayout, R.string.streaming_not_finished, Snackbar.LENGTH_LONG).show();
                    ((AppController) getApplication()).resetState();
                    super.onBackPressed();
                }
            } else {
                Snackbar.make(rootLayout, R.string.oopps_shouldnt_happen, Snackbar.LENGTH_LONG).show();
                ((AppController) getApplication()).resetState();
                super.onBackPressed();
            }
        } else {
            stopBroadcast();
        }
    }

    /**
     * When live, resets the controls, asks the server to stop, stops the timer and the stream,
     * then leaves through super.onBackPressed. The flag is cleared in every case.
     */
    public void stopBroadcast() {
        if (isBroadcasting) {
            toggleButton.setText(R.string.start_broadcasting);
            sendStopRequest();
            liveStatusView.setVisibility(View.GONE);
            liveStatusView.setText(R.string.live_indicator);
            settingsButton.setVisibility(View.VISIBLE);
            stopTimer();
            broadcastEngine.stopBroadcasting();
            // Calls the framework's back handling directly, skipping the override below, so the
            // socket is not disconnected here; onDestroy disconnects it.
            super.onBackPressed();
        }
        isBroadcasting = false;
    }

    /**
     * The engine may not be bound yet, so the call is skipped while it is null.
     */
    public void changeCamera(View v) {
        if (broadcastEngine != null) {
            broadcastEngine.changeCamera();
        }
    }

    /**
     * Stops any live broadcast and closes the socket before the framework back handling finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
            stopBroadcast();
            socketClient.disconnect();
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait reach the engine; it is used without a null check, so it
        // assumes a bound service.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            broadcastEngine.setDisplayOrientation();
        }

    }
    /**
     * Turns the two message codes sent by the Timer task into UI work on the main thread.
     */
    private class UiHandler extends Handler {
        public static final int EVENT_TIME_ELAPSED = 1;
        public static final int EVENT_STREAM_CONNECTION_LOST = 2;


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_TIME_ELAPSED:
                    // Shows the live label plus the formatted elapsed time, for example "… - 02 :
                    // 05".
                    liveStatusView.setText(getString(R.string.live_indicator) + " - " + formatElapsed((int) elapsedSeconds));
                    break;
                case EVENT_STREAM_CONNECTION_LOST:
                    // Stops first so the stream, timer and server session are closed before the
                    // user sees the message.
                    stopBroadcast();
                    new AlertDialog.Builder(LiveVideoBroadcasterActivity.this)
                            .setMessage(R.string.broadcast_connection_lost)
                            .setPositiveButton(android.R.string.yes, null)
                            .show();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on and full screen while broadcasting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((AppController) getApplication()).setCurrentActivity(this);
        serviceIntent = new Intent(this, LiveVideoBroadcaster.class);
        // Started here and bound with flags 0 in onStart. With flags 0, bindService does not
        // create the service, so this start is what lets the binding connect.
        startService(serviceIntent);

        setContentView(R.layout.activity_live_video_broadcaster);

        studentCountView = (TextView)findViewById(R.id.viewStudent);
        studentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the student list from the four lists by index each time the count is
                // tapped, so the dialog shows the current joins.
                students = new ArrayList<>();
                    students.clear();
                    for (int i = 0; i < studentIds.size(); i++) {
                        StudentItem studentItem = new StudentItem(studentNames.get(i), studentIds.get(i),studentImages.get(i),studentRolls.get(i));
                        students.add(studentItem);
                    }

                    StudentAdapter studentAdapter = new StudentAdapter(getApplicationContext(), (ArrayList<StudentItem>) students);

                    Rect displayRectangle = new Rect();
                    Window window = getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


                    AlertDialog.Builder builder = new AlertDialog.Builder(LiveVideoBroadcasterActivity.this, R.style.CustomAlertDialog);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.customview, viewGroup, false);
                    // Sizes the dialog view to the whole visible display frame measured just
                    // above.
                    dialogView.setMinimumWidth((int) (displayRectangle.width() * 1f));
                    dialogView.setMinimumHeight((int) (displayRectangle.height() * 1f));
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    // A transparent window background lets the custom layout draw its own frame.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ListView listView = (ListView) dialogView.findViewById(R.id.connectStudentListView);
                    listView.setAdapter(studentAdapter);
                    ImageView close = (ImageView) dialogView.findViewById(R.id.buttonOk);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                        }
                    });

                    TextView totalStudent = (TextView) dialogView.findViewById(R.id.totalStudent);
                    totalStudent.setText(String.valueOf(studentAdapter.getCount()));

                    alertDialog.show();
            }
        });
        uiHandler = new UiHandler();
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        settingsButton = (ImageButton) findViewById(R.id.settings_button);
        liveStatusView = (TextView) findViewById(R.id.stream_live_status);
        toggleButton = (Button) findViewById(R.id.toggle_broadcasting);


        cameraPreview = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);
        if (cameraPreview != null) {
            // GLSurfaceView needs the GLES version set before a renderer is attached, so it is
            // done here ahead of the engine's init on service connection.
            cameraPreview.setEGLContextClientVersion(2);
        }

        try {
            String socketUrl = getResources().getString(R.string.url_socket);

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();

            final OkHttpClient client = builder.build();
            io.socket.client.IO.Options opts = new io.socket.client.IO.Options();
            // The same OkHttpClient serves both the WebSocket transport and the HTTP polling
            // calls.
            opts.webSocketFactory = client;
            opts.callFactory = client;

            socketClient = io.socket.client.IO.socket(socketUrl,opts);
            socketClient.connect();


        } catch (URISyntaxException e) {
            // A malformed socket URL resource ends the activity with a runtime exception.
            throw new RuntimeException(e);
        }

        // Handlers are registered after connect(); both run on the socket thread and post their UI
        // work themselves.
        socketClient.on("student_connect_output", args->onStudentConnectOutput(args));
        socketClient.on("student_disconnect_output", args->onStudentDisconnectOutput(args));


        // Four seconds, with ticks every second that do nothing. Only onFinish matters, and it
        // starts the broadcast. onDestroy cancels it.
        cdt = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                startBroadcast();
            }
        };

        cdt.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");

        // Dismisses an open resolution dialog and pauses the engine, which may be unbound at this
        // point.
        if (resolutionDialog != null && resolutionDialog.isVisible()) {
            resolutionDialog.dismiss();
        }

        if (broadcastEngine != null) {
            broadcastEngine.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling startBroadcast after the activity is gone. off()
        // removes every socket listener.
        cdt.cancel();
        socketClient.disconnect();
        socketClient.off();
    }

    @Override
    public void onRequestPermissionsResult ( int requestCode, String[]permissions, int[]grantResults){
        // Only this request code is handled; other codes fall through the switch and are ignored.
        final int REQUEST_ID_MULTIPLE_PERMISSIONS = 8954;

        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (broadcastEngine.isPermissionGranted()) {
                    broadcastEngine.openCamera(0);
                }
                else {

                    // If neither permission may be asked again with a rationale, the user is sent
                    // to the app's settings; otherwise the engine asks again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                        new AlertDialog.Builder(this)
                                .setTitle(R.string.permission)
                                .setMessage(getString(R.string.app_doesnot_work_without_permissions))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // Opens this app's details screen by package URI, and
                                            // falls back to the general application list when no
                                            // activity can handle it.
                                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .show();
                    }
                    else {
                        broadcastEngine.requestPermission();
                    }
                }
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with unbindService in onStop, so each visible period holds one binding.
        bindService(serviceIntent, serviceConnection, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();

        unbindService(serviceConnection);
    }

    /**
     * Uses the engine's available resolutions and current choice without a null check, so it needs
     * a bound service. An empty or null list shows a message instead of the dialog.
     */
    public void showSetResolutionDialog(View v) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }

        ArrayList<VideoResolution> resolutions = broadcastEngine.getResolutions();
        if (resolutions != null && resolutions.size() > 0) {
            resolutionDialog = new ResolutionDialogFragment();
            resolutionDialog.setResolutions(resolutions, broadcastEngine.getCurrentResolution());
            resolutionDialog.show(ft, "resolutiton_dialog");
        }
        else {
            Snackbar.make(rootLayout, "No resolution available", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same start and stop branches as startBroadcast, but it does not read the class fields, save
     * preferences or emit the socket event. Its error branches only show a message and do not
     * leave the activity.
     */
    public void toggleBroadcasting(View v){

        if (!isBroadcasting) {
            if (broadcastEngine != null) {
                if(!broadcastEngine.isConnected()) {
                    Bundle extras = getIntent().getExtras();
                    String url = extras.getString("broadcastSessionId");

                    new AsyncTask<String, String, Boolean>() {
                        androidx.core.widget.ContentLoadingProgressBar progress;

                        @Override
                        protected Boolean doInBackground(String... urls) {
                            return broadcastEngine.startBroadcasting(urls[0]);
                        }

                        @Override
                        protected void onPostExecute(Boolean isStarted) {
                            progress.hide();
                            isBroadcasting = isStarted;

                            if (isStarted) {
                                liveStatusView.setVisibility(View.VISIBLE);
                                toggleButton.setText(R.string.stop_broadcasting);
                                settingsButton.setVisibility(View.GONE);
                                startTimer();
                            } else {
                                Snackbar.make(rootLayout, R.string.stream_not_started, Snackbar.LENGTH_LONG).show();
                                stopBroadcast();
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            progress = new androidx.core.widget.ContentLoadingProgressBar(LiveVideoBroadcasterActivity.this);

                            progress.show();
                        }
                    }.execute(getString(R.string.rtmp_url) + "test" + url);
                }else{
                    Snackbar.make(rootLayout, R.string.streaming_not_finished, Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(rootLayout, R.string.oopps_shouldnt_happen, Snackbar.LENGTH_LONG).show();
            }
        } else {
            stopBroadcast();
        }

    }

    /**
     * Posted to the UI thread like onStudentLeft. The count rises by the event's "student" value:
     * text "4" with count 1 becomes "5".
     */
    public void onStudentJoined(final String name,final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                studentCountView.setText(String.valueOf(Integer.parseInt(studentCountView.getText().toString())+count));
                Log.i("show1","total student "+studentCountView.getText().toString());
                Toast.makeText(getApplicationContext(), name+" join class", Toast.LENGTH_SHORT).show();

            }

        });
    }

}
