package com.bralavo.progati.login

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.android.volley.toolbox.ImageLoader

import com.bralavo.android.login.R

/**
 * The employee list of Employee_activity: photo, name, designation, mobile and email. Tapping a
 * photo starts the activity's cropper (supload); the cropped photo comes back through setImage and
 * setImageBase64, is shown in that row and is uploaded as that employee's photo.
 */
class EmployeeRecordAdapter(context: Context, items: ArrayList<EmployeeRecord>) :
    ArrayAdapter<EmployeeRecord>(context, 0, items) {

    private var selectedPosition = -1
    private val croppedImages = HashMap<Int, Bitmap>()
    /** Base64 JPEG of the last cropped photo; setting it uploads it as the tapped employee's photo. */
    var imageBase64: String? = null
        set(value) {
            field = value
            if (value != null && selectedPosition >= 0) ProfileImageUploader(getItem(selectedPosition)!!.employeeId).uploadImage(value)
        }

    fun setImage(bitmap: Bitmap) {
        if (selectedPosition < 0) return
        croppedImages[selectedPosition] = bitmap
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)!!
        val row = ItemRow.fill(ItemRow.view(convertView, parent), item.employeeName, item.designation, item.mobile, item.email)
        val photo = row.findViewById<ImageView>(R.id.rowImage)
        photo.visibility = View.VISIBLE
        val cropped = croppedImages[position]
        if (cropped != null) {
            photo.setImageBitmap(cropped)
        } else {
            photo.setImageResource(R.drawable.student1)
            if (item.employeeImage.isNotEmpty()) {
                AppController.getInstance().imageLoader.get(context.getString(R.string.url) + item.employeeImage,
                    ImageLoader.getImageListener(photo, R.drawable.student1, R.drawable.no_image))
            }
        }
        photo.setOnClickListener { view ->
            selectedPosition = position
            (context as? Employee_activity)?.supload(view)
        }
        return row
    }
}
