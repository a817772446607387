package com.bralavo.progati.login

/**
 * One subject of a permission panel (HomeworkDashboard, ClassWork). exist is "1" when the chosen
 * user holds the permission for the subject.
 */
class SubjectPermission(val group: String, val name: String, var exist: String)
