/*
 * While attached, the view listens for map updates from EditionDataProvider; any broadcast reloads
 * it. load recolours the background from the edition, decodes the cached file into the ImageView,
 * and creates the PhotoViewAttacher once or updates it. On detach it stops listening and releases
 * the attacher, so the next attach starts with a fresh one.
 */
package com.briterio.basicmap.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider

import uk.co.senab.photoview.PhotoViewAttacher

import java.io.File

/**
 * The edition's static map, shown from the image EditionDataProvider caches as basic_map.png, on
 * the edition's static_map_bg_color. Pinch to zoom; reloaded when a new map is cached.
 */
class StaticMapView : FrameLayout {

    private val imageView = ImageView(context)
    private var attacher: PhotoViewAttacher? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * This block must stay below imageView, because Kotlin runs initializers in declaration order.
     */
    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * The provider is looked up on every access, never cached.
     */
    private val editionDataProvider: EditionDataProvider
        get() = DataProviders.from(context).get(EditionDataProvider::class.java)

    private val receiver = object : BroadcastReceiver() {
        // The intent's contents are ignored; any map broadcast triggers a full reload.
        override fun onReceive(context: Context, intent: Intent) {
            load()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Subscribing before the first load means a map cached in between still triggers a reload.
        editionDataProvider.subscribeOnMap(receiver)
        load()
    }

    override fun onDetachedFromWindow() {
        editionDataProvider.unsubscribeOnMap(receiver)
        attacher?.cleanup()
        // Cleared so that the next attach's load creates a new attacher rather than updating one
        // that has been cleaned up.
        attacher = null

        super.onDetachedFromWindow()
    }

    /**
     * No cached file clears the image; an unreadable colour leaves the background transparent.
     */
    fun load() {
        val bgColor = editionDataProvider.edition?.static_map_bg_color
        try {
            // Colour 0 is transparent. Color.parseColor throws on text such as "#12", and the
            // catch turns that into transparent too.
            setBackgroundColor(if (bgColor.isNullOrEmpty()) 0 else Color.parseColor(bgColor))
        } catch (e: IllegalArgumentException) {
            setBackgroundColor(0)
        }

        // externalCacheDir is null when external storage is unavailable; the bitmap is then null
        // and the image is cleared.
        val file = context.externalCacheDir?.let { File(it, "basic_map.png") }
        // decodeFile gives null for an unreadable file, which also clears the image.
        val bitmap = if (file != null && file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
        imageView.setImageBitmap(bitmap)

        if (attacher == null) {
            attacher = PhotoViewAttacher(imageView)
        } else {
            // update makes the attacher re-read the newly set bitmap.
            attacher?.update()
        }
    }
}
