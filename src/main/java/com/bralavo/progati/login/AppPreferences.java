package com.bralavo.progati.login;

import android.content.Context;

/**
 * The same session store as TeacherPreferences (one file, one key a value), with the names the
 * parent dashboard and the live class screen use.
 */
public class AppPreferences extends TeacherPreferences {

    public AppPreferences(Context context) {
        super(context);
    }

    /** A record of the child that the search found, in setSelectedStudent's order: name, class,
     * roll, id, institute id, section, institute name, father, class id, session id, database,
     * hash, mother, guardian, session name. */
    @Override
    public void saveStudentDetails(String studentName, String className, String roll,
            String studentId, String instituteId, String section, String instituteName,
            String fatherName, String classId, String sessionId, String userDb, String hashString,
            String motherName, String guardianName, String sessionName) {
        setSelectedStudent(studentName, className, roll, studentId, instituteId, section,
                instituteName, fatherName, classId, sessionId, userDb, hashString, motherName,
                guardianName, sessionName);
    }

    public String getChooseStudentSearchText() { return get(STUDENT_ID); }
    public String getChooseStudentDetail() { return get(SCHOOL_NAME); }
    public void saveAdmissionSerial(String value) { put(ADMISSION_SL, value); }
    public void saveStudentImage(String value) { put(STUDENT_IMAGE, value); }
    public void saveIsHostel(String value) { put("is_hostel", value); }
    public void saveIsTransport(String value) { put("is_transport", value); }

    public void saveMenuPermissionList(String value) { put("parent_menu_permissions", value); }
    public String getAppPremisssionListParent() { return get("parent_menu_permissions"); }

    public void setPinType(String value) { put(PIN_STATUS, value); }

    // the live broadcast that LiveVideoBroadcasterActivity starts and stops
    public void setBroadcastRunning(String value) { put(BROADCAST_STATUS, value); }
    public String getBroadcastRunning() { return get(BROADCAST_STATUS); }
    public void setStopBroadcastSessionId(String value) { put(BROADCAST_SESSION_ID, value); }
    public String getStopBroadcastSessionId() { return get(BROADCAST_SESSION_ID); }
    public void setCurrentBroadcastId(String value) { put("current_broadcast_id", value); }
    public void setCurrentBroadcastName(String value) { put("current_broadcast_name", value); }
}
