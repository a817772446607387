package com.bralavo.progati.login

/**
 * One homework of the parent's list (Homework).
 */
class HomeworkItem(
    val subjectName: String,
    val academicInfo: String,
    val label: String,
    val file: String,
    val remarks: String,
    val userName: String
)
