package com.bralavo.progati.login

/**
 * A saved account of LoginUserList. role is TEACHER, ADMIN, PARENT or STUDENT; pin is the
 * account's PIN ("" when unknown).
 */
class LoginUser(val pin: String, val id: String, val role: String, val userType: String, val name: String)
