package com.bralavo.progati.login

/**
 * One employee of Employee_activity's list. image is a path relative to the base url.
 */
class EmployeeRecord(
    val employeeId: String,
    val employeeName: String,
    val sex: String,
    val caste: String,
    val designation: String,
    val employeeImage: String,
    val mobile: String,
    val email: String
)
