/*
 * Collects a new student's details, formatting the date of birth as it is typed and letting the
 * user set a profile picture from the gallery or the camera. Picture results return through
 * onActivityResult and are routed by request code. The gallery and camera paths both store an
 * image Uri in imageUri and then call cropImage, whose result comes back as a bitmap shown in the
 * circular profile view. The register button only opens ChooseSubject, and nothing from the form
 * is passed to it.
 */
package com.bralavo.progati.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bralavo.android.login.R
import de.hdodenhof.circleimageview.CircleImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class RegisterNewStudent : AppCompatActivity() {
    /**
     * Read only in the crop branch of onActivityResult, where a value of 0 lets the cropped
     * picture be displayed; nothing here changes it.
     */
    private var mode = 0
    /**
     * These request codes route results in onActivityResult; the gallery pick uses the literal 10,
     * which must stay distinct from both of them.
     */
    private val REQUEST_CAMERA = 1
    private val REQUEST_CROP = 2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_new_student)
        val extras = intent.extras
        var user_type: String? = null

        if (extras != null) {
            user_type = extras.getString("user_type")
        }

        var mnumber: String? = null
        if (extras != null) {
            mnumber = extras.getString("mobile_number")
        }
        var parenttype: String? = null
        if (extras != null) {
            parenttype = extras.getString("parenttype")
        }
        var pintype: String? = null
        if (extras != null) {
            pintype = extras.getString("pintype")
        }

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val name = findViewById<View>(R.id.name) as EditText

        // hide keyboard
        imm.hideSoftInputFromWindow(name.windowToken, 0)


        val profile_picture = findViewById<View>(R.id.profilePicture) as CircleImageView
        profile_picture.setOnClickListener {
            val builder = AlertDialog.Builder(this@RegisterNewStudent)
            builder.setTitle("Select Action")
            val option = arrayOf<String>(" Gallery", "Camera")
            val icons = arrayOf<Int>(
                    R.drawable.gallery,
                    R.drawable.camera)
            val adapter = IconListAdapter(this@RegisterNewStudent, option, icons)
            // which is the row index in the option array, so 0 is Gallery and 1 is Camera, and the
            // order of option and icons must match.
            builder.setAdapter(adapter, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    when (which) {
                        0 -> openGallery()

                        1 -> openCamera()
                    }
                }
            })

            builder.show()

        }


        val dob = findViewById<View>(R.id.dob) as EditText
        dob.addTextChangedListener(object : TextWatcher {
            private var ignore = false  // Skips the callback caused by this watcher setting the text itself

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Not used
            }

            // Example: typing "123" gives lastIndex 2 with '3' there, so a slash is inserted to
            // make "12/3", and typing on to "12/345" inserts at 5 to give "12/34/5". Deleting back
            // to "12/" leaves the slash at index 2, so no second one is added.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This boolean prevents the text set below from retriggering this method infinitely.
                if (ignore) {
                    ignore = false
                    return
                }

                // The buffer is rebuilt from the whole field on each change rather than edited in
                // place, so it mirrors the current text before formatting.
                message.clear()

                // The user cannot enter more than 10 characters total
                message.append(if (s.length > 10) s.subSequence(0, 10) else s)

                // Index of the last character, used to place the date delimiters
                val length = message.lastIndex

                if (length == 2 && message[2] != '/') {
                    message.insert(2, "/")

                } else if (length == 5 && message[5] != '/') {
                    message.insert(5, "/")

                }

                // Set before updateField because setText calls this method again at once; that
                // nested call sees the flag, clears it and returns.
                ignore = true

                updateField()
            }

            override fun afterTextChanged(s: Editable) {
                // Not used
            }

            private fun updateField() {
                dob.setText(message.toString())
                // Moves the caret after the last character, so typing continues past an inserted
                // slash.
                dob.setSelection(message.length)
            }


            // Holds the formatted date text
            private val message = StringBuilder("")
        })

        val regBtn = findViewById<View>(R.id.registerButton) as Button
        regBtn.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@RegisterNewStudent, ChooseSubject::class.java)
            startActivity(intent)

        }


    }

    private fun openGallery() {
        // Picks an image from shared storage; the result arrives with request code 10 and carries
        // the chosen Uri in data.
        val getIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)


        try {

            startActivityForResult(getIntent, 10)

        } catch (ex: Exception) {
            // Any failure to start the picker, such as no app handling the intent, is reported as
            // a permission problem.
            val toast = Toast.makeText(applicationContext,
                    "Gallery Permission Denied", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
            toast.show()
            ex.printStackTrace()
        }

    }

    private fun openCamera() {
        // No output file is supplied, so the camera returns only a small bitmap in the "data"
        // extra, which saveCapturedBitmap reads.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        try {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            startActivityForResult(intent, REQUEST_CAMERA)


        } catch (e: Exception) {
            val toast = Toast.makeText(applicationContext, "Camera Permission Denied", Toast.LENGTH_LONG)
            toast.show()
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {


                saveCapturedBitmap(data!!)
            } else if (requestCode == 10) {

                if (data != null) {
                    // If the picker returns no data, the previous imageUri is kept and cropping
                    // still starts with it.
                    imageUri = data.data

                }


                cropImage()

            } else if (requestCode == REQUEST_CROP) {

                // A crop app may return no extras; then the picture stays as it was.
                val extras = data?.extras
                val selectedBitmap = extras?.getParcelable<Bitmap>("data")


                try {

                    if (mode == 0) {
                        // The cropped image is compressed to JPEG at quality 60, Base64-encoded
                        // and decoded back, so the picture shown is the compressed version.
                        var encodedImage: String? = null
                        try {
                            val baos = ByteArrayOutputStream()
                            // A null bitmap throws here and is only logged, which leaves
                            // encodedImage null, so the !! below throws into the outer catch.
                            selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 60, baos)
                            val imageBytes = baos.toByteArray()
                            encodedImage = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT)

                            encodedImage = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val decodedString = android.util.Base64.decode(encodedImage!!, android.util.Base64.DEFAULT)
                        val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                        val picture = findViewById<View>(R.id.profilePicture) as CircleImageView
                        picture.setImageBitmap(decodedByte)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        }
    }

    private fun saveCapturedBitmap(data: Intent) {
        val extras = data.extras
        // Reads the camera thumbnail; a result with no extras, or with no bitmap under "data",
        // throws here.
        val selectedBitmap = extras!!.get("data") as Bitmap
        val bytes = ByteArrayOutputStream()

        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)


        // The file goes to the root of external storage and is named after the current time in
        // milliseconds, so each capture gets its own file name.
        val destination = File(Environment.getExternalStorageDirectory().toString(),
                System.currentTimeMillis().toString() + ".jpg")
        var fo: FileOutputStream

        try {
            destination.createNewFile()
            fo = FileOutputStream(destination)
            fo.write(bytes.toByteArray())
            fo.close()


        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The Uri is set even when the write above failed and was only logged, so cropping is
        // still asked to open that path.
        imageUri = Uri.fromFile(destination)


        cropImage()
    }

    private fun cropImage() {
        try {
            // Implicit crop intent: 1:1 aspect, 128 by 128 output, and return-data so that the
            // result comes back as a bitmap in the "data" extra read by the REQUEST_CROP branch.
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(imageUri, "image/*")
            intent.putExtra("crop", "true")
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 128)
            intent.putExtra("outputY", 128)
            intent.putExtra("return-data", true)
            startActivityForResult(intent, REQUEST_CROP)
        } catch (e: ActivityNotFoundException) {
            // No app handles the crop action, so the picture is left unchanged.
            val toast = Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
            toast.show()

        }

    }

    /**
     * Holds the image to crop, set from the gallery result or the saved camera file; it stays null
     * until one of those runs.
     */
    private var imageUri: Uri? = null

}
