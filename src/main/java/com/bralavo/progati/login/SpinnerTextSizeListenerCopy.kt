/*
 * Each selection sets the spinner's first child view to text size 14 sp; an empty spinner, with no
 * child, is left unchanged.
 */
package com.bralavo.progati.login

import android.view.View
import android.widget.AdapterView
import android.widget.TextView

class SpinnerTextSizeListenerCopy internal constructor() : android.widget.AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long){
        val tv = parent.getChildAt(0) as TextView?
        tv?.textSize = 14F
    }
    override fun onNothingSelected(arg0: android.widget.AdapterView<*>)
    {
    }

}
