/*
 * Shows the saved accounts in a RecyclerView and lets the user add another. onCreate reads the
 * account list from the myDatabase file when that file exists, and otherwise rebuilds it from the
 * comma-separated id, role and type strings in TeacherPreferences. If the database file exists but
 * holds no users, the stored accounts are cleared and MainActivity is opened instead. Back must be
 * pressed twice within two seconds to leave.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavo.android.login.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginUserList extends AppCompatActivity {
    /**
     * Parallel arrays split from the preference strings; index i in each one describes the same
     * account.
     */
    private String ids[], roles[], types[], userRoles[];

    DatabaseHelper database;
    List<LoginUser> users;
    RecyclerView userRecyclerView;
    UserListAdapter adapter;

    //button double back press
    Boolean backPressedOnce = false;
    /**
     * Run by the Handler two seconds after a first back press, so any later press starts the count
     * again.
     */
    private void resetBackPressed(){
        backPressedOnce = false;
    }
    /**
     * Sets the login state to "0" and opens MainActivity without finishing this list, which stays
     * in the back stack.
     */
    public void addAccount(View view) {

        TeacherPreferences prefer = new TeacherPreferences(this);
        prefer.setLoginState("0");
        Intent intent = new Intent();
        intent.setClass(LoginUserList.this, MainActivity.class);
        startActivity(intent);
    }

    //button double back press
    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast, and a second press at 1.5 s exits. A second
        // press at 2.5 s only shows the toast again.
        if (this.backPressedOnce== true){
            super.onBackPressed();
        }else {
            this.backPressedOnce = true;
            Toast.makeText(this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(()-> resetBackPressed(),2000);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user_list);
        TeacherPreferences prefer = new TeacherPreferences(this);
        // An empty preference string splits into a single empty element, which gives one row with
        // an empty id.
        String[] userIds = prefer.getUserIds().split(",");
        ids = new String[userIds.length];
        for (int i = 0; i < userIds.length; i++) {
            ids[i] = userIds[i];
        }

        // The loop below indexes ids, roles and types by position, so the three lists must be the
        // same length. A shorter list throws for that index, and the catch skips that account.
        roles = prefer.getUserRoles().split(",");
        types = prefer.getUserTypes().split(",");
        // userRoles is split from the same string as roles, so the loop bound equals the number of
        // roles.
        userRoles = prefer.getUserRoles().split(",");


        database = new DatabaseHelper(this);
        users = new ArrayList<>();
        users.clear();
        // Only whether this file exists decides which source fills the list.
        File databaseFile = getDatabasePath("myDatabase");
        if (databaseFile.exists()) {
            try {
                users = database.getUsers();
                int count = database.getUserCount();
                // finish does not return from onCreate, so the adapter setup below still runs on
                // the list.
                if (count==0){
                    TeacherPreferences prefer1 = new TeacherPreferences(this);
                    prefer1.clearAccounts();
                    Intent intent = new Intent(this,MainActivity.class );
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String name="";
            TeacherPreferences prefer1 = new TeacherPreferences(this);
            for (int i = 0; i < userRoles.length; i++) {
               try {
                   // PARENT accounts show the parent name; every other role shows the user name.
                   if (roles[i].equals("PARENT")) {
                       name = prefer1.getParentName();
                   } else {
                       name = prefer1.getUserName();
                   }
                   LoginUser user = new LoginUser("", ids[i], roles[i], types[i], name);
                   users.add(user);
               } catch (Exception e) {
                   e.printStackTrace();
               }
            }
        }
        userRecyclerView = findViewById(R.id.listView_user);
        adapter = new UserListAdapter(this, users, userRecyclerView);
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userRecyclerView.setAdapter(adapter);
        // The adapter is given the RecyclerView both in its constructor and through attachTo.
        adapter.attachTo(userRecyclerView);
    }

}
