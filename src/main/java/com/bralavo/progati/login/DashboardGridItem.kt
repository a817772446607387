package com.bralavo.progati.login

/**
 * One tile of a dashboard menu. backgroundColor is a colour such as "#3094A4", or "" for the
 * layout's own.
 */
class DashboardGridItem(val icon: Int, val title: String, val description: String, val backgroundColor: String)
