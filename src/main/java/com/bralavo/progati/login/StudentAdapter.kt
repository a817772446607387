package com.bralavo.progati.login

import android.content.Context
import android.widget.ArrayAdapter

/** A student of the driver's list; DriverStudentList gives an id, a name and six empty details. */
class Student(val id: String, val name: String, vararg details: String) {
    override fun toString() = name
}

/** DriverStudentList's list of students, one name a row. */
class StudentAdapter(context: Context, items: ArrayList<Student>) :
    ArrayAdapter<Student>(context, android.R.layout.simple_list_item_1, items)
