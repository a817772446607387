package com.bralavo.progati.login

/** A message received in a live class (LiveVideoPlay); type "1" is a received message. */
class ChatMessage(val message: String, val type: String)
