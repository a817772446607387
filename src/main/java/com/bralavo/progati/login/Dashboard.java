/*
 * Drives the main screen after login: it builds a grid of ten module tiles and a navigation
 * drawer, and it talks to the server through Volley string requests whose responses update shared
 * fields and stored preferences. onCreate shows a blocking progress dialog, clears the cache and
 * sends three requests: a device check, the user's module list (saved as a comma-joined string in
 * preferences) and the institute's menu permissions (kept in allowedModules). A tile tap checks
 * connectivity, then allowedModules, then the stored user module list, and only then opens that
 * module's screen. Until the menu permission response arrives, allowedModules is empty and every
 * checked tile shows the unavailable dialog. errorMessage is shared by the error handlers and the
 * connectivity check, and the back button needs two presses within 2000 ms to exit.
 */
package com.bralavo.progati.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bralavo.android.login.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Tile titles in grid order. The same strings are compared with the server's menu_name values
     * in parseMenuPermissions and with the literals in onGridItemClick, so renaming a title means
     * changing all three places together.
     */
    String[] menuTitles={"Admin","Examination","Student","Employee","Front Office","Homework","Live Class","Classwork","Online Class","Transport"};
    /**
     * Read by index alongside menuTitles when the grid is built. It holds twelve empty strings,
     * and only the first ten are used.
     */
    String[] menuDescriptions={"","","","","","","","","","","",""};
    /**
     * Parallel to menuTitles: icon i is shown on the tile titled menuTitles[i], so reordering one
     * array without the other mislabels the tiles.
     */
    int[ ] menuIcons={R.drawable.admin,R.drawable.exam,R.drawable.student,R.drawable.employee,R.drawable.frontoffice,R.drawable.homework,R.drawable.ic_live_tv_black_24dp,R.drawable.classwork,R.drawable.online_class2,R.drawable.mapicon_transport};
    /**
     * Armed by the first back press and cleared by resetExitFlag 2000 ms later; a second press
     * while it is true exits the activity.
     */
    Boolean backPressedOnce =false;
    ViewStub viewStub;
    GridView gridView;
    DashboardGridAdapter gridAdapter;
    List<DashboardGridItem> gridItems;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    RequestQueue requestQueue;
    Dialog progressDialog;
    /**
     * Every menu_name from the latest menu permission response. parseMenuPermissions clears it
     * before parsing each new response.
     */
    ArrayList<String> menuNames = new ArrayList<String>();
    /**
     * The menuTitles entries that also appear in menuNames, kept in menuTitles order. It stays
     * empty until a non-empty menu permission response is parsed, and every module tile except
     * Transport and the T branch checks it.
     */
    ArrayList<String> allowedModules = new ArrayList<String>();
    /**
     * Cleared with allowedModules on each parsed menu permission response.
     */
    ArrayList<Integer> moduleIds = new ArrayList<Integer>();
    /**
     * Cleared in the same step as moduleIds.
     */
    ArrayList<String> pendingMenuNames = new ArrayList<String>();
    /**
     * Captured in onCreateOptionsMenu. invalidateOptionsMenu in onReloadClicked makes the
     * framework call that method again, which replaces this reference.
     */
    Menu optionsMenu;
    /**
     * Shared by showModuleError, showDeviceError and checkNetworkConnected. Each of them
     * overwrites errorMessage, and a handler that matches no error type shows whatever text an
     * earlier call left behind. Only checkNetworkConnected sets errorDetail.
     */
    String errorMessage,errorDetail;
    /**
     * The stored module string split on commas. onCreate fills it, and each tile tap rebuilds it
     * so that a newer value written by saveMenuNames takes effect.
     */
    String[] userModules;
    /**
     * Created in onCreate. loadUserType writes the refreshed user type into it.
     */
    DatabaseHelper localUserDatabase;

    /**
     * Run by the delayed Runnable posted from onBackPressed, which closes the two-press exit
     * window.
     */
    private void resetExitFlag()
    {
       backPressedOnce=false;
    }

    /* Loads the institution logo from a URL into a CircleImageView */
    private static class ProfileImageLoader extends AsyncTask<String, Void, Bitmap> {

        CircleImageView imageView;
        public ProfileImageLoader(CircleImageView imageView) {
            // Kept only so onPostExecute can set the result on it.
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            // Only the first argument is used; execute is called with one URL.
            String urlOfImage = urls[0];
            Bitmap bitmap = null;

            // Any failure, such as a malformed URL or a read error, is printed and leaves bitmap
            // null. decodeStream also returns null for data it cannot decode.
            try
            {
                InputStream inputStream = new URL(urlOfImage).openStream();  // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);   // Decode Bitmap
            }catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Null covers both a failed download and undecodable data, and in either case the
            // no_image placeholder is shown instead.
            if(result!=null)
            {
                imageView.setImageBitmap(result);
            }
            else
            {
                imageView.setImageResource(R.drawable.no_image);
            }
        }
    }
    /**
     * Starts from the stored user type. Each array element then overwrites resp, so the last
     * element's user_type wins. For [{"user_type":"A"},{"user_type":"B"}] it stores B, and for an
     * empty array it stores the unchanged old value. A response that is not an array, or an
     * element without user_type, throws before setUserType, so nothing is written.
     */
    private void loadUserType(TeacherPreferences preferences,String res)
    {
        String resp=preferences.getUserType();
        try
        {
            JSONArray array=new JSONArray(res);
            for(int i=0;i<array.length();i++)
            {
                JSONObject object=array.getJSONObject(i);
                resp=object.getString("user_type");

            }
            preferences.setUserType(resp);
            // The database row is only updated when a database file named myDatabase already
            // exists in the app's database directory. The preference value is written either way.
            if (getDatabasePath("myDatabase").exists())
            {
                localUserDatabase.updateUserType(preferences.getLoginId(),resp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The error argument is not inspected, so every failure shows the same text. The Retry action
     * goes through onConnectionRetry, which reissues the menu permission request rather than this
     * OTP request.
     */
    private void showOtpError(VolleyError volleyError)
    {
        Snackbar snackbar = Snackbar.make(drawerLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        onConnectionRetry(view);
                    }
                });
        snackbar.show();
    }
    /**
     * Reached from the drawer's reload item. Each call makes a new request queue, and a successful
     * response goes to loadUserType.
     */
    public void fetchOtpLoginStatus()
    {
        RequestQueue requestQueue=Volley.newRequestQueue(Dashboard.this);
        String url = getResources().getString(R.string.url) + "login/getLoginByOtpDevicev2";
        // This instance is captured by the success lambda. getParams builds its own instance when
        // Volley asks for the body, so the phone number and key are read at send time.
        final TeacherPreferences preferences=new TeacherPreferences(Dashboard.this);
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                response -> loadUserType(preferences,response),
                volleyError -> showOtpError(volleyError)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                TeacherPreferences preferences=new TeacherPreferences(Dashboard.this);
                // A fixed country code is sent together with the stored mobile number as the
                // username.
                params.put("country_code", "+91");
                params.put("username",preferences.getMobileNumber());
                params.put("api_key",preferences.getApiKey());
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }
    /**
     * Deletes depth-first: the children go before their directory, because a directory delete only
     * succeeds once it is empty. Example: dir holding a.txt and sub/b.txt removes a.txt, b.txt and
     * sub in list order, then dir. The first child that cannot be deleted returns false at once
     * and leaves the remaining entries in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list())
                if(!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            return fileOrDirectory.delete();
        }
        // A plain file is deleted directly. Null, or a path that is neither a file nor a directory
        // (for instance one that does not exist), returns false.
        if(fileOrDirectory != null && fileOrDirectory.isFile())
            return fileOrDirectory.delete();

        return false;
    }
    /**
     * Removes the cache directory itself as well as its contents. The boolean result is ignored,
     * and any exception is printed so startup continues.
     */
    public static void clearAppCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the field requestQueue with a fresh queue. The user serial number goes both in the
     * URL query and in the body. With DEPRECATED_GET_OR_POST, Volley sends POST when getParams
     * yields a body, which it does here. Success goes to saveMenuNames, failure to
     * showModuleError, and both dismiss progressDialog.
     */
    private void fetchModulePermissions()
    {
        requestQueue= Volley.newRequestQueue(Dashboard.this);
        final TeacherPreferences preferences=new TeacherPreferences(Dashboard.this);
        String api = getResources().getString(R.string.url) + "userPermission/getProgatiModule?sl_m_user="+preferences.getUserSl();
        Request<String> stringRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, api,
                response -> saveMenuNames(preferences,response),
                volleyError -> showModuleError(volleyError)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                TeacherPreferences preferences = new TeacherPreferences(Dashboard.this);
                params.put("api_key", preferences.getApiKey());
                // The same stored database name is sent under two keys, institute_database and
                // user_db.
                params.put("institute_database", preferences.getUserDb());
                params.put("user_db", preferences.getUserDb());
                params.put("user_sl", preferences.getUserSl());
                params.put("hash_string", preferences.getHashString());
                return params;
            }
        };

        // Replaces Volley's default timeout and retry behaviour for this request with
        // RequestRetryPolicy.
        stringRequest.setRetryPolicy(new RequestRetryPolicy());
        requestQueue.add(stringRequest);
    }
    /**
     * Joins menu_name for every entry whose exist value parses to a non-zero number, each name
     * followed by a comma. Example:
     * [{"menu_name":"Admin","exist":"1"},{"menu_name":"Student","exist":"0"}] stores "Admin,".
     * Splitting that on commas later gives ["Admin"], because split drops trailing empty strings.
     * An empty array stores "", and "".split(",") yields one empty string, which matches no
     * module.
     */
    private void saveMenuNames(TeacherPreferences preferences,String response)
    {
        try
        {
            JSONArray moduleArray = new JSONArray(response);
            StringBuilder menuNames=new StringBuilder();
            for(int i=0;i<moduleArray.length();i++)
            {
                JSONObject object=moduleArray.getJSONObject(i);
                // A non-numeric exist value throws NumberFormatException. The catch below absorbs
                // it before setUserModules runs, so the previous stored value stays.
                if(Integer.parseInt(object.getString("exist"))!=0)
                {
                    menuNames.append(object.getString("menu_name"));
                    menuNames.append(",");
                }
            }
            preferences.setUserModules(menuNames.toString());
        }
        catch (Exception e)
        {
            // malformed responses are ignored
        }
        // Sits outside the try, so the loading dialog closes whether or not the response parsed.
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
    }
    /**
     * Closes the loading dialog and maps the Volley error type to a message. AuthFailureError gets
     * the same text as NetworkError, and NoConnectionError, a NetworkError subclass, takes the
     * first branch. A type that matches no branch leaves errorMessage as an earlier call set it.
     * Retry calls onReloadClicked.
     */
    private void showModuleError(VolleyError volleyError)
    {
        Log.i("show1",volleyError.toString());
        progressDialog.dismiss();
        if(volleyError instanceof NetworkError)
        {
            errorMessage = "Cannot connect to Internet...";
        }
        else if(volleyError instanceof ServerError)
        {
            errorMessage = "The server could not be found.";
        }
        else if(volleyError instanceof AuthFailureError)
        {
            errorMessage="Cannot connect to Internet...";
        }
        else if(volleyError instanceof ParseError)
        {
            errorMessage="Parsing error!";
        }
        else if(volleyError instanceof TimeoutError)
        {
            errorMessage="Connection TimeOut!";
        }
        Snackbar snackbar = Snackbar.make(drawerLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        onReloadClicked(view);
                    }
                });
        snackbar.show();
    }

    /**
     * Posts the user and institute fields to the menu permission endpoint, with the user type
     * upper-cased. It is called last in onCreate and again from both Retry actions that lead to
     * it. Success goes to parseMenuPermissions.
     */
    public void fetchMenuPermissions() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = getResources().getString(R.string.url) + "instituteMenuPermission/accessPermission";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                response -> parseMenuPermissions(response),
                volleyError -> showMenuPermissionError(volleyError)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                TeacherPreferences preferences = new TeacherPreferences(Dashboard.this);
                params.put("user_sl", preferences.getUserSl());
                params.put("user_db", preferences.getUserDb());
                params.put("hash_string", preferences.getHashString());
                params.put("api_key", preferences.getApiKey());
                params.put("user_type", preferences.getUserType().toUpperCase());
                params.put("institute_id", preferences.getInstituteId());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * menuNames is cleared before parsing, but allowedModules only after the array is read. A
     * response that is not a JSON array therefore empties menuNames while allowedModules keeps its
     * previous contents.
     */
    private void parseMenuPermissions(String response)
    {
        try {
            menuNames.clear();
            JSONArray array=new JSONArray(response);
            for(int i=0;i<array.length();i++)
            {
                JSONObject object=array.getJSONObject(i);
                menuNames.add(object.getString("menu_name"));
            }
            allowedModules.clear();
            moduleIds.clear();
            pendingMenuNames.clear();
            // When the response lists no menus, allowedModules stays empty (so every checked tile
            // shows the unavailable dialog) and the stored menu permissions are left as they were.
            if(menuNames.size()!=0)
            {
                TeacherPreferences preferences=new TeacherPreferences(Dashboard.this);
                StringBuilder sbr=new StringBuilder();
                for(String item:menuNames)
                {
                    // Each name is followed by a comma, so "Admin" and "Student" are stored as
                    // "Admin,Student,".
                    sbr.append(item+",");
                }
                preferences.setMenuPermissions(sbr.toString());

                // keep the grid titles that the institute has enabled
                for(String item:menuTitles)
                {
                    // Exact, case-sensitive match, and the outer loop follows menuTitles order.
                    // Example: menuNames [Homework, Admin, Library] gives allowedModules [Admin,
                    // Homework]; Library is dropped because no tile has that title.
                    for(int j=0;j<menuNames.size();j++)
                    {
                        if(item.equals(menuNames.get(j)))
                        {
                            allowedModules.add(item);
                            break;
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // A missing menu_name key throws JSONException, which stops the loop and lands here;
            // names added before it stay in menuNames.
            e.printStackTrace();
        }
    }
    /**
     * Shows fixed text for any failure of the menu permission request and reissues that request
     * from Retry.
     */
    private void showMenuPermissionError(VolleyError volleyError)
    {
        Snackbar snackbar = Snackbar.make(drawerLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        onMenuPermissionRetry(view);
                    }
                });
        snackbar.show();
    }
    /**
     * Reissues the menu permission request; the clicked view is not used.
     */
    private void onMenuPermissionRetry(View view)
    {
          fetchMenuPermissions();
    }
    /**
     * Retry target of the OTP error snackbar. It reissues the menu permission request, not the OTP
     * one.
     */
    private void onConnectionRetry(View view) {
         fetchMenuPermissions();
    }
    /**
     * Sends the module request, rebuilds the options menu and shows the loading dialog. The
     * response is delivered on the main thread after this method returns, so the dialog is already
     * showing when saveMenuNames or showModuleError dismisses it.
     */
    private void onReloadClicked(View view)
    {
        fetchModulePermissions();
        invalidateOptionsMenu();
        progressDialog.show();
    }
    /**
     * Retry action of the device-check error snackbar. It only shows a short message and does not
     * resend the device request.
     */
    private void showBackOnlineMessage(View view) {
        Snackbar.make(drawerLayout, "Back Online", Snackbar.LENGTH_SHORT).show();
    }
    /**
     * Posts the mobile number, user type and key to the device endpoint with the custom retry
     * policy. checkDeviceActive reads the answer, and showDeviceError handles failures.
     */
    public void checkUserDevice()
    {
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        String api = getResources().getString(R.string.url) + "login/getUserDevice";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, api,
                response -> checkDeviceActive(response),
                volleyError -> showDeviceError(volleyError)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                TeacherPreferences preferences = new TeacherPreferences(Dashboard.this);
                params.put("username", preferences.getMobileNumber());
                params.put("usertype", preferences.getUserType());
                params.put("api_key", preferences.getApiKey());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RequestRetryPolicy());
        requestQueue.add(stringRequest);
    }
    /**
     * An empty array changes nothing. Example: [{"active":1,"is_delete":0}] keeps the session,
     * while [{"active":0,"is_delete":0}] or [{"active":1,"is_delete":1}] clears the stored
     * session, opens MainActivity and finishes this screen. A missing key or a non-JSON body
     * throws and is only printed, so the session stays.
     */
    private void checkDeviceActive(String response)
    {
        try
        {
            JSONArray array=new JSONArray(response);
            for(int i=0;i<array.length();i++)
            {
                JSONObject object=array.getJSONObject(i);
                // an inactive or deleted device ends the session
                if(object.getInt("active")!=1||object.getInt("is_delete")!=0)
                {
                    // The session is cleared before the new screen starts, so MainActivity sees a
                    // logged-out state.
                    new TeacherPreferences(Dashboard.this).clearSession();
                    Intent intent=new Intent();
                    intent.setClass(Dashboard.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same error-to-text mapping as showModuleError, including keeping the earlier
     * errorMessage for unmatched types. Unlike that method it leaves progressDialog alone.
     */
    private void showDeviceError(VolleyError volleyError)
    {
        if(volleyError instanceof NetworkError)
        {
            errorMessage = "Cannot connect to Internet...";
        }
        else if(volleyError instanceof ServerError)
        {
            errorMessage = "The server could not be found.";
        }
        else if(volleyError instanceof AuthFailureError)
        {
            errorMessage="Cannot connect to Internet...";
        }
        else if(volleyError instanceof ParseError)
        {
            errorMessage="Parsing error!";
        }
        else if(volleyError instanceof TimeoutError)
        {
            errorMessage="Connection TimeOut!";
        }
        Snackbar snackbar = Snackbar.make(drawerLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        showBackOnlineMessage(view);
                    }
                });
        snackbar.show();
    }
    /**
     * Options menu items get the framework's default handling only.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
  /**
   * Branches on the tile's displayed text rather than on position, so the literals below must
   * match menuTitles. The app-wide progress indicator is shown first, and each branch is
   * responsible for dismissing it. userModules is re-read from preferences on every tap.
   */
  private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
      TextView title = (TextView) view.findViewById(R.id.list_textView1);
      ((AppController)getApplication()).showProgress(Dashboard.this);
      TeacherPreferences preferences=new TeacherPreferences(Dashboard.this);
      userModules = preferences.getUserModules().split(",");
      Log.i("show1", title.getText().toString());

      // Same pattern as the following module branches: offline shows a snackbar; an empty
      // allowedModules shows the unavailable dialog; the module absent from a non-empty
      // allowedModules shows it too; present in allowedModules but not in userModules shows No
      // permission; present in both opens the screen.
      if ("Admin".equals(title.getText().toString()))
      {
          // checkNetworkConnected also overwrites errorMessage and errorDetail when it returns
          // false.
          if (checkNetworkConnected()) {
              boolean moduleUnavailable = false;
              // With an empty list the loop below never runs, so moduleUnavailable stays false and
              // only this dialog appears, not the second one.
              if (allowedModules.size() == 0) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Admin Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }



              // moduleUnavailable ends true only when allowedModules is non-empty and holds no
              // "Admin". Every non-matching entry sets it, and a match resets it to false and
              // breaks. Example: allowedModules = [Student, Homework] sets it true twice, so the
              // unavailable dialog below is shown.
              for (int i = 0; i < allowedModules.size(); i++) {
                  if ("Admin".equals(allowedModules.get(i))) {
                      boolean noPermission = false;
                      // noPermission ends true when no entry of userModules equals "Admin". That
                      // shows "No permission" instead of opening the screen.
                      for (String menu : userModules) {
                          if (menu.equals("Admin")) {
                              // Opens the admin screen with a slide-in transition; the loop then
                              // breaks on the first matching user module.
                              Intent intent = new Intent();
                              intent.setClass(Dashboard.this, admin.class);
                              startActivity(intent);
                              overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                              noPermission = false;
                              break;
                          } else {
                              noPermission = true;
                          }
                      }
                      if (noPermission == true) {

                          ((AppController)getApplication()).dismissProgress();

                          Snackbar snackbar = Snackbar.make(drawerLayout, "No permission", Snackbar.LENGTH_LONG);
                          snackbar.getView().setBackgroundColor(Color.parseColor("#FF7F50"));
                          TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                          textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                          snackbar.show();


                      }
                      moduleUnavailable = false;
                      break;

                  }

                  moduleUnavailable = true;

              }
              if (moduleUnavailable == true) {
                  ((AppController)getApplication()).dismissProgress();

                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Admin Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }
          }
          else
          {
              ((AppController)getApplication()).dismissProgress();
              // Offline case: the progress indicator is dismissed and a short snackbar is shown,
              // and no dialog appears.
              Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();

          }
      }


      else if ("Examination".equals(title.getText().toString()))
      {
          if (checkNetworkConnected())
          {
              boolean moduleUnavailable = false;
              if (allowedModules.size() == 0) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Examination Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

              // Same two-level check as the Admin branch, for the Examination module.
              for (int i = 0; i < allowedModules.size(); i++) {
                  if ("Examination".equals(allowedModules.get(i))) {
                      boolean noPermission = false;
                      for (String menu : userModules) {
                          if (menu.equals("Examination")) {
                              Intent intent = new Intent();
                              intent.setClass(Dashboard.this, examManagement.class);
                              startActivity(intent);
                              overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                              // Also closes this activity's own progressDialog, the one shown in
                              // onCreate or by a reload, which is separate from AppController's
                              // progress indicator.
                              progressDialog.dismiss();

                              noPermission = false;
                              break;
                          } else {
                              noPermission = true;
                          }
                      }
                      if (noPermission == true) {
                          ((AppController)getApplication()).dismissProgress();


                          Snackbar snackbar = Snackbar.make(drawerLayout, "No permission", Snackbar.LENGTH_LONG);
                          snackbar.getView().setBackgroundColor(Color.parseColor("#FF7F50"));
                          TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                          textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                          snackbar.show();


                      }
                      moduleUnavailable = false;
                      break;

                  }

                  moduleUnavailable = true;

              }

              if (moduleUnavailable == true) {

                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Examination Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }
          }
          else
          {
              ((AppController)getApplication()).dismissProgress();
              Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();

             }
      }


      else if ("Student".equals(title.getText().toString()))
      {
          if (checkNetworkConnected())
          {
              boolean moduleUnavailable = false;
              if (allowedModules.size() == 0) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Student Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

              // Same two-level check, for the Student module.
              for (int i = 0; i < allowedModules.size(); i++) {
                  if ("Student".equals(allowedModules.get(i))) {
                      boolean noPermission = false;
                      for (String menu : userModules) {
                          if (menu.equals("Student")) {
                              Intent intent = new Intent();
                              intent.setClass(Dashboard.this, student.class);
                              startActivity(intent);
                              overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                              // Closes this activity's progressDialog as the Examination branch
                              // does.
                              progressDialog.dismiss();

                              noPermission = false;
                              break;
                          } else {
                              noPermission = true;
                          }
                      }
                      if (noPermission == true) {

                          ((AppController)getApplication()).dismissProgress();


                          Snackbar snackbar = Snackbar.make(drawerLayout, "No permission", Snackbar.LENGTH_LONG);
                          snackbar.getView().setBackgroundColor(Color.parseColor("#FF7F50"));
                          TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                          textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                          snackbar.show();


                      }
                      moduleUnavailable = false;
                      break;

                  }

                  moduleUnavailable = true;
              }
              if (moduleUnavailable == true) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Student Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }
          }

              else
              {
                  ((AppController)getApplication()).dismissProgress();
                  Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();
              }


      }

      else if ("Employee".equals(title.getText().toString()))

      {
          if (checkNetworkConnected()) {
              boolean moduleUnavailable = false;
              if (allowedModules.size() == 0) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Employee Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

              // Same two-level check, for the Employee module.
              for (int i = 0; i < allowedModules.size(); i++) {
                  if ("Employee".equals(allowedModules.get(i))) {
                      boolean noPermission = false;
                      for (String menu : userModules) {
                          if (menu.equals("Employee")) {
                              Intent intent = new Intent();
                              intent.setClass(Dashboard.this, Employee_activity.class);
                              startActivity(intent);
                              overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                              noPermission = false;
                              break;
                          } else {
                              noPermission = true;
                          }
                      }
                      if (noPermission == true) {
                          ((AppController)getApplication()).dismissProgress();

                          Snackbar snackbar = Snackbar.make(drawerLayout, "No permission", Snackbar.LENGTH_LONG);
                          snackbar.getView().setBackgroundColor(Color.parseColor("#FF7F50"));
                          TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                          textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                          snackbar.show();


                      }
                      moduleUnavailable = false;
                      break;

                  }

                  moduleUnavailable = true;

              }
              if (moduleUnavailable == true) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Employee Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }
          }
          else
          {
              ((AppController)getApplication()).dismissProgress();
              Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();
          }


      }

      else if ("Front Office".equals(title.getText().toString()))
      {
          if (checkNetworkConnected())
          {
              boolean moduleUnavailable = false;
              if (allowedModules.size() == 0) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Front Office Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

              // Same two-level check, for the Front Office module, which opens fontOffice.
              for (int i = 0; i < allowedModules.size(); i++)
              {
                  if ("Front Office".equals(allowedModules.get(i))) {
                      boolean noPermission = false;
                      for (String menu : userModules)
                      {
                          if (menu.equals("Front Office")) {
                              Intent intent = new Intent();
                              intent.setClass(Dashboard.this, fontOffice.class);
                              startActivity(intent);
                              overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                              noPermission = false;
                              break;
                          } else {
                              noPermission = true;
                          }
                      }
                      if (noPermission == true) {
                          ((AppController)getApplication()).dismissProgress();

                          Snackbar snackbar = Snackbar.make(drawerLayout, "No permission", Snackbar.LENGTH_LONG);
                          snackbar.getView().setBackgroundColor(Color.parseColor("#FF7F50"));
                          TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                          textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                          snackbar.show();


                      }
                      moduleUnavailable = false;
                      break;


                  }
                  moduleUnavailable = true;
              }
              if (moduleUnavailable == true)
              {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Front Office Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }
          }
          else
          {
              ((AppController)getApplication()).dismissProgress();
              Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();
          }

      }

      else if ("Live Class".equals(title.getText().toString()))
      {
          if (checkNetworkConnected()) {
              boolean moduleUnavailable = false;
              if (allowedModules.size() == 0) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Live Class Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

              // Live Class is gated by allowedModules only; userModules is not consulted here.
              for (int i = 0; i < allowedModules.size(); i++)
              {
                  if ("Live Class".equals(allowedModules.get(i)))
                  {
                      Intent intent = new Intent();
                      intent.setClass(Dashboard.this, LiveClass.class);
                      startActivity(intent);
                      overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                      ((AppController)getApplication()).dismissProgress();
                      progressDialog.dismiss();


                      moduleUnavailable = false;
                      break;


                  }
                  moduleUnavailable = true;
              }
              if (moduleUnavailable == true)
              {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Live Class Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }
          }
          else
          {
              ((AppController)getApplication()).dismissProgress();
              Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();
          }

      }


      else if ("Homework".equals(title.getText().toString()))

      {
          if (checkNetworkConnected()) {
              boolean moduleUnavailable = false;
              if (allowedModules.size() == 0) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Homework Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

              // Same two-level check, for the Homework module.
              for (int i = 0; i < allowedModules.size(); i++) {
                  if ("Homework".equals(allowedModules.get(i)))
                  {
                      boolean noPermission = false;
                      for (String menu : userModules)
                      {
                          if (menu.equals("Homework"))
                          {
                              Intent intent = new Intent();
                              intent.setClass(Dashboard.this, HomeworkDashboard.class);
                              startActivity(intent);
                              overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                              noPermission = false;
                              break;
                          } else {
                              noPermission = true;
                          }
                      }
                      if (noPermission == true) {
                          ((AppController)getApplication()).dismissProgress();

                          Snackbar snackbar = Snackbar.make(drawerLayout, "No permission", Snackbar.LENGTH_LONG);
                          snackbar.getView().setBackgroundColor(Color.parseColor("#FF7F50"));
                          TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                          textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                          snackbar.show();


                      }
                      moduleUnavailable = false;
                      break;

                  }
                  moduleUnavailable = true;
              }
              if (moduleUnavailable == true) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Homework Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }
          }

          else

          {
              ((AppController)getApplication()).dismissProgress();
              Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();
          }
      }


      else if ("Classwork".equals(title.getText().toString()))
      {
          if (checkNetworkConnected())
          {
              boolean moduleUnavailable = false;
              if (allowedModules.size() == 0) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Classwork Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

              // Same two-level check, for the Classwork module.
              for (int i = 0; i < allowedModules.size(); i++) {
                  if ("Classwork".equals(allowedModules.get(i))) {
                      boolean noPermission = false;
                      for (String menu : userModules) {
                          if (menu.equals("Classwork")) {
                              Intent intent = new Intent();
                              intent.setClass(Dashboard.this, ClassWork.class);
                              startActivity(intent);
                              overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                              noPermission = false;
                              break;
                          } else {
                              noPermission = true;
                          }
                      }
                      if (noPermission == true)
                      {
                          ((AppController)getApplication()).dismissProgress();

                          Snackbar snackbar = Snackbar.make(drawerLayout, "No permission", Snackbar.LENGTH_LONG);
                          snackbar.getView().setBackgroundColor(Color.parseColor("#FF7F50"));
                          TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                          textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                          snackbar.show();


                      }
                      moduleUnavailable = false;
                      break;

                  }
                  moduleUnavailable = true;
              }
              if (moduleUnavailable == true)
              {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Classwork Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

          }
          else
          {
              ((AppController)getApplication()).dismissProgress();
              Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();
          }

      }

      else if ("Online Class".equals(title.getText().toString()))
      {
          if (checkNetworkConnected()) {
              boolean moduleUnavailable = false;
              if (allowedModules.size() == 0)
              {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Online Class Module");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }

              // Online Class, like Live Class, is gated by allowedModules alone.
              for (int i = 0; i < allowedModules.size(); i++) {
                  if ("Online Class".equals(allowedModules.get(i))) {
                      Intent intent = new Intent();
                      intent.setClass(Dashboard.this, OnlineClass.class);
                      startActivity(intent);
                      overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                      progressDialog.dismiss();
                      ((AppController)getApplication()).dismissProgress();
                      moduleUnavailable = false;
                      break;


                  }
                  moduleUnavailable = true;
              }
              if (moduleUnavailable == true) {
                  ((AppController)getApplication()).dismissProgress();
                  AlertDialog alertDialog = new AlertDialog.Builder(Dashboard.this).create();
                  alertDialog.setTitle("Online Class");
                  alertDialog.setMessage(Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>"));
                  alertDialog.setCancelable(false);
                  alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok", new DialogInterface.OnClickListener()
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.cancel();
                      }
                  });
                  alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                  alertDialog.show();
              }
          }
          else
          {
              ((AppController)getApplication()).dismissProgress();
              Snackbar.make(drawerLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show();
          }
      }
      else if ("T".equals(title.getText().toString()))
      {
          Intent intent = new Intent();
          intent.setClass(Dashboard.this, OnlineClass.class);
          startActivity(intent);
          overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
          progressDialog.dismiss();
          ((AppController)getApplication()).dismissProgress();
      }
      else if ("Transport".equals(title.getText().toString()))
      {
          // the driver's map opens without the module checks
          Intent intent = new Intent();
          intent.setClass(Dashboard.this, DriverTransportActivity.class);
          startActivity(intent);
          overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
          ((AppController)getApplication()).dismissProgress();
      }else
      {
          ((AppController)getApplication()).dismissProgress();
          Log.i("show","not call");
      }

    }
  /**
   * A network that is only connecting counts as connected. No active network, or one that is
   * neither connected nor connecting, returns false after storing the offline texts in
   * errorMessage and errorDetail.
   */
  protected boolean checkNetworkConnected() {
      ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnectedOrConnecting())
      {
          return true;
      }
      else
      {
          errorMessage = "Cannot connect to Internet...";
          errorDetail = "Please check your connection!";
          return false;
      }
  }

    /**
     * Closing an open drawer does not return early, so that same press also arms the exit flag.
     * Example: with the drawer open, the first press closes it and shows the toast, and a second
     * press within 2000 ms exits.
     */
    @Override
  public void onBackPressed()
    {
        DrawerLayout drawerLayout=(DrawerLayout) findViewById(R.id.drawerLayoutDashboard);
        if(drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawer(Gravity.START);
        }
          if (backPressedOnce)
          {
              super.onBackPressed();
              return;
          }
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Posted to the main thread's handler; after 2000 ms the flag is cleared and the next
        // press starts over.
        new Handler().postDelayed(new Runnable() {
            @Override
              public void run()
              {
                 resetExitFlag();
             }
            }, 2000);
    }
 /**
  * Order matters: progressDialog and drawerLayout are set before any request is sent, because the
  * response and error handlers dismiss the dialog and use drawerLayout as the snackbar anchor. The
  * cache is cleared before the requests and the logo download start.
  */
 @Override
    protected void onCreate(Bundle savedInstanceState)
 {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_dashboard);
      try {
          progressDialog = new Dialog(Dashboard.this);
          progressDialog.setContentView(R.layout.progatilayout);
          progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          progressDialog.setCancelable(false);
          progressDialog.show();
          drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutDashboard);
          // This queue is replaced as soon as fetchModulePermissions runs a few lines below.
          requestQueue=Volley.newRequestQueue(Dashboard.this);
          localUserDatabase=new DatabaseHelper(Dashboard.this);
          clearAppCache(Dashboard.this);
          checkUserDevice();
          fetchModulePermissions();
          toolbar=findViewById(R.id.toolBarDashboard);
          setSupportActionBar(toolbar);
          TeacherPreferences preferences=new TeacherPreferences(Dashboard.this);
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
          {
              // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is non-zero when
              // any of the five is denied. Example: two denied gives -2, and all five are
              // requested together with request code 100.
              if (checkSelfPermission(android.Manifest.permission.CAMERA) + checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)+checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)+checkSelfPermission(android.Manifest.permission.CALL_PHONE)+checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                      requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.CALL_PHONE,android.Manifest.permission.RECORD_AUDIO,},
                              100);
                  }
              }
          }
          // This is the value saved by an earlier session; saveMenuNames writes the refreshed list
          // once the module response arrives.
          userModules=preferences.getUserModules().split(",");
          NavigationView navigationView = (NavigationView) findViewById(R.id.navViewDashboard);
          navigationView.setNavigationItemSelectedListener(this);
          View header= navigationView.getHeaderView(0);
          TextView uName=(TextView) header.findViewById(R.id.user_Name);
          uName.setText(preferences.getUserName());
          // The name, the outer header layout and the mobile number each open UserDetailsAdd; the
          // inner layout only logs.
          uName.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Log.i("show1","call user details");
                  startActivity(new Intent(Dashboard.this, UserDetailsAdd.class));
              }
          });
          LinearLayout nav_layout_b=(LinearLayout) header.findViewById(R.id.nav_linearLayout);
          LinearLayout nav_b_layout=(LinearLayout) header.findViewById(R.id.n_linearLayout);
          nav_b_layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Log.i("show1","userDetails");
              }
          });
          nav_layout_b.setOnClickListener(new View.OnClickListener()
          {
              @Override
              public void onClick(View v) {
                  Log.i("show1","call userDetails");
                  startActivity(new Intent(Dashboard.this, UserDetailsAdd.class));
              }
          });
          TextView uMobile=(TextView) header.findViewById(R.id.user_Mobile);
          uMobile.setText(preferences.getMobileNumber());
          uMobile.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Log.i("show1","Call user Details");
                  startActivity(new Intent(Dashboard.this, UserDetailsAdd.class));
              }
          });
          CircleImageView logoPersonal=(CircleImageView) findViewById(R.id.circleImageViewNetwork);
          // The logo URL is built from the server base URL, the stored database name and a fixed
          // file path. A failed load shows the placeholder image.
          new ProfileImageLoader(logoPersonal).execute(getResources().getString(R.string.url) + "institute_asset/" + preferences.getUserDb() + "/uploads/" + "logo/"+"institution.png");
          //Adding the typing effect on TextView
          Typewriter tvTypeWriter = (Typewriter) findViewById(R.id.typewriter);
          // Single line, marquee ellipsizing and selected state together let a long title scroll;
          // a marquee only moves while the view is selected.
          tvTypeWriter.setEllipsize(TextUtils.TruncateAt.MARQUEE);
          tvTypeWriter.setSingleLine(true);
          tvTypeWriter.setSelected(true);
          tvTypeWriter.setCharDelay(150L);
          tvTypeWriter.animateText(preferences.getDashboardTitle());

          // The layout background must be an AnimationDrawable. Otherwise the cast throws, the
          // outer catch prints it, and the drawer toggle, the grid and the menu permission request
          // are all skipped.
          AnimationDrawable animationDrawable = (AnimationDrawable) findViewById(R.id.main_home).getBackground();
          // Each frame fades in and out over 4000 ms, which softens the switch between background
          // frames.
          animationDrawable.setEnterFadeDuration(4000);
          animationDrawable.setExitFadeDuration(4000);
          animationDrawable.start();

          DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutDashboard);
          // syncState matches the toolbar's drawer icon to the drawer's current open or closed
          // state.
          ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(Dashboard.this,drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
          drawerLayout.addDrawerListener(toggle);
          toggle.syncState();
          gridItems = new ArrayList<>();
          // Icons and descriptions are read at the same index as menuTitles. Both arrays need at
          // least menuTitles.length (10) entries; extra entries are never shown.
          for (int i = 0; i < menuTitles.length; i++) {
              // The fourth argument is always an empty string for these tiles.
              DashboardGridItem item = new DashboardGridItem(menuIcons[i], menuTitles[i], menuDescriptions[i], "");
              gridItems.add(item);
          }
          // The grid lookup comes after inflate(), which adds the stub's layout to the view
          // hierarchy.
          viewStub = (ViewStub) findViewById(R.id.viewStubDashboard);
          viewStub.inflate();

          gridView = (GridView) findViewById(R.id.gridViewDashboard);
          showGrid();
          // Sent last, so a tile tapped before its response arrives sees an empty allowedModules
          // and gets the unavailable dialog.
          fetchMenuPermissions();
      } catch(Exception e){
          e.printStackTrace();
      }
    }
    /**
     * Each call creates a new adapter over the same gridItems list and re-attaches the click
     * listener.
     */
    public void bindGridAdapter() {
        gridAdapter = new DashboardGridAdapter(Dashboard.this, R.layout.dashbordgridlayout, gridItems);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(gridItemClickListener);
    }
    /**
     * Initialised when the activity object is constructed, before onCreate, so it is ready when
     * bindGridAdapter runs.
     */
    AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onGridItemClick(parent, view, position, id);
        }
    };
  public void showGrid()
  {
      // After inflate(), ViewStub passes setVisibility on to the inflated layout.
      viewStub.setVisibility(View.VISIBLE);
      bindGridAdapter();
  }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The reference is replaced each time the menu is rebuilt.
        optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_activity, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Most items set setCheckable(false) so they are not left highlighted, and every item
        // falls through to the drawer close at the end.
        if (id == R.id.nav_password)
        {
            Intent intent = new Intent();
            intent.setClass(this, password_change.class);
            startActivity(intent);
            item.setCheckable(false);
        }
        else if (id == R.id.nav_pin)
        {

            // The PIN status is reset to 0 before SignInPin opens, and the stored name and
            // password are passed with a fixed user type and PIN type.
            TeacherPreferences preferences=new TeacherPreferences(Dashboard.this);
            preferences.setPinStatus("0");
            Intent intent = new Intent();
            intent.setClass(Dashboard.this, SignInPin.class);
            Bundle bundle3 = new Bundle();
            bundle3.putString("username", preferences.getUserName());
            bundle3.putString("password", preferences.getPassword());
            bundle3.putString("userType","TEACHER");
            bundle3.putString("pintype","1");
            intent.putExtras(bundle3);
            startActivity(intent);
            item.setCheckable(false);
        }
        else if (id == R.id.nav_reload)
        {
            // The dialog is shown before both requests. Only the module permission callbacks
            // dismiss it, and the OTP request's outcome does not.
            progressDialog.show();
            fetchModulePermissions();
            fetchOtpLoginStatus();

            item.setCheckable(false);

        }

        else if (id == R.id.nav_manage)
        {
            Intent intent = new Intent();
            intent.setClass(this, about.class);
            startActivity(intent);
            item.setCheckable(false);

        }
        else if (id == R.id.nav_Rate) {

            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            // Tries the store app's market scheme first and falls back to the web page when no
            // installed app handles that scheme.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        }
        else if (id== R.id.nav_private_mode)
        {
            Intent intent = new Intent();
            intent.setClass(this, TeacherPrivateMode.class);
            startActivity(intent);
            item.setCheckable(false);
        }
        else if (id == R.id.nav_p_board)
        {
            Intent intent = new Intent();
            intent.setClass(this, P_Board.class);
            startActivity(intent);
            item.setCheckable(false);
        }

        else if (id == R.id.nav_share)
        {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares a plain-text link built from this app's package name through a system
            // chooser.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            Intent shareIntent=Intent.createChooser(sendIntent, "choose one");
            startActivity(shareIntent);
            item.setCheckable(false);
        }
        else if (id == R.id.nav_logout)
        {
            // Logout only sets the login status to 0, unlike checkDeviceActive, which clears the
            // whole session, then opens LoginUserList and finishes this screen.
            item.setCheckable(false);
            TeacherPreferences preferences=new TeacherPreferences(Dashboard.this);
            preferences.setLoginStatus("0");
            Intent intent = new Intent();
            intent.setClass(this, LoginUserList.class);
            startActivity(intent);
            finish();
        }
        // Runs for every item, including logout after finish(), and returning true marks the item
        // as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawerLayoutDashboard);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
}
