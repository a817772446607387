// Stands in for the accessors that the Kotlin Android Extensions plugin (not served) generated
// for this layout: extension properties over findViewById, one per view id the screens read.
package kotlinx.android.synthetic.main.activity_live_class

import android.app.Activity
import com.bralavo.android.login.R
import android.view.View
import android.widget.Spinner

val Activity.stopPreviousClass: View get() = findViewById(R.id.stopPreviousClass)
val Activity.supportVideo: View get() = findViewById(R.id.supportVideo)
val Activity.classSpinner: Spinner get() = findViewById(R.id.classSpinner)
val Activity.sessionSpinner: Spinner get() = findViewById(R.id.sessionSpinner)
val Activity.supportSectionSpinner: Spinner get() = findViewById(R.id.supportSectionSpinner)
val Activity.supportSubjectSpinner: Spinner get() = findViewById(R.id.supportSubjectSpinner)
