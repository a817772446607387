/*
 * A ListView adapter that inflates row_feed rows and fills them from FeedItem objects, loading the
 * thumbnail and photo through AppController's shared ImageLoader.
 */
package com.bralavo.progati.login

import android.app.Activity
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.bralavo.android.login.R

/**
 * The feed lists of Student_Profile and AllStudentDashboard: thumbnail, title, time, description,
 * link and photo. Images load through AppController's ImageLoader; a post without photo or link
 * hides that view.
 */
class FeedListAdapter(private val activity: Activity, private val feedItems: List<FeedItem>?) : BaseAdapter() {

    /**
     * A null list counts as empty, so getItem's non-null assertion is reached only when there are
     * rows.
     */
    override fun getCount() = feedItems?.size ?: 0

    override fun getItem(position: Int) = feedItems!![position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(activity).inflate(R.layout.row_feed, parent, false)
        val item = getItem(position)
        val imageLoader = AppController.getInstance().imageLoader
        row.findViewById<TextView>(R.id.feedTitle).text = item.title
        row.findViewById<TextView>(R.id.feedTime).text = item.timestamp?.toLongOrNull()?.let {
            // Measured from now with seconds as the smallest unit; for example, a timestamp 120000
            // ms old shows as two minutes ago.
            DateUtils.getRelativeTimeSpanString(it, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS)
        }
        row.findViewById<TextView>(R.id.feedDescription).text = item.description
        row.findViewById<TextView>(R.id.feedLink).apply {
            text = item.link
            // Visibility is set in both cases because a recycled row may come from a post in the
            // other state.
            visibility = if (item.link == null) View.GONE else View.VISIBLE
        }
        row.findViewById<FeedImageView>(R.id.feedThumbnail).setImageUrl(item.thumbnailUrl, imageLoader)
        row.findViewById<FeedImageView>(R.id.feedPhoto).apply {
            // Hidden when the url is null; the null url is still passed to the view.
            visibility = if (item.photoUrl == null) View.GONE else View.VISIBLE
            setImageUrl(item.photoUrl, imageLoader)
        }
        return row
    }
}
