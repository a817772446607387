package com.bralavo.progati.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralavo.android.login.R;

/**
 * The session store: one SharedPreferences file, shared with AppPreferences. The screens read and
 * write it under many names; names that mean one value use one key. A value that nothing writes
 * reads as "" (the notice count as "0").
 */
public class TeacherPreferences {
    static final String FILE = "progati_session";
    // the logged-in account, as the login reply gives it (saveUserDetails)
    static final String USER_NAME = "user_name";
    static final String USER_MOBILE = "user_mobile";
    static final String USER_SL = "user_sl";
    static final String HASH_STRING = "hash_string";
    static final String USER_DB = "user_db";
    static final String INSTITUTE_ID = "institute_id";
    static final String INSTITUTE_NAME = "institute_name";
    static final String USER_TYPE = "user_type";
    static final String USER_ID = "user_id";
    static final String PIN = "pin";
    static final String LOGIN_STATUS = "login_status";
    static final String MENU_NAMES = "menu_names";
    static final String USER_MODULES = "user_modules";
    // the selected child of a parent
    static final String STUDENT_NAME = "student_name";
    static final String CLASS_NAME = "class_name";
    static final String ROLL = "roll";
    static final String STUDENT_ID = "student_id";
    static final String STUDENT_INSTITUTE_ID = "student_institute_id";
    static final String SECTION = "section";
    static final String SCHOOL_NAME = "school_name";
    static final String CLASS_ID = "class_id";
    static final String SESSION_ID = "session_id";
    static final String STUDENT_USER_DB = "student_user_db";
    static final String STUDENT_HASH_STRING = "student_hash_string";
    static final String STUDENT_IMAGE = "student_image";
    static final String ADMISSION_SL = "admission_sl";
    static final String STUDENT_ROW_ID = "student_row_id";
    // the parent's children as comma lists
    static final String STUDENT_NAMES = "student_names";
    static final String STUDENT_IDS = "student_ids";
    static final String ROLL_NOS = "roll_nos";
    static final String CLASSES = "classes";
    static final String INSTITUTE_IDS = "institute_ids";
    static final String INSTITUTE_NAMES = "institute_names";
    static final String USER_DBS = "user_dbs";
    static final String HASH_STRINGS = "hash_strings";
    // saved accounts as comma lists
    static final String USERNAMES = "usernames";
    static final String PINS = "pins";
    static final String USER_TYPES = "user_types";
    static final String STUDENT_LIST = "student_list";
    // live classes
    static final String BROADCAST_STATUS = "broadcast_status";
    static final String BROADCAST_SESSION_ID = "broadcast_session_id";
    static final String LIVE_CLASS_TEACHER_NAME = "live_class_teacher_name";
    static final String LIVE_CLASS_SUBJECT_NAME = "live_class_subject_name";
    static final String APP_OPENED_STATUS = "app_opened_status";
    static final String PIN_STATUS = "pin_status";

    final Context context;
    final SharedPreferences preferences;

    public TeacherPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    String get(String key) {
        return preferences.getString(key, "");
    }

    void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Ends the session when the device is deactivated or deleted: everything stored goes. */
    public void clearSession() {
        preferences.edit().clear().apply();
    }

    /** Forgets the saved accounts, once the local database holds none. */
    public void clearAccounts() {
        preferences.edit().remove(USERNAMES).remove(PINS).remove(USER_TYPES).remove(STUDENT_LIST)
                .remove(USER_ID).apply();
    }

    /** True while a user is logged in. */
    public boolean validateSession() {
        return "1".equals(get(LOGIN_STATUS)) && !get(USER_SL).isEmpty();
    }

    /** The API key the server checks is the app's setting, not a stored value. */
    public String getApiKey() {
        return context.getString(R.string.api_key);
    }

    public String getApi1() {
        return getApiKey();
    }

    public void saveUserDetails(String userName, String userEmail, String userMobile, String userSl,
            String hashString, String instituteDatabase, String instituteId, String instituteName,
            String userType) {
        preferences.edit().putString(USER_NAME, userName).putString("user_email", userEmail)
                .putString(USER_MOBILE, userMobile).putString(USER_SL, userSl)
                .putString(HASH_STRING, hashString).putString(USER_DB, instituteDatabase)
                .putString(INSTITUTE_ID, instituteId).putString(INSTITUTE_NAME, instituteName)
                .putString(USER_TYPE, userType).apply();
    }

    // user serial (user_sl)
    public void setUserSl(String value) { put(USER_SL, value); }
    public String getUserSl() { return get(USER_SL); }
    public String getTeacherSlUser() { return get(USER_SL); }
    public String getUserSerial() { return get(USER_SL); }
    public String getParentUserSl() { return get(USER_SL); }
    public String getParentUser_sl() { return get(USER_SL); }

    // institute database (user_db)
    public String getUserDb() { return get(USER_DB); }
    public String getInstituteDatabase() { return get(USER_DB); }
    public String getInstituteDb() { return get(USER_DB); }
    public String getDatabase() { return get(USER_DB); }
    public String getTeacherinstitute_database() { return get(USER_DB); }

    // hash_string
    public String getHashString() { return get(HASH_STRING); }
    public String getTeacherHashString() { return get(HASH_STRING); }

    // institute id
    public String getInstituteId() { return get(INSTITUTE_ID); }
    public String getTeacherinstitute_id() { return get(INSTITUTE_ID); }

    // the institute's name, the dashboard's title
    public String getDashboardTitle() { return get(INSTITUTE_NAME); }

    // names and mobile numbers of the logged-in user
    public String getUserName() { return get(USER_NAME); }
    public String getParentName() { return get(USER_NAME); }
    public String getMobileNumber() { return get(USER_MOBILE); }
    public String getTeacherMobileNumber() { return get(USER_MOBILE); }
    public String getTeacherUserMobile() { return get(USER_MOBILE); }
    public String getTeacherUsername() { return get(USER_MOBILE); }
    public void setParentUsername(String value) { put(USER_MOBILE, value); }
    public String getParentUsername() { return get(USER_MOBILE); }
    public String getParentMobileNumber() { return get(USER_MOBILE); }
    public String getUsername() { return get(USER_MOBILE); }

    /**
     * On a teacher's device the teacher is the user; on a parent's or student's device it is the
     * teacher of the live class that MyService last announced.
     */
    public String getTeacherName() {
        String type = getUserType();
        return type.equals("PARENT") || type.equals("STUDENT") ? get(LIVE_CLASS_TEACHER_NAME) : getUserName();
    }

    public void setLiveClassTeacherName(String value) { put(LIVE_CLASS_TEACHER_NAME, value); }
    public void setLiveClassSubjectName(String value) { put(LIVE_CLASS_SUBJECT_NAME, value); }
    public String getSubjectName() { return get(LIVE_CLASS_SUBJECT_NAME); }

    // user type
    public void setUserType(String value) { put(USER_TYPE, value); }
    public void setLoginUserType(String value) { put(USER_TYPE, value); }
    public void setAccountType(String value) { put(USER_TYPE, value); }
    public String getUserType() { return get(USER_TYPE); }
    public String getUserRole() { return get(USER_TYPE); }

    // login status
    public void setLoginStatus(String value) { put(LOGIN_STATUS, value); }
    public void setLoggedIn(String value) { put(LOGIN_STATUS, value); }
    public void setLoginState(String value) { put(LOGIN_STATUS, value); }
    public void setParentLoggedIn(String value) { put(LOGIN_STATUS, value); }
    public void setParentLoginStatus(String value) { put(LOGIN_STATUS, value); }
    public void setStudentLoggedIn(String value) { put(LOGIN_STATUS, value); }
    public String getLoginStatus() { return get(LOGIN_STATUS); }

    // PIN
    public void setPin(String value) { put(PIN, value); }
    public void setLoginPin(String value) { put(PIN, value); }
    public void setParentPin(String value) { put(PIN, value); }
    public String getLoginPin() { return get(PIN); }
    public String getPassword() { return get(PIN); }
    public void setPinStatus(String value) { put(PIN_STATUS, value); }

    // the id of the account's row in the local database
    public void setUserId(String value) { put(USER_ID, value); }
    public void setTeacherId(String value) { put(USER_ID, value); }
    public String getUserId() { return get(USER_ID); }
    public String getTeacherId() { return get(USER_ID); }
    public String getParentId() { return get(USER_ID); }
    public String getLoginId() { return get(USER_ID); }

    // module and menu permissions
    public void setUserModules(String value) { put(USER_MODULES, value); }
    public String getUserModules() { return get(USER_MODULES); }
    public String getModuleAccess() { return get(USER_MODULES); }
    public void setMenuNames(String value) { put(MENU_NAMES, value); }
    public String getTeacherPermisssionList() { return get(MENU_NAMES); }
    public String getMenuAccess() { return get(MENU_NAMES); }
    public void setMenuPermissions(String value) { put("menu_permissions", value); }

    /** The selected child: name, class, roll, id, institute id, section, institute name, father,
     * class id, session id, database, hash, mother, guardian, session name. The child's database
     * and hash are also the session's (getInstituteDatabase, getHashString), which the parent's
     * screens send. */
    public void setSelectedStudent(String studentName, String className, String roll,
            String studentId, String instituteId, String section, String instituteName,
            String fatherName, String classId, String sessionId, String userDb, String hashString,
            String motherName, String guardianName, String sessionName) {
        preferences.edit().putString(STUDENT_NAME, studentName).putString(CLASS_NAME, className)
                .putString(ROLL, roll).putString(STUDENT_ID, studentId)
                .putString(STUDENT_INSTITUTE_ID, instituteId).putString(INSTITUTE_ID, instituteId).putString(SECTION, section)
                .putString(SCHOOL_NAME, instituteName).putString(CLASS_ID, classId)
                .putString(SESSION_ID, sessionId).putString(STUDENT_USER_DB, userDb)
                .putString(STUDENT_HASH_STRING, hashString).putString(USER_DB, userDb)
                .putString(HASH_STRING, hashString).apply();
    }

    /** The child picked from the list of the parent's children; of the row's fields the app reads
     * name, roll, class, image and id again. The child's institute id and name, database and hash
     * come from the parent's lists, so that the parent dashboard can look the child up. */
    public void saveStudentDetails(String name, String email, String roll, String className,
            String amount, String mobile, String ava, String exam, String announcement,
            String image, String gender, String circularModel, String circular, String app,
            String studentId) {
        int index = java.util.Arrays.asList(getStudentIds().split(",")).indexOf(studentId);
        preferences.edit().putString(STUDENT_NAME, name).putString(ROLL, roll)
                .putString(CLASS_NAME, className).putString(STUDENT_IMAGE, image)
                .putString(STUDENT_ID, studentId)
                .putString(STUDENT_INSTITUTE_ID, entry(INSTITUTE_IDS, index))
                .putString(SCHOOL_NAME, entry(INSTITUTE_NAMES, index))
                .putString(STUDENT_USER_DB, entry(USER_DBS, index))
                .putString(STUDENT_HASH_STRING, entry(HASH_STRINGS, index))
                .apply();
    }

    /** The entry at the index of a stored comma list, or "" when the list has none there. */
    private String entry(String key, int index) {
        String[] values = get(key).split(",");
        return index >= 0 && index < values.length ? values[index] : "";
    }

    public String getSelectedStudent() { return get(STUDENT_NAME); }
    public String getStudentName() { return get(STUDENT_NAME); }
    public String getChooseStudentName() { return get(STUDENT_NAME); }
    public String getClassName() { return get(CLASS_NAME); }
    public String getRoll() { return get(ROLL); }
    public String getRollNo() { return get(ROLL); }
    public String getStudentId() { return get(STUDENT_ID); }
    public String getChooseStudentinstitute_id() { return get(STUDENT_INSTITUTE_ID); }
    public String getSection() { return get(SECTION); }
    public String getSectionName() { return get(SECTION); }
    public String getChooseStudentSection() { return get(SECTION); }
    public String getSchoolName() { return get(SCHOOL_NAME); }
    public String getClassId() { return get(CLASS_ID); }
    public String getChooseStudentClassID() { return get(CLASS_ID); }
    public String getSessionId() { return get(SESSION_ID); }
    public String getChooseStudentSessionId() { return get(SESSION_ID); }
    public String getChooseStudentUserdb() { return get(STUDENT_USER_DB); }
    public String getChooseStudenthash_string() { return get(STUDENT_HASH_STRING); }
    public String getChooseStudentHashString() { return get(STUDENT_HASH_STRING); }
    public String getImage() { return get(STUDENT_IMAGE); }
    public String getAdmissionSl() { return get(ADMISSION_SL); }
    public void setStudentRowId(String value) { put(STUDENT_ROW_ID, value); }
    public void setRowId(String value) { put(STUDENT_ROW_ID, value); }
    public String getRowId() { return get(STUDENT_ROW_ID); }

    /** The parent's children, one comma list per field, in the order of the parents' reply. */
    public void setStudentDetails(String names, String ids, String fathers, String mothers,
            String guardians, String sections, String rolls, String sessionNames,
            String classNames, String classIds, String sessionIds, String instituteIds,
            String instituteNames, String userDbs, String hashStrings) {
        preferences.edit().putString(STUDENT_NAMES, names).putString(STUDENT_IDS, ids)
                .putString(ROLL_NOS, rolls).putString(CLASSES, classNames)
                .putString(INSTITUTE_IDS, instituteIds).putString(INSTITUTE_NAMES, instituteNames)
                .putString(USER_DBS, userDbs)
                .putString(HASH_STRINGS, hashStrings).apply();
    }

    public String getStudentNames() { return get(STUDENT_NAMES); }
    public String getStudentIds() { return get(STUDENT_IDS); }
    public String getRollNos() { return get(ROLL_NOS); }
    public String getClasses() { return get(CLASSES); }
    public String getInstituteIds() { return get(INSTITUTE_IDS); }

    // saved accounts and children as comma lists
    public void setUsernames(String value) { put(USERNAMES, value); }
    public String getUsernames() { return get(USERNAMES); }
    public void setPins(String value) { put(PINS, value); }
    public String getPins() { return get(PINS); }
    public void setUserTypes(String value) { put(USER_TYPES, value); }
    public String getUserTypes() { return get(USER_TYPES); }
    public void setStudentList(String value) { put(STUDENT_LIST, value); }
    public String getStudentList() { return get(STUDENT_LIST); }

    // live broadcast (AppPreferences reads it as broadcastRunning and stopBroadcastSessionId)
    public void setBroadcastStatus(String value) { put(BROADCAST_STATUS, value); }
    public void setBroadcastSessionId(String value) { put(BROADCAST_SESSION_ID, value); }

    // the entry screen: the status it forwards on is the one it writes once the app was opened
    public void setAppOpenedStatus(String value) { put(APP_OPENED_STATUS, value); }
    // or, on the first opening after a login, the account's stored user type
    public String getAgreementStatus() { return get(USER_TYPE).isEmpty() ? get(APP_OPENED_STATUS) : "1"; }

    public void setSessionFlag(Boolean value) { put("session_flag", String.valueOf(value)); }
    public void setSessionFlag(String value) { put("session_flag", value); }

    public String getNoticeCount() { return preferences.getString("notice_count", "0"); }
    public void setNoticeCount(String value) { put("notice_count", value); }
    public void setReadNotices(String value) { put("read_notices", value); }
    public String getReadNotices() { return get("read_notices"); }

    public void setChangeFlag(String value) { put("change_flag", value); }
    public void setSwitchFlag(String value) { put("switch_flag", value); }
    public void setFromNotification(String value) { put("from_notification", value); }
    public void setLastId(String value) { put("last_id", value); }

    // read but written under no name: they keep the default
    public String getStoredSession() { return get("stored_session"); }
    public String getAlternateLoginId() { return get("alternate_login_id"); }
    /** The driver is the logged-in account. */
    public String getDriverId() { return get(USER_SL); }
    public String getChatuserSl() { return get("chat_user_sl"); }
    public String getUserIds() { return get("user_ids"); }
    public String getUserRoles() { return get("user_roles"); }
    public String getLoginKey() { return get("login_key"); }
    public String getStudentSuffix() { return get("student_suffix"); }

    // per-child lists that nothing writes: one blank entry for each child, in line with the names
    String blankPerChild() { return getStudentNames().replaceAll("[^,]+", " "); }
    public String getEmailIds() { return blankPerChild(); }
    public String getStudentMobileNos() { return blankPerChild(); }
    public String getAmounts() { return blankPerChild(); }
    public String getAva() { return blankPerChild(); }
    public String getBatches() { return blankPerChild(); }
    public String getAnnouncements() { return blankPerChild(); }
    public String getStudentImages() { return blankPerChild(); }
    public String getStudentGenders() { return blankPerChild(); }
    public String getCircularModels() { return blankPerChild(); }
    public String getExamChatAvailability() { return blankPerChild(); }
    public String getAppPermissions() { return blankPerChild(); }
    public String getStudentLoginId() { return get("student_login_id"); }
    public String getStudentClassId() { return get("student_login_class_id"); }
    public String getStudentSessionId() { return get("student_login_session_id"); }
    public String getStudentSection() { return get("student_login_section"); }
    public String getStudentRoll() { return get("student_login_roll"); }
    public String getStudentInstituteDatabase() { return get("student_login_institute_database"); }
    public String getStudentUserSerial() { return get("student_login_user_serial"); }
    public String getStudentHashString() { return get("student_login_hash_string"); }
}
