/*
 * Keeps saved logins in a local SQLite database and copies them back into TeacherPreferences. A
 * users row holds one login plus a pin set later through updatePin; a students row holds one
 * child, linked to its parent by user_sl, which holds the parent's sl_user value. restoreUser
 * loads a users row into the preferences, and updateParentData then also loads the newest students
 * row for that parent. The column arrays fix both the schema and the order of every insert and
 * cursor read, so reordering them changes what each index means.
 */
package com.bralavo.progati.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device (database "myDatabase"): a users row for each login and a
 * students row for each child a parent picked.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String[] USER_COLUMNS = {"name", "email", "mobile", "sl_user",
            "hash_string", "institute_database", "institute_id", "institute_name", "user_type"};
    // in the order of AgainPIN's insertStudent call
    private static final String[] STUDENT_COLUMNS = {"student_name", "student_id", "father_name",
            "mother_name", "guardian_name", "section", "roll", "session_name", "class_name",
            "class_id", "session_id", "institute_id", "institute_name", "user_db", "hash_string",
            "user_sl", "user_type", "pin"};

    public DatabaseHelper(Context context) {
        super(context, "myDatabase", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.join puts " TEXT, " between names, giving "name TEXT, email TEXT, … user_type
        // TEXT" before pin is appended; pin is not in USER_COLUMNS, so insertUser leaves it null.
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", USER_COLUMNS) + " TEXT, pin TEXT)");
        db.execSQL("CREATE TABLE students (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", STUDENT_COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change deletes both tables, and with them every saved account, before
        // recreating them empty.
        db.execSQL("DROP TABLE IF EXISTS users");
        db.execSQL("DROP TABLE IF EXISTS students");
        onCreate(db);
    }

    /**
     * Pairs columns[i] with values[i]; values must have at least as many entries as columns or the
     * loop throws ArrayIndexOutOfBoundsException, and extra values are ignored.
     */
    private static ContentValues values(String[] columns, String... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        return row;
    }

    public long insertUser(String name, String email, String mobile, String slUser,
            String hashString, String instituteDatabase, String instituteId, String instituteName,
            String userType) {
        return getWritableDatabase().insert("users", null, values(USER_COLUMNS, name, email,
                mobile, slUser, hashString, instituteDatabase, instituteId, instituteName, userType));
    }

    /** Eighteen values in the column order; StudentSelectionActivity passes its list row in the
     * same slots. */
    public long insertStudent(String... student) {
        return getWritableDatabase().insert("students", null, values(STUDENT_COLUMNS, student));
    }

    /**
     * Overwrites every student column of the row with that id, taking values in the same order as
     * insertStudent.
     */
    public void updateStudent(String rowId, String... student) {
        getWritableDatabase().update("students", values(STUDENT_COLUMNS, student), "id = ?",
                new String[]{rowId});
    }

    public void updatePin(String id, String pin) {
        update(id, "pin", pin);
    }

    public void updateUserType(String id, String userType) {
        update(id, "user_type", userType);
    }

    /**
     * Touches only the users table; an id with no row changes nothing.
     */
    private void update(String id, String column, String value) {
        ContentValues row = new ContentValues();
        row.put(column, value);
        getWritableDatabase().update("users", row, "id = ?", new String[]{id});
    }

    /** Makes the saved account the session's user. Returns its user serial, or null. */
    private String restoreUser(String userId, TeacherPreferences preferences) {
        if (userId == null) {
            return null;
        }
        // The projection is USER_COLUMNS, so cursor index i is USER_COLUMNS[i], from 0 name to 8
        // user_type; index 3 is sl_user, which is returned.
        try (Cursor cursor = getReadableDatabase().query("users", USER_COLUMNS, "id = ?",
                new String[]{userId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            preferences.saveUserDetails(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8));
            preferences.setUserId(userId);
            return cursor.getString(3);
        }
    }

    public void updateTeacherData(String userId, Context context) {
        restoreUser(userId, new TeacherPreferences(context));
    }

    /** Restores the parent's account and the child last saved for it. */
    public void updateParentData(String userId, Context context) {
        TeacherPreferences preferences = new TeacherPreferences(context);
        String slUser = restoreUser(userId, preferences);
        if (slUser == null) {
            return;
        }
        // Sorted newest first by id and limited to one row, so the child saved last for this
        // parent wins; with no row, only the user is restored.
        try (Cursor c = getReadableDatabase().query("students", STUDENT_COLUMNS, "user_sl = ?",
                new String[]{slUser}, null, null, "id DESC", "1")) {
            if (c.moveToFirst()) {
                // Indexes follow STUDENT_COLUMNS to fit setSelectedStudent's order: 0
                // student_name, 8 class_name, 6 roll, 1 student_id, and so on, ending with 7
                // session_name.
                preferences.setSelectedStudent(c.getString(0), c.getString(8), c.getString(6),
                        c.getString(1), c.getString(11), c.getString(5), c.getString(12),
                        c.getString(2), c.getString(9), c.getString(10), c.getString(13),
                        c.getString(14), c.getString(3), c.getString(4), c.getString(7));
            }
        }
    }

    public List<LoginUser> getUsers() {
        List<LoginUser> users = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT pin, id, user_type, name FROM users", null)) {
            while (cursor.moveToNext()) {
                users.add(new LoginUser(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(2), cursor.getString(3)));
            }
        }
        return users;
    }

    public int getUserCount() {
        // COUNT(*) always returns one row, so moveToFirst succeeds on an empty table too and the
        // result is 0.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM users", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
