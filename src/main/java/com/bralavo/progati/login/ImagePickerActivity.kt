package com.bralavo.progati.login

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Picks an image from the gallery (extra image_picker_option 0) or takes one with the camera (1),
 * cuts it to the asked aspect ratio and size, and returns its Uri in the extra "path".
 */
class ImagePickerActivity : AppCompatActivity() {
    interface ImagePickerListener {
        fun onGallerySelected()
        fun onCameraSelected()
    }

    companion object {
        const val REQUEST_GALLERY = 1
        const val REQUEST_CAMERA = 2

        /** Asks where the image comes from and tells the listener. */
        fun pickImage(activity: Activity, listener: ImagePickerListener) {
            AlertDialog.Builder(activity)
                .setTitle("Choose image")
                .setItems(arrayOf("Take a picture", "Choose from gallery")) { _, which ->
                    if (which == 0) listener.onCameraSelected() else listener.onGallerySelected()
                }
                .show()
        }
    }

    /** Where the camera writes its picture. */
    private var cameraUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getIntExtra("image_picker_option", 0) == 0) {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY)
        } else {
            cameraUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            startActivityForResult(camera, REQUEST_CAMERA)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = if (requestCode == REQUEST_CAMERA) cameraUri else data?.data
        if (resultCode == Activity.RESULT_OK && picked != null) {
            try {
                val result = Intent()
                result.putExtra("path", fitImage(picked))
                setResult(Activity.RESULT_OK, result)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        finish()
    }

    /**
     * Cuts the image's centre to the aspect ratio (lock_aspect_ratio, aspect_ratio_x : aspect_ratio_Y),
     * scales it down within max_width x max_height (set_bitmap_max_width_height), and writes it to
     * a file of the app's cache.
     */
    private fun fitImage(source: Uri): Uri {
        var bitmap = contentResolver.openInputStream(source)!!.use { BitmapFactory.decodeStream(it) }
        if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
            val ratioX = intent.getIntExtra("aspect_ratio_x", 1)
            val ratioY = intent.getIntExtra("aspect_ratio_Y", 1)
            val width = minOf(bitmap.width, bitmap.height * ratioX / ratioY)
            val height = width * ratioY / ratioX
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
        }
        if (intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
            val scale = minOf(intent.getIntExtra("max_width", bitmap.width).toFloat() / bitmap.width,
                intent.getIntExtra("max_height", bitmap.height).toFloat() / bitmap.height)
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
            }
        }
        val file = File(cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return Uri.fromFile(file)
    }
}
