/*
 * Shows one image, given by the URL extra, full screen with pinch zoom, and closes itself when the
 * URL is empty, the load fails or the image is tapped. Picasso loads the image first; only on
 * success is a PhotoViewAttacher built on the view, and mAttacher holds it until finish or
 * finishAfterTransition releases it. A share button writes the shown bitmap to a PNG in the
 * external cache and offers it to other apps through a FileProvider content URI. An insets
 * listener pads the toolbar below the status bar.
 */
package com.briterio.base.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import butterknife.ButterKnife
import com.briterio.base.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import uk.co.senab.photoview.PhotoViewAttacher

/**
 * Image view activity used to display expanded images.
 * This activity is started with an activity transition. The view attacher is cleaned up
 * before the activity finishes.
 *
 */
class ImageViewActivity : CoreActivity() {

    /**
     * Null until the image has loaded and the zoom setup has run, so both finish overrides check
     * it first.
     */
    var mAttacher: PhotoViewAttacher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enable activity transitions on API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val w: Window = getWindow()
            // Must be requested before setContentView, because window features cannot be added
            // once content is set.
            w.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        }

        setContentView(R.layout.imageview_activity)
        injectViews()

        // Throws if the intent carries no extras at all; a missing or empty URL instead ends the
        // activity just below.
        val url = intent.extras!!.getString("URL")
        if (TextUtils.isEmpty(url)) {
            ActivityCompat.finishAfterTransition(this)
            return
        }

        val imageView = ButterKnife.findById<ImageView>(this, R.id.imageview)
        // Shared element transitions pair views by name, so the launching screen's view needs the
        // same name "imageview" for the transition to match.
        ViewCompat.setTransitionName(imageView, "imageview")

        // First asynchronously load the image in the image view
        Picasso.with(this).load(url).into(imageView, object : Callback {
            override fun onSuccess() {
                val action = Runnable {
                    // Built only after the drawable is set, so the attacher starts from the loaded
                    // image rather than an empty view.
                    mAttacher = PhotoViewAttacher(imageView)

                    // Close on tap
                    mAttacher!!.setOnViewTapListener(PhotoViewAttacher.OnViewTapListener { _: View?, _: Float, _: Float ->
                        ActivityCompat.finishAfterTransition(this@ImageViewActivity)
                    })

                    // Force an update
                    mAttacher!!.update()
                }

                // Wait for view
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.post(action)
                } else {
                    action.run()
                }
            }

            override fun onError() {
                // A failed load leaves nothing to show, so the activity closes with the reverse
                // transition.
                ActivityCompat.finishAfterTransition(this@ImageViewActivity)
            }
        })

        // Set the share button callback
        findViewById<ImageView>(R.id.btn_share).setOnClickListener {
            if (imageView.drawable != null) {
                // The cast throws if the view holds a drawable that is not a BitmapDrawable.
                val bitmap = (imageView.drawable as BitmapDrawable).bitmap
                if (bitmap != null) {
                    // Returns null if the write failed.
                    val bmpUri = getLocalBitmapFile(bitmap) ?: return@setOnClickListener
                    // getUriForFile throws IllegalArgumentException unless a FileProvider with
                    // this authority is declared and its configured paths cover the cache file.
                    val authority = applicationContext.packageName + ".provider"
                    val uri = FileProvider.getUriForFile(this, authority, bmpUri!!)
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "image/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    // Lets the app picked in the chooser read the content URI without a storage
                    // permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(shareIntent, ""))
                }
            }
        }

        // Pad the toolbar with the top system window inset
        val root = findViewById<LinearLayout>(R.id.imageview_root)
        Insetter.setOnApplyInsetsListener(root, OnApplyInsetsListener { view: View, insets: WindowInsetsCompat, initialState: ViewState ->
            val title = toolbar
            if (title != null) {
                // Only the top padding changes, so the toolbar's side and bottom padding from the
                // layout stay; a null toolbar leaves the insets unused.
                val status = insets.systemWindowInsetTop
                title.setPadding(title.paddingLeft, status, title.paddingRight, title.paddingBottom)
            }
        })
    }

    private fun getLocalBitmapFile(bmp: Bitmap): File? {
        var bmpFile: File? = null
        try {
            // A millisecond timestamp in the name gives each share a new file,
            // share_image_<millis>.png, so an earlier shared file is not overwritten.
            bmpFile = File(externalCacheDir, "share_image_" + System.currentTimeMillis() + ".png")
            val out = FileOutputStream(bmpFile)
            // PNG is lossless, so the quality value 90 has no effect; compress returns false when
            // the bitmap could not be written, which makes this method return null.
            val written = bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            if (!written) {
                return null
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return bmpFile
    }

    override fun finishAfterTransition() {
        // Releases the attacher on the transition path too, since tap, load error and empty URL
        // all end the activity through finishAfterTransition.
        if (mAttacher != null) {
            mAttacher!!.cleanup()
        }
        super.finishAfterTransition()
    }

    override fun finish() {
        if (mAttacher != null) {
            mAttacher!!.cleanup()
        }
        super.finish()
    }

}
