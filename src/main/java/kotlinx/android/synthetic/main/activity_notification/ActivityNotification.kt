// Stands in for the accessors that the Kotlin Android Extensions plugin (not served) generated
// for this layout: extension properties over findViewById, one per view id the screens read.
package kotlinx.android.synthetic.main.activity_notification

import android.app.Activity
import com.bralavo.android.login.R
import android.view.View
import android.widget.ListView

val Activity.notificationListView: ListView get() = findViewById(R.id.notificationListView)
val Activity.refresh: View get() = findViewById(R.id.refresh)
