/*
 * Plays a student's live class as an RTMP stream and keeps the student's presence in step with the
 * server. onCreate posts a join request, and handleJoinResponse picks a broadcast session id from
 * the reply. If one matches, initPlayer starts playback, asks for the class status and opens a
 * socket.io connection that announces the student and listens for join, leave and chat events.
 * broadcastSessionId is the shared state: it stays empty until a join reply supplies an id, and
 * the status and leave requests send whatever it holds. Leaving emits a disconnect message and
 * disconnects the socket, and onDestroy also posts a leave request.
 */
package com.bralavo.progati.login;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import okhttp3.OkHttpClient;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVideoPlay extends AppCompatActivity {

    /**
     * Created in initPlayer once a session id is found and null until then, which is why the exit
     * paths test it before releasing it.
     */
    SimpleExoPlayer player;

    /**
     * Built from the rtmp_url resource, then "test", then a session id. onCreate sets it from the
     * intent extra, and initPlayer replaces it with the id from the join reply; the player uses
     * that second value.
     */
    private String streamUrl;
    /**
     * Last video size passed to adjustVideoAspect, kept so that onConfigurationChanged can apply
     * it again after the orientation changes.
     */
    private int videoHeight;
    private int videoWidth;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Created and connected in initPlayer; it stays null before that or when the TLS setup throws,
     * so the emits outside initPlayer check it first.
     */
    Socket socket;
    /**
     * Payload of the most recent connect or disconnect emit; each path rebuilds it just before
     * sending.
     */
    JSONObject connectInput;
    /**
     * Values from the last element of the latest communicate_Live_Class array.
     */
    String mobile,message,slUser;
    /**
     * Chat messages received over the socket, appended only inside runOnUiThread.
     */
    List<ChatMessage> chatMessages = new ArrayList<>();
    /**
     * An empty string means no session has been chosen. handleJoinResponse loops only while it is
     * empty, and the status and leave requests send its current value.
     */
    String broadcastSessionId="";



    /**
     * Parses the status reply as a JSON array. For each element whose active field is the string
     * "0", it shows a dialog that is not cancelable, so its ok button, through exitOnEnded, is the
     * way out; two such elements give two dialogs. A reply that is not an array or lacks the field
     * is only logged, and playback carries on.
     */
    private void handleClassStatus(String response) {
        Log.i("show1", "ifClassBroadcast " + response);
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsonObject = jsonArray.getJSONObject(k);
                if (jsonObject.getString("active").equals("0")) {
                    AlertDialog alert = new AlertDialog.Builder(this).create();
                    alert.setTitle("Live Class");
                    alert.setMessage(Html.fromHtml("<p>Your online class end<p>"));
                    alert.setCancelable(false);
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, "ok",
                            (dialog, which) -> exitOnEnded(dialog, which));
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the broadcast session from the join response. The elements are read in order until
     * one keeps an id: its id is kept when its section is "All Section" or equals the student's
     * section; otherwise the id is set to "" and the next element is read.
     */
    private void handleJoinResponse(TeacherPreferences prefer, String response) {
        Log.i("show1", "joinClassBroadcast response " + response);
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Example: for a student in section "A" and elements with sections "B", "All Section"
            // and "A", the first element leaves the id empty and the second sets it. The loop then
            // stops, so the third is never read.
            for (int k = 0; k < jsonArray.length() && broadcastSessionId.equals(""); k++) {
                JSONObject jsonObject = jsonArray.getJSONObject(k);
                if (jsonObject.getString("section").equals("All Section")) {
                    broadcastSessionId = jsonObject.getString("broadcast_session_id");
                } else if (jsonObject.getString("section").equals(prefer.getSectionName())) {
                    broadcastSessionId = jsonObject.getString("broadcast_session_id");
                } else {
                    broadcastSessionId = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty array, an array with no matching section, or a parse failure all leave the id
        // empty and end in the not-started dialog.
        if (!broadcastSessionId.equals("")) {
            initPlayer();
        } else {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Live Class");
            alert.setMessage(Html.fromHtml("<p>Your online class not start<p>"));
            alert.setCancelable(false);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "ok",
                    (dialog, which) -> exitOnNotStarted(dialog, which));
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.show();
        }
    }

    private void exitOnNotStarted(DialogInterface dialog, int which) {
        dialog.cancel();
        // This calls super.onBackPressed directly and skips this class's override. The player is
        // not stopped and the socket is not disconnected here; onDestroy still emits the
        // disconnect message, disconnects the socket and calls leaveClassBroadcast.
        super.onBackPressed();
    }

    /**
     * Used by the class-ended dialog; like exitOnNotStarted, it goes straight to the superclass
     * back handling.
     */
    private void exitOnEnded(DialogInterface dialog, int which) {
        dialog.cancel();
        super.onBackPressed();
    }

    /**
     * Fits the video inside the window while keeping its aspect ratio. Example: a 1080x1920
     * portrait window and a 1280x720 video give ratios of about 1.78 and 0.5625. The video is
     * wider, so the view becomes 1080 wide and (int)(1080/1.78) = 607 high.
     */
    private void adjustVideoAspect(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        // A zero dimension makes the product 0 and returns here. The size was already stored
        // above, so a later call from onConfigurationChanged can use it.
        if ((videoWidth * videoHeight) <= 1) return;
        if (surfaceHolder == null || surfaceView == null) return;

        // window size, swapped when it doesn't match the orientation
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Example: in a portrait configuration, a reported window of 1920x1080 is treated as
        // 1080x1920 before the ratios are compared.
        if ((width > height && isPortrait) || (width < height && !isPortrait)) {
            int change = height;
            height = width;
            width = change;
        }

        float aspectRatio = videoWidth / (float) videoHeight;
        int newWidth, newHeight;
        float viewAspectRatio = (float) width / height;
        if (aspectRatio > viewAspectRatio) {
            newWidth = width;
            newHeight = (int) (width / aspectRatio);
        } else {
            newHeight = height;
            newWidth = (int) (height * aspectRatio);
        }
        // The surface buffer takes the video's own pixel size, while the layout params below scale
        // the view to the fitted size.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight;
        surfaceView.setLayoutParams(lp);
        surfaceView.invalidate();

    }

    /**
     * Sends the current broadcastSessionId. The response goes to handleClassStatus, and network
     * errors are ignored. Every call uses the app's one request queue.
     */
    public void checkClassBroadcast() {
        RequestQueue queue1 = AppController.getInstance().getRequestQueue();
        String url1 = getResources().getString(R.string.url) + "classroomBroadcast/ifClassBroadcast";
        StringRequest request1 = new StringRequest(Request.Method.POST, url1,
                response -> handleClassStatus(response), error -> {

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                TeacherPreferences prefer = new TeacherPreferences(LiveVideoPlay.this);
                params.put("broadcast_session_id", broadcastSessionId);
                params.put("user_sl", prefer.getUserSl());
                params.put("institute_db", prefer.getInstituteDb());
                // user_db is filled with the same institute database value as institute_db.
                params.put("user_db", prefer.getInstituteDb());
                params.put("hash_string", prefer.getHashString());
                params.put("api_key",prefer.getApiKey());
                return params;
            }
        };
        queue1.add(request1);
    }

    /**
     * Posts the toast to the UI thread so that the socket listener callbacks can call it.
     */
    public void showStudentJoined(final String studentName){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LiveVideoPlay.this.getApplicationContext(), studentName+" join class", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the student's class, session and student ids to the join endpoint, using a request
     * queue created for this call. The reply goes to handleJoinResponse. Errors are dropped, so a
     * failed request shows neither the player nor the not-started dialog.
     */
    public void joinClassBroadcast() {
        RequestQueue queue1 = Volley.newRequestQueue(this);
        String url1 = getResources().getString(R.string.url) + "classroomBroadcast/joinClassBroadcast";
        final TeacherPreferences prefer = new TeacherPreferences(this);
        StringRequest request1 = new StringRequest(Request.Method.POST, url1,
                response -> handleJoinResponse(prefer, response), error -> {
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                TeacherPreferences prefer = new TeacherPreferences(LiveVideoPlay.this);
                params.put("institute_db", prefer.getInstituteDb());
                params.put("class_id", prefer.getClassId());
                params.put("session_id", prefer.getSessionId());
                params.put("student_id", prefer.getStudentId());
                params.put("user_sl", prefer.getUserSl());
                params.put("user_db", prefer.getInstituteDb());
                params.put("hash_string", prefer.getHashString());
                params.put("api_key",prefer.getApiKey());
                return params;
            }
        };
        queue1.add(request1);
    }

    /**
     * Stops and releases the player, announces the departure on the socket and disconnects it
     * before the superclass handles back. onDestroy runs afterwards with its own cleanup,
     * including the leave request.
     */
    @Override
    public void onBackPressed() {

        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
            player.seekTo(0);

        }
        final TeacherPreferences prefer = new TeacherPreferences(this);
        // org.json accepts the unquoted keys and single-quoted values used here; the name is
        // quoted as JSON, so an apostrophe in it cannot end its value. If parsing throws, the
        // emit is skipped, but the socket is still disconnected below. student_id is sent as
        // id/suffix.
        String str = "{institute_id: '" + prefer.getInstituteId() + "'," +
                "student: '1'," +
                "class_id: '" + prefer.getClassId() + "'," +
                "session_id : '" + prefer.getSessionId() + "'," +
                "student_name: " + JSONObject.quote(prefer.getStudentName()) + "," +
                "student_id : '" + prefer.getStudentId()+"/"+prefer.getStudentSuffix() +
                "'}";
        // Example: student id 15 with suffix A is sent as student_id "15/A".
        try {
            connectInput = new JSONObject(str);
            if (socket != null) {
                socket.emit("student_disconnect_input", connectInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("show1",e.getMessage());
        }
        if (socket != null) {
            socket.disconnect();
        }

        super.onBackPressed();
    }

    /**
     * Applies the stored video size again for the new orientation. Android calls this only for
     * configuration changes the activity declares it handles; other changes recreate the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustVideoAspect(videoWidth, videoHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_play);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getExtras() must be non-null, so the starting intent has to carry extras. This URL is
        // only logged, because initPlayer rebuilds it from the id in the join reply.
        streamUrl = getString(R.string.rtmp_url) + "test"+getIntent().getExtras().getString("broadcastSessionId");
        Log.d("show1", "show1: "+streamUrl);

        // Playback does not start here; it waits for the join reply to choose a session.
        joinClassBroadcast();

    }


    /**
     * Runs on every exit path, so the leave request goes out whenever the screen is destroyed. The
     * socket is disconnected here and its listeners removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        final TeacherPreferences prefer = new TeacherPreferences(this);
        // Same payload as in onBackPressed; the connect payload in initPlayer adds image and
        // sectionRoll.
        String str = "{institute_id: '" + prefer.getInstituteId() + "'," +
                "student: '1'," +
                "class_id: '" + prefer.getClassId() + "'," +
                "session_id : '" + prefer.getSessionId() + "'," +
                "student_name: " + JSONObject.quote(prefer.getStudentName()) + ","+
                "student_id: '" + prefer.getStudentId()+"/"+prefer.getStudentSuffix()+"'}";
        try {
            connectInput = new JSONObject(str);
            if (socket != null) {
                socket.emit("student_disconnect_input", connectInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("show1", e.getMessage());
        }
        if (socket != null) {
            socket.disconnect();
            socket.off();
        }
        // Sends broadcastSessionId as it stands, so the value is "" when no session was chosen.
        leaveClassBroadcast();

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }
    public void initPlayer(){
        try {
            // Asks for the class status before building the player, so a class that has already
            // ended shows its dialog while the stream is still connecting.
            checkClassBroadcast();
            // Example: session id 42 gives the rtmp_url value followed by "test42".
            streamUrl = getString(R.string.rtmp_url) + "test"+broadcastSessionId;
            DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
            // Video track choice adapts to the bandwidth the meter measures.
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeterA);

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(LiveVideoPlay.this, trackSelector);

            RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(rtmpDataSourceFactory)
                    .createMediaSource(Uri.parse(streamUrl));

            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            player.addListener(new Player.DefaultEventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    super.onPlayerStateChanged(playWhenReady, playbackState);
                    String callbackStateValue = String.valueOf(playbackState);
                    Log.i("show1", callbackStateValue);
                    switch (playbackState) {
                        case ExoPlayer.STATE_BUFFERING:
                            Log.i("show1", "STATE_BUFFERING");
                            super.onPlayerStateChanged(playWhenReady,playbackState);
                            // Each entry into buffering repeats the status check, so a class that
                            // ends during playback is noticed the next time the stream stalls.
                            checkClassBroadcast();
                            break;
                        case ExoPlayer.STATE_ENDED:
                            Log.i("show1", "STATE_ENDED");
                            super.onPlayerStateChanged(playWhenReady,playbackState);
                            break;
                        case ExoPlayer.STATE_IDLE:
                            Log.i("show1", "STATE_IDLE");
                            super.onPlayerStateChanged(playWhenReady,playbackState);
                            break;
                        case ExoPlayer.STATE_READY:
                            Log.i("show1", "STATE_READY");
                            super.onPlayerStateChanged(playWhenReady,playbackState);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the player is only logged; the view and socket setup
            // below still run.
            Log.i("show1", e.getMessage());
        }

        final PlayerView playerView = (PlayerView) findViewById(R.id.simple_player);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        playerView.setPlayer(player);

        //Initializing views
        TeacherPreferences prefer = new TeacherPreferences(getApplicationContext());
        TextView teacherName = (TextView) findViewById(R.id.teacherName);
        TextView subjectName = (TextView) findViewById(R.id.subjectName);
        teacherName.setText(prefer.getTeacherName());
        subjectName.setText(prefer.getSubjectName());

        //Initializing socket
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        try {
            String url = getResources().getString(R.string.url_socket);
            // the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Uses the first trust manager from the default factory, cast to X509TrustManager,
            // which OkHttp needs together with the socket factory.
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = null;
            SSLSocketFactory sslSocketFactory = null;
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, null);
            sslSocketFactory = sslContext.getSocketFactory();


            // One OkHttp client serves as both the call factory and the websocket factory, so
            // every socket.io transport uses this TLS setup and the default hostname verifier.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .hostnameVerifier(hostnameVerifier)
                    .sslSocketFactory(sslSocketFactory, x509TrustManager)
                    .build();
            IO.Options socketOptions = new IO.Options();
            socketOptions.callFactory = okHttpClient;
            socketOptions.webSocketFactory = okHttpClient;
            socket = IO.socket(url, socketOptions);
            socket.connect();


        } catch (URISyntaxException e) {
            // A malformed socket URL resource is rethrown unchecked and propagates out of
            // initPlayer. TLS setup errors are only logged and leave socket null.
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
            Log.i("show1", e.getMessage());
        }

        // The connect payload adds image and sectionRoll. Example: section "A" and roll 12 give
        // sectionRoll "A-12".
        String str = "{institute_id: '" + prefer.getInstituteId() + "'," +
                "student: '1'," +
                "class_id: '" + prefer.getClassId() + "'," +
                "session_id : '" + prefer.getSessionId() + "'," +
                "student_name: " + JSONObject.quote(prefer.getStudentName()) + "," +
                "image: '" + prefer.getImage() + "',"+
                "sectionRoll: '" + prefer.getSectionName()+"-"+prefer.getRollNo() + "',"+
                "student_id: '" + prefer.getStudentId()+"/"+prefer.getStudentSuffix()+"'}";
        try {
            connectInput = new JSONObject(str);
            Log.i("show1", connectInput.toString());
            if (socket != null) {
                socket.emit("student_connect_input", connectInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("show1", e.getMessage());
        }

        // Listeners are registered after connect and the first emit. Each payload is parsed as a
        // JSON array, and only entries matching this student's institute, class and session ids
        // raise a toast.
        socket.on("student_connect_output", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                final String data = args[0].toString();
                new TeacherPreferences(getApplicationContext());
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final String student_name = jsonObject.getString("student_name");
                        // prefer is the instance created earlier in initPlayer, captured by the
                        // listener.
                        if (jsonObject.getString("institute_id").equals(prefer.getInstituteId()) && jsonObject.getString("class_id").equals(prefer.getClassId()) && jsonObject.getString("session_id").equals(prefer.getSessionId())) {
                            showStudentJoined(student_name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Mirrors the join listener for departures and shows a longer toast.
        socket.on("student_disconnect_output", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                final String data = args[0].toString();
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final String student_name = jsonObject.getString("student_name");
                        if (jsonObject.getString("institute_id").equals(prefer.getInstituteId()) && jsonObject.getString("class_id").equals(prefer.getClassId()) && jsonObject.getString("session_id").equals(prefer.getSessionId())) {
                            showStudentLeft(student_name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // In the chat payload loop, each element overwrites mobile, message and slUser, so only
        // the last element's values remain. Example: a two-message array keeps just the second
        // message.
        socket.on("communicate_Live_Class", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                final String data = args[0].toString();
                Log.i("show1 date output", data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mobile = jsonObject.getString("mobile");
                        message = jsonObject.getString("message");
                        slUser = jsonObject.getString("sl_user");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Adds one ChatMessage per event on the UI thread using message as it stands, so
                // an empty or unparsable array adds the previous value again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessage chatMessage = new ChatMessage(message, "1");
                        chatMessages.add(chatMessage);
                    }
                });
            }
        });
    }
    /**
     * Counterpart of showStudentJoined: it posts a long toast to the UI thread.
     */
    public void showStudentLeft(final String studentName){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LiveVideoPlay.this.getApplicationContext(), studentName+" leave class", Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Called from onDestroy. It creates its own request queue, sends the student id and the
     * current session id, logs the reply and drops errors.
     */
    public void leaveClassBroadcast() {
        RequestQueue queue1 = Volley.newRequestQueue(this);
        String url1 = getResources().getString(R.string.url) + "classroomBroadcast/leaveClassBroadcast";
        StringRequest request1 = new StringRequest(Request.Method.POST, url1,
                response -> { Log.i("show1", "leaveClassBroadcast " + response); }, error -> {

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                TeacherPreferences prefer = new TeacherPreferences(LiveVideoPlay.this);
                params.put("student_id", prefer.getStudentId());
                params.put("broadcast_session_id", broadcastSessionId);
                params.put("user_sl", prefer.getUserSl());
                params.put("user_db", prefer.getInstituteDb());
                params.put("hash_string", prefer.getHashString());
                params.put("api_key",prefer.getApiKey());
                return params;
            }
        };
        queue1.add(request1);
    }


}
