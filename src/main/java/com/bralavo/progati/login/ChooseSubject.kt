/*
 * Shows a grid of subject names that the user toggles on and off, then sends the chosen names to
 * AllStudentDashboard. Each tap updates three things together: the adapter's selectedPositions,
 * the tapped cell's checked state and selectedSubjects. The submit button copies selectedSubjects
 * into the intent under "choose_item".
 */
package com.bralavo.progati.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import com.bralavo.android.login.R

class ChooseSubject : AppCompatActivity() {

    /**
     * Grid positions index into this array, so cell n shows subjects[n]. Some names appear twice,
     * and both of those cells add or remove the same string in selectedSubjects.
     */
    private val subjects = arrayOf("BENGALI", "ENGLISH", "BIOLOGICAL SCIENCE", "CHEMISTRY", "COMPUTER SCIENCE", "EDUCATION", "GEOGRAPHY", "HISTORY", "PHILOSOPHY", "PHYSICS", "POLITICAL SCIENCE", "SANSKRIT", "CREATIVE", "GEOGRAPHY", "BENGALI", "MATHEMATICS")

    // Subjects the user has selected in the grid
    private var selectedSubjects: MutableList<String>? = null

    /**
     * Returns null until onCreate has created the list.
     */
    fun getSelectedSubjects() = selectedSubjects

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_subject)

        val simpleGrid = findViewById<View>(R.id.gridView) as GridView // init GridView
// Create the subject adapter and set it on the GridView
        val customGridAdapter = SubjectGridAdapter(this, subjects)
        simpleGrid.adapter = customGridAdapter

// implement setOnItemClickListener event on GridView
        selectedSubjects = ArrayList()

        simpleGrid.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // indexOf returns -1 when the position is not stored, and that chooses between
                // selecting and deselecting. For example, tapping cell 3 twice first adds 3, then
                // removes it.
                val checkedPosition = customGridAdapter.selectedPositions.indexOf(position)

                if (checkedPosition > -1) {
                    // if checked value found - means it is already selected then deselect it.

                    customGridAdapter.selectedPositions.removeAt(checkedPosition)
                    (view as CheckableItemView).isChecked = false
                    // remove drops only the first matching name. If a duplicated subject is
                    // selected in two cells, deselecting either one leaves one copy in the list.
                    selectedSubjects?.remove(subjects[position])
                } else {
                    // select the item
                    customGridAdapter.selectedPositions.add(position)
                    (view as CheckableItemView).isChecked = true
                    selectedSubjects?.add(subjects[position])
                }
            }
        }

        findViewById<Button>(R.id.submitButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent()
                intent.setClass(this@ChooseSubject, AllStudentDashboard::class.java)
                val b = Bundle()
                // The cast holds because onCreate assigns an ArrayList before this button can be
                // tapped.
                b.putStringArrayList("choose_item", selectedSubjects as ArrayList<String>)
                intent.putExtras(b)
                startActivity(intent)
            }
        })

    }
}
