package com.bralavo.progati.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.bralavo.android.login.R

/**
 * A dashboard tab page: the tab's name and, when the tab has a screen, a button that opens it.
 */
open class TabFragment(private val label: String, private val screen: Class<out Activity>? = null) : Fragment() {

    /** The extras the screen opens with. */
    protected open fun extras() = Bundle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tab, container, false)
        view.findViewById<TextView>(R.id.tabLabel).text = label
        val open = view.findViewById<Button>(R.id.tabOpen)
        if (screen == null) {
            open.visibility = View.GONE
        } else {
            open.text = "Open $label"
            open.setOnClickListener { openScreen() }
        }
        return view
    }

    protected fun openScreen() {
        startActivity(Intent(requireContext(), screen).putExtras(extras()))
        requireActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }
}

/**
 * ParentDashboard's notice tab: opens Notice_board with the tab's "noticeclick" argument. From a
 * notice notification ("1") the board opens at once, and it opens the newest notice.
 */
class NoticeFragment : TabFragment("Notice", Notice_board::class.java) {
    override fun extras() = Bundle().apply { putString("noticeclick", arguments?.getString("noticeclick") ?: "0") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && arguments?.getString("noticeclick") == "1") openScreen()
    }
}

/** ParentDashboard's homework tab: opens the child's homework list (Homework). */
open class HomeworkFragment : TabFragment("Homework", Homework::class.java)

/** ParentDashboard's finance tab: opens the child's fee status (ParentStudentFeeStatus). */
class FinanceFragment : TabFragment("Finance", ParentStudentFeeStatus::class.java)

/** ParentDashboard's attendance tab: opens the child's attendance report (AttendanceReport). */
class AttendanceFragment : TabFragment("Student Attendance", AttendanceReport::class.java) {
    override fun extras() = Bundle().apply { putString("type", "PARENT") }
}

/** ParentDashboard's classwork tab. */
class ClassworkFragment : TabFragment("Classwork")

/** The home tab of Student_DashBoard and TeacherPrivateMode. */
class HomeTabFragment : TabFragment("Home")

/** The shared tab of Student_DashBoard and TeacherPrivateMode. */
class SharedTabFragment : TabFragment("Shared")

/** Student_DashBoard's fourth tab. */
class StudentFourthTabFragment : TabFragment("")

/** TeacherPrivateMode's third tab. */
class TeacherThirdTabFragment : TabFragment("")

/**
 * Student_DashBoard's homework tab, the homework tab of the parent's dashboard. Its "Addbutton"
 * argument is "0": the tab offers no adding.
 */
class StudentHomeWorkFragment : HomeworkFragment()
