// Stands in for the accessors that the Kotlin Android Extensions plugin (not served) generated
// for this layout: extension properties over findViewById, one per view id the screens read.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import com.bralavo.android.login.R
import android.view.View
import android.widget.Button

val Activity.wifi_on: Button get() = findViewById(R.id.wifi_on)
val Activity.noInternetConnection: View get() = findViewById(R.id.noInternetConnection)
val Activity.procees: View get() = findViewById(R.id.procees)
