/*
 * Lists the students stored in preferences as comma-joined strings and, when one is tapped, makes
 * that student the selected one and opens the parent dashboard. onCreate splits each stored string
 * into one array per field and builds one row per name. The click listener then reads every array
 * at the tapped position. On a tap it saves the student's details to preferences, then updates or
 * inserts the student's database row depending on the "new" extra. Finally it rewrites the stored
 * student list and clears the task's activities before opening ParentDashboard.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudentSelectionActivity extends AppCompatActivity {

    String openMode;
    TeacherPreferences session;
    DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_selection);
        // The launching intent must carry extras, since getExtras() returns null otherwise and
        // this call would throw. A value of "0" later means update the existing row; any other
        // value means insert a new one.
        openMode = this.getIntent().getExtras().getString("new");

        dbHelper = new DatabaseHelper(this);
        session = new TeacherPreferences(this);
        // Every array is indexed by the same student position. String.split drops trailing empty
        // entries: "x,," yields ["x"]. The arrays read without a bounds check keep them (limit -1,
        // "x,," yields ["x","",""]), so a last student's empty value still has its entry.
        String[] Name = session.getStudentNames().split(",");
        String[] Emailids = session.getEmailIds().split(",", -1);
        String[] StudentMobileNo = session.getStudentMobileNos().split(",", -1);
        String[] RollNo = session.getRollNos().split(",", -1);
        String[] Class = session.getClasses().split(",", -1);
        String[] Amount = session.getAmounts().split(",", -1);
        String[] Ava = session.getAva().split(",", -1);
        // Batch, ExamChatAvaliable and appPermission drop trailing empty entries, so they can be
        // shorter than Name. The click handler checks the position against their length before
        // reading them.
        String[] Batch = session.getBatches().split(",");
        String[] Anouncment = session.getAnnouncements().split(",", -1);
        String[] StudentImage = session.getStudentImages().split(",", -1);
        String[] studentGender = session.getStudentGenders().split(",", -1);
        String[] circularModel = session.getCircularModels().split(",", -1);
        String[] ExamChatAvaliable = session.getExamChatAvailability().split(",");
        String[] appPermission = session.getAppPermissions().split(",");
        String[] studentId = session.getStudentIds().split(",", -1);

        final ArrayList<StudentItem> studentItemsList = new ArrayList<>();
        studentItemsList.clear();

        // One row per name. Each array read here must have an entry for every index of Name, or
        // building the row throws.
        for (int i = 0; i < Name.length; i++) {
            studentItemsList.add(new StudentItem(Name[i], Emailids[i], StudentMobileNo[i], RollNo[i], Ava[i], studentId[i]));
        }

        StudentListAdapter listAdapter = new StudentListAdapter(StudentSelectionActivity.this, studentItemsList);
        ListView studentListView = (ListView) findViewById(R.id.studentSelectionList);
        studentListView.setAdapter(listAdapter);

        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeacherPreferences session = new TeacherPreferences(StudentSelectionActivity.this);
                // Read before saveStudentDetails runs, so it holds the value from before this tap.
                String oldStudentId = session.getSelectedStudent();
                String ExamAvaliable = null;
                String circularAvaliable = null;
                String appAvaliable = null;
                try {
                    Log.i("show1", String.valueOf(Batch.length));
                    // A position past the end of Batch and an empty entry both give a null exam
                    // value. For example, "9A,," splits to ["9A"], so the third student (position
                    // 2) gets null.
                    if (position < Batch.length) {
                        if (!Batch[position].equals("")) {
                            ExamAvaliable = Batch[position];
                        } else {
                            Batch[position] = "";
                            ExamAvaliable = null;
                        }
                    } else {
                        ExamAvaliable = null;
                    }

                    if (position < ExamChatAvaliable.length && !ExamChatAvaliable[position].equals("")) {
                        circularAvaliable = ExamChatAvaliable[position];
                    } else {
                        circularAvaliable = null;
                    }

                    if (position < appPermission.length && !appPermission[position].equals("")) {
                        appAvaliable = appPermission[position];
                    } else {
                        appAvaliable = null;
                    }

                    // A throw anywhere in this block, such as an index past the end of an array,
                    // is printed and skipped. The list update and navigation below still run.
                    session.saveStudentDetails(Name[position], Emailids[position], RollNo[position], Class[position], Amount[position], StudentMobileNo[position], Ava[position], ExamAvaliable, Anouncment[position], StudentImage[position], studentGender[position], circularModel[position], circularAvaliable, appAvaliable, studentId[position]);

                    // With openMode "0", the row whose id the session holds is updated, but only
                    // if the database file already exists; otherwise nothing is written.
                    File database = getApplicationContext().getDatabasePath("myDatabase");
                    if (openMode.equals("0")) {
                        if (database.exists()) {
                            dbHelper.updateStudent(session.getRowId(), Name[position], Class[position], ExamAvaliable, circularAvaliable, appAvaliable, StudentMobileNo[position], RollNo[position], studentId[position], Emailids[position], Anouncment[position],
                                    StudentImage[position], Amount[position], Ava[position], studentGender[position], circularModel[position], session.getLoginId(), "PARENT", session.getLoginKey());
                        }
                    } else {
                        Log.i("show1", "call else");
                        // Any other mode inserts a new row and stores its id in the session, which
                        // a later update with mode "0" reads through getRowId.
                        long rowId = dbHelper.insertStudent(Name[position], Class[position], ExamAvaliable, circularAvaliable, appAvaliable, StudentMobileNo[position],
                                RollNo[position], studentId[position], Emailids[position], Anouncment[position], StudentImage[position], Amount[position], Ava[position], studentGender[position],
                                circularModel[position], session.getLoginId(), "PARENT", session.getLoginKey());
                        session.setRowId(String.valueOf(rowId));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<String> studentList = new ArrayList<>();
                String previousStudentList = session.getStudentList();
                studentList.clear();
                // The stored list is rebuilt here. When no student was selected before, the tapped
                // name is added first. Every non-empty stored entry is then copied, with the one
                // equal to the old selection replaced by the current selected student, and
                // duplicates are kept. For example, stored "a,b," with old selection "a" gives
                // [current, b].
                String[] arr = previousStudentList.split(",");


                if (oldStudentId.equals("")) {
                    studentList.add(Name[position]);
                }

                if (arr.length != 0) {
                    for (String s2 : arr) {
                        if (!s2.equals("")) {

                            if (oldStudentId.equals(s2)) {
                                studentList.add(session.getSelectedStudent());
                            } else {
                                studentList.add(s2);
                            }
                        }
                    }
                }


                // Every entry is followed by a comma, so the result ends with one. Reading it back
                // with split(",") drops that trailing empty entry.
                StringBuilder studentsIds = new StringBuilder();
                for (String s2 : studentList) {
                    studentsIds.append(s2).append(",");
                }
                session.setStudentList(studentsIds.toString());

                Intent intent = new Intent();
                intent.setClass(StudentSelectionActivity.this, ParentDashboard.class);
                Bundle bundle = new Bundle();
                bundle.putString("noticeclick", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                // finishAffinity closes this activity and the ones below it in the task, but this
                // method keeps running, so the flags below are still written.
                finishAffinity();
                session.setUserType("PARENT");
                session.setParentLoggedIn("1");

                session.setSwitchFlag("0");

            }
        });
    }

}
