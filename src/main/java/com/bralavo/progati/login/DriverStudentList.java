/*
 * Builds a fixed list of sample student rows from the animalNames array and shows them in the
 * driverStudentList ListView through a StudentAdapter.
 */
package com.bralavo.progati.login;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.util.ArrayList;
import java.util.List;

public class DriverStudentList extends AppCompatActivity {

    // Array of strings for ListView Title
    String[] animalNames = new String[] {
            "Lion 1", "Tiger", "Monkey", "Elephant", "Dog", "Cat", "Camel","Lion2", "Tiger", "Monkey", "Elephant", "Dog", "Cat", "Camel"
    };

    private static List<Student> students;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_student_list);
        students = new ArrayList<>();
        students.clear();
        Student student;
        for (int i = 0; i < animalNames.length; i++) {
            // Each row's id is its array index as a string and its name is the array entry, with
            // the other six fields empty, so repeated names such as "Tiger" still get distinct ids
            // ("1" and "8").
            student = new Student(String.valueOf(i), animalNames[i], "", "", "", "", "","");

            // Binding all name to array list
            students.add(student);
        }
        StudentAdapter adapter = new StudentAdapter(this, (ArrayList<Student>) students);
        ListView listView = (ListView) findViewById(R.id.driverStudentListView);
        listView.setAdapter(null);
        listView.setAdapter(adapter);

    }

}
