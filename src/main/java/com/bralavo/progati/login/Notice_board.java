/*
 * Shows a list of notices: it first asks the server for today's date, then requests a page of
 * notices and keeps each notice's fields in parallel lists, and finally filters those lists into
 * the list view. fetchServerDate is the only starting point in onCreate, and it calls loadNotices
 * from both its success and error callbacks. loadNotices replaces the parallel lists, while
 * loadMoreNotices appends to them, and both end in displayNotices, which rebuilds the adapter from
 * scratch. The paging window in fromOffset and toCount is shared state: pull-to-refresh resets it
 * and the footer's load-more button advances it. Opening a notice adds its title to a
 * comma-separated read list in TeacherPreferences and starts ParentNoticeView with the title,
 * attachment and body.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralavo.android.login.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice_board extends AppCompatActivity {

    //notice field lists
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * These lists run parallel to titles, so index i in every list describes the same notice, and
     * each row must be added to all eight together or displayNotices pairs fields from different
     * notices. They stay null until the first loadNotices response assigns them, and
     * loadMoreNotices appends to whatever that response built.
     */
    private ArrayList<String> bodies;
    private ArrayList<String> publishDates;
    private ArrayList<String> publishTillDates;
    private ArrayList<String> createdDates;
    private ArrayList<String > classIds;
    private ArrayList<String> sections;
    private ArrayList<String> attachments;

    /**
     * This is the anchor view for the no-connection snackbars that both load methods show.
     */
    ConstraintLayout rootLayout;
    //notice list
    List<NoticeItem> notices;

    /**
     * loadNotices shows or hides this view by whether its response held any rows, and
     * loadMoreNotices only ever shows it.
     */
    TextView notAvailableView;

    //the adapter
    NoticeAdapter noticeAdapter;

    ListView noticeList;

    /**
     * An empty currentDate means no server date has been parsed yet; displayNotices then keeps
     * only the notices whose two dates are both 0000-00-00. noticeClick holds the "noticeclick"
     * extra from the starting intent.
     */
    private String noticeClick,currentDate="";

    SwipeRefreshLayout swipeRefresh;

    Button loadMoreButton;
    ProgressBar loadProgress ;
    View footer;

    /**
     * These are sent as the "from" and "to" request parameters. Refresh resets them to "0" and
     * "10". The footer button sets from to the number of rows already loaded and to that number
     * plus 10, so after 10 rows they become "10" and "20". displayNotices also compares the loaded
     * count against toCount to decide whether to offer another page.
     */
    private String fromOffset="0";
    private String toCount="10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);

        rootLayout = findViewById(R.id.constraintLayout);
        notAvailableView = findViewById(R.id.NotAvailable);

        TeacherPreferences prefs = new TeacherPreferences(this);

        // The first page is requested only from fetchServerDate's callbacks, so that by the time
        // displayNotices filters by date the server date has either been set or has failed.
        fetchServerDate();
        Bundle bundle=new Bundle();

        // A value of "1" makes displayNotices open the first notice straight away, once, and mark
        // it as read.
        noticeClick=getIntent().getExtras().getString("noticeclick");

        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This goes straight to the superclass, so the slide-out transition is applied
                // here, just as the onBackPressed override below applies it for the system back
                // key.
                Notice_board.super.onBackPressed();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        notices = new ArrayList<>();

        swipeRefresh = findViewById(R.id.refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to the first page makes the reload replace the lists through
                // loadNotices instead of appending to them.
                fromOffset="0"; toCount="10";
                loadNotices();
            }
        });
    }

    /**
     * Parses and then re-formats the response so currentDate holds only yyyy-MM-dd; parse reads
     * from the start of the text, so anything after the date is ignored. On a parse or network
     * failure, currentDate keeps its previous value. Either way the first page of notices is then
     * loaded, so that displayNotices has the date.
     */
    public void fetchServerDate() {

        // Each call builds its own Volley queue for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(Notice_board.this);
        String url = getResources().getString(R.string.url) + "fetchDateTime";
        // Adding our request to the queue.
        requestQueue.add(new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Date date;
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(response);
                    currentDate= new SimpleDateFormat("yyyy-MM-dd").format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadNotices();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //logging the error
                Log.w("show1", "onErrorResponse: "+error.getMessage());
                loadNotices();
            }
        }));

    }

    /**
     * Posts the stored institute and user identifiers together with the current paging window. On
     * success it replaces every parallel list with the returned rows and redraws through
     * displayNotices. A JSONException from a malformed body or a missing key is only printed, and
     * displayNotices runs anyway with whatever the lists hold at that point. On a network error it
     * shows the no-connection layout and an indefinite snackbar whose Retry hides that layout and
     * calls loadNotices again with the same window.
     */
    public void loadNotices() {
        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(Notice_board.this);
        String url = getResources().getString(R.string.url) + "noticeManage/getNoticeList";
        // Adding our request to the queue.
        requestQueue.add(new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            //the response string will be passed to this method
            @Override
            public void onResponse(String response) {

                try {
                    //converting the response to json array object
                    JSONArray array = new JSONArray(response);
                    // An empty array shows the "not available" view, and displayNotices then
                    // builds an empty list; notices hide the view again.
                    if(array.length()==0) {
                        // An empty first page does not stop processing; the lists are still reset
                        // below, so displayNotices clears the view.
                        notAvailableView.setVisibility(View.VISIBLE);
                    } else {
                        notAvailableView.setVisibility(View.GONE);
                    }

                    //instantiate the notice field lists
                    titles = new ArrayList<>();
                    bodies= new ArrayList<>();
                    ArrayList<String> messages = new ArrayList<>();
                    publishDates=new ArrayList<>();
                    publishTillDates=new ArrayList<>();
                    createdDates=new ArrayList<>();
                    classIds=new ArrayList<>();
                    sections=new ArrayList<>();
                    attachments = new ArrayList<>();
                    //traversing through all the object
                    for (int i = 0; i < array.length(); i++) {
                        //getting notice object from json array
                        JSONObject notice = array.getJSONObject(i);
                        //adding the notice fields to the lists
                        String title=notice.getString("notice_title");
                        String body=notice.getString("notice_body");
                        // Each getString throws JSONException when the key is absent, which ends
                        // the loop through the catch below.
                        publishDates.add(notice.getString("publish_on_date"));
                        publishTillDates.add(notice.getString("publish_till_date"));
                        createdDates.add(notice.getString("created_on"));
                        classIds.add(notice.getString("class_id"));
                        sections.add(notice.getString("section"));
                        attachments.add(notice.getString("attachment"));
                        titles.add(title);
                        bodies.add(body);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //calling the method to display the notices
                displayNotices();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This layout stays visible until Retry hides it; a later successful load does not
                // hide it.
                findViewById(R.id.relativeLayoutInternetConection).setVisibility(View.VISIBLE);
                final Snackbar snackbar = Snackbar.make(rootLayout,"No network connection", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.relativeLayoutInternetConection).setVisibility(View.GONE);
                        loadNotices();
                    }
                });
                snackbar.show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the request body, so the preferences are read
                // at send time rather than when loadNotices was called.
                TeacherPreferences prefs = new TeacherPreferences(Notice_board.this);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("institute_id", prefs.getInstituteId());
                params.put("api_key",prefs.getApiKey());
                params.put("institute_database",prefs.getInstituteDatabase());
                params.put("user_db", prefs.getInstituteDatabase());
                params.put("user_sl", prefs.getUserSl());
                params.put("hash_string",prefs.getHashString());
                params.put("class_id", prefs.getClassId());
                params.put("section", prefs.getSection());
                // fromOffset and toCount are read here at send time, so a Retry sends whatever
                // window is current when it runs.
                params.put("from",fromOffset);
                params.put("to",toCount);

                return params;
            }
        });

    }

    /**
     * Sends the same request as loadNotices but appends the response to the existing parallel
     * lists, so the new rows join the ones already loaded and displayNotices then filters the
     * whole set again. It expects the footer button to have advanced fromOffset and toCount first.
     * Retry on failure calls loadMoreNotices again, so a second attempt still appends rather than
     * replaces.
     */
    public void loadMoreNotices() {

        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(Notice_board.this);
        String url = getResources().getString(R.string.url) + "noticeManage/getNoticeList";
        // Adding our request to the queue.
        requestQueue.add(new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            //the response string will be passed to this method

            @Override
            public void onResponse(String response) {
                Log.i("show1",response);
                try {
                    //converting the response to json array object
                    JSONArray array = new JSONArray(response);
                    // An empty next page shows the "not available" view only when no notice is listed.
                    if(array.length()==0 && titles.isEmpty()) {
                        notAvailableView.setVisibility(View.VISIBLE);
                    }
                    //traversing through all the object
                    for (int i = 0; i < array.length(); i++) {

                        //getting notice object from json array
                        JSONObject notice = array.getJSONObject(i);
                        //adding the notice fields to the lists
                        String title=notice.getString("notice_title");
                        String body=notice.getString("notice_body");
                        // The rows are added in the same field order as in loadNotices, which
                        // keeps index i aligned across the lists.
                        publishDates.add(notice.getString("publish_on_date"));
                        publishTillDates.add(notice.getString("publish_till_date"));
                        createdDates.add(notice.getString("created_on"));
                        classIds.add(notice.getString("class_id"));
                        sections.add(notice.getString("section"));
                        attachments.add(notice.getString("attachment"));
                        titles.add(title);
                        bodies.add(body);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //calling the method to display the notices
                displayNotices();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("show1",error.toString());
                findViewById(R.id.relativeLayoutInternetConection).setVisibility(View.VISIBLE);
                final Snackbar snackbar = Snackbar.make(rootLayout,"No network connection", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.relativeLayoutInternetConection).setVisibility(View.GONE);
                        loadMoreNotices();
                    }
                });
                snackbar.show();
            }
        })

        {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                TeacherPreferences prefs = new TeacherPreferences(Notice_board.this);
                params.put("institute_id", prefs.getInstituteId());
                params.put("api_key",prefs.getApiKey());
                params.put("institute_database",prefs.getInstituteDatabase());
                params.put("user_db", prefs.getInstituteDatabase());
                params.put("user_sl", prefs.getUserSl());
                params.put("hash_string",prefs.getHashString());
                params.put("class_id", prefs.getClassId());
                params.put("section", prefs.getSection());
                params.put("from",fromOffset);
                params.put("to",toCount);
                return params;
            }
        });
    }

    /**
     * Rebuilds notices from every loaded row on each call rather than adding only the new page. A
     * row is kept when its class_id and section each either equal the stored value or are empty.
     * It is then shown if both of its dates are 0000-00-00, or if the server date falls
     * inclusively between its publish dates. The method then sets the adapter, adds or removes the
     * footer, stops the refresh spinner, may auto-open the first notice, and installs the click
     * handler that opens a notice and marks it read.
     */
    public void displayNotices() {

        TeacherPreferences prefs = new TeacherPreferences(this);

        notices = new ArrayList<>();
        notices.clear();

        //traversing through the whole list of notices
        try {
            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            for(int i=0;i<titles.size();i++){

                // For example, with stored class "5" and section "A", a row with class_id "5" and
                // section "" passes, while a row with class_id "6" does not, whatever its section.
                if ((prefs.getClassId().equals(classIds.get(i))||classIds.get(i).equals(""))&&(prefs.getSection().equals(sections.get(i))||sections.get(i).equals(""))){

                    //adding the notices to mylist
                    if((publishDates.get(i).equals("0000-00-00"))&&(publishTillDates.get(i).equals("0000-00-00")))
                        notices.add(new NoticeItem(titles.get(i),bodies.get(i),publishDates.get(i),publishTillDates.get(i),
                                createdDates.get(i), attachments.get(i)));
                    else if(!currentDate.equals("")) {
                        // A parse failure here jumps to the outer catch and stops the loop;
                        // notices already added still appear. Without the server's date (its
                        // request failed) a dated notice is left out.
                        Date fromDate,tillDate,today;
                        fromDate = sdformat.parse(publishDates.get(i));
                        tillDate = sdformat.parse(publishTillDates.get(i));
                        today = sdformat.parse(currentDate);

                        // Dated notices that pass are added with an empty created date, unlike
                        // undated ones.
                        if(isDateInRange(fromDate,tillDate,today))
                            notices.add(new NoticeItem(titles.get(i),bodies.get(i),publishDates.get(i),publishTillDates.get(i),
                                    "",attachments.get(i)));
                    }

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

        //create the noticeAdapter object
        noticeAdapter = new NoticeAdapter(this, (ArrayList) notices);
        noticeList=findViewById(R.id.listviewNotice);
        noticeList.setAdapter(noticeAdapter);

        // The footer is offered only when the loaded count reaches toCount. For example, 10 rows
        // with toCount 10 shows "load more", while 7 rows means there are no further pages. The
        // count is taken before filtering. The list holds one footer at a time.
        noticeList.removeFooterView(footer);
        if(titles.size()>=Integer.parseInt(toCount)){

            // Get a reference to the footer for your notices, which will allow you to reference views in it and add them to your notices
            footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);

            // The footer views are looked up on each new footer and kept in fields, so the click
            // handler below acts on the footer that is currently shown.
            loadMoreButton = (Button) footer.findViewById(R.id.load_more_button);
            loadProgress = (ProgressBar) footer.findViewById(R.id.load_progress) ;

            noticeList.addFooterView(footer);

            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreButton.setVisibility(View.GONE);
                    loadProgress.setVisibility(View.VISIBLE);
                    // The window advances by the unfiltered row count. For example, 10 loaded rows
                    // give from "10" and to "20", and if 10 more arrive, 20 ≥ 20 shows the footer
                    // again.
                    fromOffset=String.valueOf(titles.size());
                    toCount=String.valueOf(titles.size()+10);
                    loadMoreNotices();
                    // The footer leaves the list at once. If the request fails it stays gone until
                    // a successful Retry calls displayNotices.
                    noticeList.removeFooterView(footer);
                }
            });

            loadMoreButton.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);

        }

        // The spinner is stopped here only when nested scrolling is enabled on the refresh layout.
        if(swipeRefresh.isNestedScrollingEnabled()) {
            swipeRefresh.setRefreshing(false);
        }

        if(noticeClick.equals("1") && !titles.isEmpty()){

            //open the first notice once and mark it as read
            noticeClick="0";
            // i is fixed at 0, which is the first row the server returned, read from the
            // unfiltered lists rather than from notices.
            int i=0;
            boolean entryPresent=false;


            List<String> readTitles= new ArrayList<>();
            readTitles.clear();

            // The read list is stored as titles joined with trailing commas. For example, a stored
            // "A,B," splits to A and B, because split drops trailing empty strings, and reading C
            // writes back "A,B,C,". A title that is already present is not added twice.
            String[] savedTitles = prefs.getReadNotices().split(",");
            for (String data : savedTitles) {

                if (titles.get(i).equals(data)) {
                    entryPresent = true;
                }
                readTitles.add(data);
            }
            if (!entryPresent) {
                readTitles.add(titles.get(i));
            }

            StringBuilder builder = new StringBuilder();
            for (String detail : readTitles) {
                builder.append(detail).append(",");
            }
            prefs.setReadNotices(builder.toString());

            // ParentNoticeView receives the notice under the keys notice_title, file and
            // description.
            Intent intent = new Intent();
            intent.setClass(this, ParentNoticeView.class);
            Bundle bundle = new Bundle();
            bundle.putString("notice_title", titles.get(i));
            bundle.putString("file", attachments.get(i));
            bundle.putString("description", bodies.get(i));
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        }
        //open the clicked notice and mark it as read
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageView openMessageIcon = view.findViewById(R.id.openMessage);
                TextView noticeTitle = view.findViewById(R.id.textNoticeTItle);
                TextView noticeBody = (TextView) view.findViewById(R.id.noticeBody);
                // The bold typeface is replaced by DEFAULT a few lines later, so the row ends up
                // in the default typeface with the open-message icon marking it as read.
                noticeTitle.setTypeface(noticeTitle.getTypeface(),Typeface.BOLD);
                noticeBody.setTypeface(noticeBody.getTypeface(),Typeface.BOLD);
                // The position indexes the adapter, that is, the filtered notices, not the
                // parallel lists.
                NoticeItem item = noticeAdapter.getItem(position);
                noticeTitle.setTypeface(Typeface.DEFAULT);
                noticeBody.setTypeface(Typeface.DEFAULT);
                openMessageIcon.setImageResource(R.drawable.openmessage);

                boolean entryPresent=false;


                List<String> readTitles= new ArrayList<>();
                readTitles.clear();

                // This is the same read-list merge as the auto-open path: existing titles are kept
                // in order, and the clicked title is appended only when it is absent.
                String[] savedTitles = prefs.getReadNotices().split(",");
                for (String data : savedTitles) {

                    if (item.getTitle().equals(data)) {
                        entryPresent = true;
                    }
                    readTitles.add(data);
                }
                if (!entryPresent) {
                    readTitles.add(item.getTitle());
                }

                StringBuilder builder = new StringBuilder();
                for (String detail : readTitles) {
                    builder.append(detail).append(",");
                }
                prefs.setReadNotices(builder.toString());

                Intent intent = new Intent();
                intent.setClass(Notice_board.this, ParentNoticeView.class);
                Bundle bundle = new Bundle();
                bundle.putString("notice_title", item.getTitle());
                bundle.putString("file", item.getAttachment());
                bundle.putString("description", item.getBody());
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            }
        });
    }

    /**
     * This matches the back button's slide-out transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Both ends are inclusive, so a check date equal to fromDate or to tillDate returns true, and
     * only a date strictly before fromDate or strictly after tillDate returns false.
     */
    public Boolean isDateInRange(Date fromDate,Date tillDate, Date check) {
        return !check.before(fromDate) && !check.after(tillDate); // inclusive
    }

}
