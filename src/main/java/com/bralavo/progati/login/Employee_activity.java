/*
 * Runs an employee-management screen whose dashboard menu offers an employee list and a
 * new-employee form, each shown only when the user's stored menu-access titles include it.
 * Choosing the list posts the user's stored credentials to the server. The JSON reply is parsed
 * into index-aligned field lists, and updateList rebuilds EmployeeRecord rows from those lists.
 * Tapping a row opens a profile screen. listMode records whether a sub-panel is open so back
 * navigation can restore the dashboard first. pickTarget decides where a cropped image from
 * onActivityResult is delivered.
 */
package com.bralavo.progati.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.bralavo.android.login.R;
import com.bralavo.progati.login.crop.CropImageView;
import com.bralavo.progati.login.crop.ImageCropper;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Employee_activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private ListView listView;
    private ViewStub stubListView;
    ViewStub stubGridView;
    GridView gridView;
    DashboardGridAdapter2 gridAdapter;
    EmployeeListAdapter listAdapter;
    /**
     * Titles the user may open, split from the comma-separated menu-access string in onCreate. A
     * dashboard entry is allowed only if its label appears here exactly.
     */
    String[] menuTitles;
    int[] menuIcons;
    String[] menuTitleLabels;
    String[] menuSubtitles;
    List<DashboardGridItem> menuItems;
    private String[] employeeImages;
    /**
     * Parallel per-employee lists filled by loadEmployees. Index i in every list belongs to the
     * same JSON object, and openProfile and updateList rely on that alignment.
     */
    ArrayList<String> employeeSls = new ArrayList();
    ArrayList<String> employeeNameList = new ArrayList();
    ArrayList<String> mobileList = new ArrayList();
    ArrayList<String> emailList = new ArrayList();
    ArrayList<String> addressList = new ArrayList();
    ArrayList<String> pinCodeList = new ArrayList();
    ArrayList<String> stateList = new ArrayList();
    ArrayList<String> districtList = new ArrayList();
    ArrayList<String> sexList = new ArrayList();
    ArrayList<String> casteList = new ArrayList();
    ArrayList<String> categoryList = new ArrayList();
    ArrayList<String> designationList = new ArrayList();
    ArrayList<String> joiningDateList = new ArrayList();
    ArrayList<String> qualificationList = new ArrayList();
    EmployeeRecordAdapter employeeAdapter;
    /**
     * 1 while the employee list or new-employee panel replaces the dashboard, 0 on the dashboard.
     * Back handling reads it to decide between restoring panels and leaving the activity.
     */
    int listMode = 0;
    /**
     * Base64 of the last cropped image, set in onActivityResult.
     */
    String imageBase64 = "";
    ImageView employeeImageView;
    SwipeRefreshLayout swipeRefresh;
    String[] employeeIds;
    String[] employeeNames;
    String errorMessage;
    /**
     * 0 shows the dashboard as a list, any other value as a grid; only setupAdapter and
     * updateViewStub read it.
     */
    int viewMode = 0;
    /**
     * Where a cropped image goes: 1 sends it to the employee row adapter, 2 to the image in the
     * first ViewPager page.
     */
    int pickTarget;
    AdapterView.OnItemClickListener itemClickListener;
    DrawerLayout drawerLayout;
    ViewPager viewPager;
    Calendar calendar;
    Calendar calendarCopy;

    /**
     * Sets up the two dashboard entries as three arrays of equal length and the click listener
     * shared by the list and grid dashboards.
     */
    public Employee_activity() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new HashMap<>();
        // onCreate pairs these arrays by index, so an entry added to one must be added to all
        // three.
        this.menuIcons = new int[]{R.drawable.employee_2, R.drawable.addemployee};
        this.menuTitleLabels = new String[]{"Employee List", "New Employee"};
        this.menuSubtitles = new String[]{"Employee List", "Add New Employee"};
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.pickTarget = 0;
        // Opens the tapped entry only if its title is in menuTitles. Otherwise it shows a "No
        // permission" Snackbar.
        this.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Set when the user's access list lacks the selected entry
                int noPermission = 0;
                String str = "New Employee";
                // The check loop resets the flag to 0 and breaks on a match, and sets it to 1 on
                // each miss. For example, with menuTitles ["Employee List","Fees"], tapping "New
                // Employee" misses twice and ends at 1. If menuTitles is empty, the flag stays 0
                // and nothing opens.
                if (Employee_activity.this.menuItems.get(i).getTitle().equals(str)) {
                    for (String title : Employee_activity.this.menuTitles) {
                        if (title.equals(str)) {
                            Intent intent = new Intent();
                            intent.setClass(Employee_activity.this, AddEmployee.class);
                            Employee_activity.this.startActivity(intent);
                            Employee_activity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            // Marks a sub-panel as open, so a later back press first restores the
                            // dashboard panels.
                            Employee_activity.this.listMode = 1;
                            noPermission = 0;
                            break;
                        }
                        noPermission = 1;
                    }
                } else if (Employee_activity.this.menuItems.get(i).getTitle().equals("Employee List")) {
                    for (String title : Employee_activity.this.menuTitles) {
                        if (title.equals("Employee List")) {
                            // Sends later cropped images to the employee rows built by updateList.
                            Employee_activity.this.pickTarget = 1;
                            // Visibility 4 hides the dashboard and content panels while keeping
                            // their space, and 0 shows the list panel.
                            Employee_activity.this.findViewById(R.id.employeea).setVisibility(4);
                            Employee_activity.this.findViewById(R.id.listemployee).setVisibility(0);
                            Employee_activity.this.findViewById(R.id.content_employee).setVisibility(4);
                            Employee_activity.this.listMode = 1;
                            ((AppController) Employee_activity.this.getApplication()).showProgress(Employee_activity.this);
                            Employee_activity.this.fetchEmployees();
                            noPermission = 0;
                            break;
                        }
                        noPermission = 1;
                    }
                }
                if (noPermission != 0) {
                    Snackbar snackbar = Snackbar.make(view, "No permission", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.parseColor("#FF7F50"));
                    ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    snackbar.show();
                }
            }
        };
    }

    /**
     * Parses the server reply, a JSON array of employee objects, and appends one entry per object
     * to every parallel list. updateList is then called, even after a parse failure.
     */
    private void loadEmployees(String response) {
        String link = response;
        try {
            JSONArray jSONArray = new JSONArray(link);
            // Sized to the whole array, while the lists grow only as objects are read.
            this.employeeImages = new String[jSONArray.length()];
            int i = 0;
            while (i < jSONArray.length()) {
         
                // getString throws on a missing key. That ends the loop at this object, and
                // updateList still runs with the rows already added.
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                this.employeeImages[i] = jSONObject.getString("image");
                this.employeeSls.add(jSONObject.getString("employee_id"));
                this.employeeNameList.add(jSONObject.getString("employee_name"));
                this.emailList.add(jSONObject.getString("email"));
                this.mobileList.add(jSONObject.getString("mobile"));
                // Builds a one-line address from three fields. For example, village "A", post
                // office "B" and police station "C" give "Vill :- A, P.o :- B, P.s :- C".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Vill :- ");
                stringBuilder.append(jSONObject.getString("present_village"));
                stringBuilder.append(", P.o :- ");
                stringBuilder.append(jSONObject.getString("present_post_office"));
                stringBuilder.append(", P.s :- ");
                stringBuilder.append(jSONObject.getString("present_police_station"));
                this.addressList.add(stringBuilder.toString());
                this.sexList.add(jSONObject.getString("sex"));
                this.stateList.add(jSONObject.getString("present_state"));
                this.districtList.add(jSONObject.getString("present_district"));
                this.pinCodeList.add(jSONObject.getString("present_pin_code"));
                this.casteList.add(jSONObject.getString("caste"));
                this.categoryList.add(jSONObject.getString("category"));
                this.designationList.add(jSONObject.getString("designation"));
                this.joiningDateList.add(jSONObject.getString("joining_date"));
                this.qualificationList.add(jSONObject.getString("qualification"));
                i++;
            }
        } catch (Exception e) {
            Exception exception = e;
            exception.printStackTrace();
        }
        updateList();
    }

    /**
     * Dismisses the progress spinner, turns the Volley error type into a message, and shows it
     * with a Retry action that calls fetchEmployees again.
     */
    private void showNetworkError(VolleyError error) {
        ((AppController) getApplication()).dismissProgress();
        // The instanceof checks run in order, so the first matching type decides the text. For a
        // type matching no branch, the message from an earlier failure is shown again.
        if (error instanceof NetworkError) {
            this.errorMessage = "Cannot connect to Internet...";
        } else if (error instanceof ServerError) {
            this.errorMessage = "The server could not be found.";
        } else if (error instanceof com.android.volley.AuthFailureError) {
            this.errorMessage = "Cannot connect to Internet...";
        } else if (error instanceof ParseError) {
            this.errorMessage = "Parsing error!";
        } else if (error instanceof NoConnectionError) {
            this.errorMessage = "Cannot connect to Internet...";
        } else if (error instanceof TimeoutError) {
            this.errorMessage = "Connection TimeOut!";
        }
        Snackbar snackbar = Snackbar.make(this.drawerLayout, this.errorMessage, Snackbar.LENGTH_LONG);
        snackbar.setAction("Retry", v -> onRetryClick(v));
        snackbar.show();
    }

    /**
     * Opens EmployeeProfile for the tapped row. Name, id, image, phone, email and designation come
     * from the row record. Address, qualification, state, district and pin code come from the
     * parallel lists at the same position, so those lists must still match the rows being shown.
     */
    private void openProfile(List listRecord, AdapterView adapterView, View view, int position, long id) {

        Intent intent = new Intent();
        intent.setClass(this, EmployeeProfile.class);
        Bundle bundle = new Bundle();
        bundle.putString("employeeName", ((EmployeeRecord) listRecord.get(position)).getEmployeeName());
        bundle.putString("employeeID", ((EmployeeRecord) listRecord.get(position)).getEmployeeId());
        bundle.putString("employeeImage", ((EmployeeRecord) listRecord.get(position)).getEmployeeImage());
        bundle.putString("mobile", ((EmployeeRecord) listRecord.get(position)).getMobile());
        bundle.putString("email", ((EmployeeRecord) listRecord.get(position)).getEmail());
        bundle.putString("address", addressList.get(position));
        bundle.putString("des", ((EmployeeRecord) listRecord.get(position)).getDesignation());
        bundle.putString("Quf", qualificationList.get(position));
        bundle.putString("state", stateList.get(position));
        bundle.putString("dist", districtList.get(position));
        bundle.putString("pin", pinCodeList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Pull-to-refresh handler. updateList registers it, so it only works after a first successful
     * load.
     */
    private void onRefresh() {
        fetchEmployees();
    }

    private void onRetryClick(View view) {
        fetchEmployees();
    }

    private void onBackButtonClick(View view) {
        restoreListLayout();
    }

    /**
     * Handles the drawer menu: the list item shows and reloads the list, the new-employee item
     * hides all three panels, and the attendance item starts another activity. The drawer always
     * closes, and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.employeelist) {
            findViewById(R.id.employeea).setVisibility(4);
            findViewById(R.id.listemployee).setVisibility(0);
            findViewById(R.id.content_employee).setVisibility(4);
            listMode = 1;
            fetchEmployees();
        } else if (id == R.id.newemployee) {
            findViewById(R.id.employeea).setVisibility(4);
            findViewById(R.id.listemployee).setVisibility(4);
            findViewById(R.id.content_employee).setVisibility(4);
            listMode = 1;
        } else if (id == R.id.employeeattendance) {
            Intent intent = new Intent();
            intent.setClass(this, EmployeeAttendance.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Calls the base back handling directly and skips this class's onBackPressed. This always
     * leaves the activity, even while a sub-panel is open.
     */
    public void backbutton(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Does the same as the listMode == 1 branch of onBackPressed. Nothing happens when the
     * dashboard is already showing.
     */
    public void restoreListLayout() {
        if (listMode == 1) {
            findViewById(R.id.employeea).setVisibility(0);
            findViewById(R.id.listemployee).setVisibility(4);
            findViewById(R.id.content_employee).setVisibility(0);
            listMode = 0;
        }
    }

    /**
     * Every list is cleared when the response arrives, so a refresh replaces the rows instead of
     * appending duplicates, and the rows shown until then keep their details.
     */
    public void fetchEmployees() {
        RequestQueue requestQueue = ((AppController) getApplication()).getRequestQueue();
        // The filter query parameters are sent empty. The user's identity travels in the POST body
        // from getParams.
        String url = getResources().getString(R.string.url) + "employeeManagement/showActiveEmployeeList?sex_filter=&caste_filter=&category_filter=&minority_status=";
        // The response goes to loadEmployees and any error to
        // showNetworkError.
        StringRequest request = new StringRequest(Request.Method.POST, url, responses -> {
            // All fourteen lists are cleared before parsing, so loadEmployees always appends to
            // empty lists.
            this.employeeSls.clear();
            this.employeeNameList.clear();
            this.sexList.clear();
            this.casteList.clear();
            this.categoryList.clear();
            this.designationList.clear();
            this.joiningDateList.clear();
            this.qualificationList.clear();
            this.mobileList.clear();
            this.emailList.clear();
            this.addressList.clear();
            this.pinCodeList.clear();
            this.stateList.clear();
            this.districtList.clear();
            loadEmployees(responses);
        }, e -> showNetworkError(e)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                TeacherPreferences teacherPreferences = new TeacherPreferences(Employee_activity.this);
                params.put("user_sl", teacherPreferences.getUserSl());
                params.put("user_db", teacherPreferences.getUserDb());
                params.put("hash_string", teacherPreferences.getHashString());
                params.put("api_key", teacherPreferences.getApiKey());
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 203 are handled here. They come from the crop flow started
        // in supload.
        if (requestCode == 203) {
            CropImageView.CropResult result = ImageCropper.getActivityResult(data);
            // The cropped image is re-encoded as full-quality JPEG and kept as
            // Base64 in imageBase64.
            if (resultCode == RESULT_OK) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                // The bitmap shown below is decoded back from this Base64 text, so the display
                // matches the bytes later uploaded.
                this.imageBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                byte[] decode = Base64.decode(this.imageBase64, Base64.DEFAULT);
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                if (this.pickTarget == 1) {
                    Log.i("show1", "upload");
                    // Uses the adapter built by the most recent updateList call.
                    this.employeeAdapter.setImageBase64(this.imageBase64);
                    this.employeeAdapter.setImage(decodeByteArray);
                } else if (this.pickTarget == 2) {
                    // Takes the image view from the first page currently attached to the
                    // ViewPager, then uploads the same Base64 text.
                    ImageView imageView = (ImageView) this.viewPager.getChildAt(0).findViewById(R.id.employeeImage);
                    this.employeeImageView = imageView;
                    imageView.setImageBitmap(decodeByteArray);
                    new ProfileImageUploader().uploadImage(this.imageBase64);
                }
            } else if (resultCode == 204) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("failed: ");
                stringBuilder2.append(result.getError());
                Toast.makeText(this, stringBuilder2.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a sub-panel open, back restores the dashboard and content panels and stays in the
        // activity. From the dashboard, it leaves with the reverse slide animation.
        if (this.listMode == 1) {
            findViewById(R.id.employeea).setVisibility(0);
            findViewById(R.id.listemployee).setVisibility(4);
            findViewById(R.id.content_employee).setVisibility(0);
            this.listMode = 0;
        } else if (this.listMode == 0) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * Wiring order matters. The drawer listener, toolbar and refresh view come first. Access
     * titles are read from preferences. Then the dashboard items are built, the stubs inflated,
     * and the list or grid is finally bound by updateViewStub.
     */
    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_activity);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        String str = getResources().getString(R.string.url);
        TeacherPreferences teacherPreferences = new TeacherPreferences(this);
        menuTitles = teacherPreferences.getMenuAccess().split(",");
        String[] requestedPermissions = teacherPreferences.getModuleAccess().split(",");
        menuItems = new ArrayList<>();
        // The loop bound is menuTitleLabels.length, so menuIcons and menuSubtitles must be at
        // least as long.
        for (int i = 0; i < menuTitleLabels.length; i++) {
            DashboardGridItem gridItem = new DashboardGridItem(menuIcons[i], menuTitleLabels[i], menuSubtitles[i], "#3094A4");
            menuItems.add(gridItem);
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
        this.stubListView = viewStub;
        // Both stubs must be inflated before the findViewById calls below. list_view and gridView
        // exist only in the inflated layouts.
        viewStub.inflate();
        viewStub = (ViewStub) findViewById(R.id.viewStub1);
        this.stubGridView = viewStub;
        viewStub.inflate();
        GridView gridLayoutView = (GridView) findViewById(R.id.gridView);
        this.listView = (ListView) findViewById(R.id.list_view);
        this.gridView = (GridView) findViewById(R.id.gridView);
        updateViewStub();
        // Empty arrays until the first load, so code that reads them before any reply sees no
        // rows.
        this.employeeIds = new String[0];
        this.employeeNames = new String[0];
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.certificate);
        this.calendar = Calendar.getInstance();
        this.calendarCopy = Calendar.getInstance();
        ((ImageView) findViewById(R.id.back_1)).setOnClickListener(v -> onBackButtonClick(v));
        this.employeeImageView = (ImageView) findViewById(R.id.employeeImage);
        ((AppController) getApplication()).dismissProgress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.employee_activity, menu);
        return true;
    }

    /**
     * Reads the item id but acts on nothing, so all options-menu handling falls to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Rebuilds the employee list from the parallel lists. It stops the refresh indicator, creates
     * one EmployeeRecord per id, and installs a new adapter. It then hooks row taps to
     * openProfile, registers the refresh listener and dismisses the spinner. Any exception is only
     * printed.
     */
    public void updateList() {
        try {
            if (this.swipeRefresh.isRefreshing()) {
                this.swipeRefresh.setRefreshing(false);
            }
            this.employeeIds = this.employeeSls.toArray(new String[this.employeeSls.size()]);
            this.employeeNames = this.employeeNameList.toArray(new String[this.employeeNameList.size()]);
            String[] sex = sexList.toArray(new String[sexList.size()]);
            String[] cast = casteList.toArray(new String[casteList.size()]);
            String[] designationList1 = designationList.toArray(new String[designationList.size()]);
            ArrayList<EmployeeRecord> listRecord = new ArrayList<>();
            listRecord.clear();
            // Rows are counted by employeeIds, so every other list and employeeImages must hold at
            // least that many entries.
            for (int i = 0; i < this.employeeIds.length; i++) {
                listRecord.add(new EmployeeRecord(this.employeeIds[i], this.employeeNames[i], sex[i], cast[i], designationList1[i], this.employeeImages[i], mobileList.get(i), emailList.get(i)));
            }
            // A fresh adapter on each load replaces the previous one. onActivityResult always
            // targets the newest adapter.
            this.employeeAdapter = new EmployeeRecordAdapter(this, listRecord);
            ListView myList = (ListView) findViewById(R.id.ynamic);
            myList.setAdapter(this.employeeAdapter);
            AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    myList.isSmoothScrollbarEnabled();
                }
            };
            myList.setOnScrollListener(scrollListener);
            // The row click handler keeps this exact list, so taps index the rows built in this
            // pass.
            final List<EmployeeRecord> list = listRecord;
            myList.setOnItemClickListener((adapterView, view, i, id) -> openProfile(list, adapterView, view, i, id));
            this.swipeRefresh.setOnRefreshListener(() -> onRefresh());
            ((AppController) getApplication()).dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the image cropper with guidelines on. The cropped result returns through
     * onActivityResult.
     */
    public void supload(View view) {
        ImageCropper.Builder imageCropper = ImageCropper.newBuilder(null);
        imageCropper.setGuidelines(CropImageView.CropGuidelines.ON);
        imageCropper.start(this);
    }

    /**
     * Binds the dashboard items to the list view when viewMode is 0 and to the grid otherwise.
     * Both use the same permission-checking click listener.
     */
    public void setupAdapter() {
        if (this.viewMode == 0) {
            this.listAdapter = new EmployeeListAdapter(this, R.layout.my_layout_list, this.menuItems);
            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(this.itemClickListener);
            return;
        }
        this.gridAdapter = new DashboardGridAdapter2(this, R.layout.gridlayout, this.menuItems);
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * Shows the stub matching viewMode (0 visible) and removes the other (8, gone) before binding
     * the adapter.
     */
    public void updateViewStub() {
        if (this.viewMode == 0) {
            this.stubListView.setVisibility(0);
            this.stubGridView.setVisibility(8);
        } else {
            this.stubGridView.setVisibility(0);
            this.stubListView.setVisibility(8);
        }
        setupAdapter();
    }
}
