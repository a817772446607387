package com.bralavo.progati.login

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.bralavo.android.login.R
import com.google.android.material.snackbar.Snackbar

class AddEmployee : AppCompatActivity() {

    /**
     * Enter and exit durations are equal, and hideOnClick false keeps the view up when tapped.
     */
    private object AnimationConfigurator : (TextViewState) -> Unit {
        override fun invoke(state: TextViewState) {
            state.inDuration = 150
            state.outDuration = 150
            state.hideOnClick = false
            state.backgroundColor = Color.GREEN
            state.textColor = android.R.color.holo_green_dark
        }
    }

    /**
     * Handles a failed district request: sets employee.errorMessage from the Volley error type,
     * then offers a Retry that repeats the same request.
     */
    class RetryErrorHandler(val employee: AddEmployee, val stateCode: String, val position: Int) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            // An error matching none of these types leaves errorMessage as it was, so the snackbar
            // shows the previous text.
            if (error is AuthFailureError) {
                employee.errorMessage = "Cannot connect to Internet..."
            } else if (error is ServerError) {
                employee.errorMessage = "The server could not be found."
            } else if (error is NetworkError) {
                employee.errorMessage = "Cannot connect to Internet..."
            } else if (error is ParseError) {
                employee.errorMessage = "Parsing error!"
            } else if (error is NoConnectionError) {
                employee.errorMessage = "Cannot connect to Internet..."
            } else if (error is TimeoutError) {
                employee.errorMessage = "Connection TimeOut!"
            }
            // The snackbar is attached to the root layout and stays up for LENGTH_LONG unless
            // Retry is tapped.
            val snackbar = Snackbar
                    .make(employee.findViewById<ConstraintLayout>(ViewIds.rootLayout), employee.errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("Retry", RetryClickListener(this))
            snackbar.show()
        }

        /**
         * Retry calls loadDistricts again with the state code and position captured when the
         * request failed.
         */
        class RetryClickListener(private val handler: RetryErrorHandler) : View.OnClickListener {
            override fun onClick(view: View) {
                handler.employee.loadDistricts(handler.stateCode, handler.position)
            }
        }
    }

    /**
     * Sets the same values as SavingProgressConfigurator; keep the two in step when either
     * changes.
     */
    private object SavingMessageConfigurator : (ProgressConfig) -> Unit {
        override fun invoke(config: ProgressConfig) {
            config.setMessage(R.string.Saving)
            config.level = 1
            config.margin = R.dimen.margin_x_small
            config.radius = 10
            config.color = Color.GREEN
            config.iconColor = android.R.color.holo_green_dark
            config.gradient = intArrayOf(Color.WHITE, Color.BLACK)
            config.startMargin = R.dimen.margin_x_small
            config.startPadding = 20
            config.endMargin = R.dimen.margin_x_small
            config.endPadding = 20
            config.color = Color.GREEN
        }
    }

    private object SavingProgressConfigurator : (ProgressConfig) -> Unit {
        override fun invoke(config: ProgressConfig) {
            config.setMessage(R.string.Saving)
            config.level = 1
            config.margin = R.dimen.margin_x_small
            config.radius = 10
            config.color = Color.GREEN
            config.iconColor = android.R.color.holo_green_dark
            config.gradient = intArrayOf(Color.WHITE, Color.BLACK)
            config.startMargin = R.dimen.margin_x_small
            config.startPadding = 20
            config.endMargin = R.dimen.margin_x_small
            config.endPadding = 20
            config.color = Color.GREEN
        }
    }

    private object SaveButtonConfigurator : (ButtonConfig) -> Unit {
        override fun invoke(config: ButtonConfig) {
            config.setText(R.string.Save)
        }
    }

}
