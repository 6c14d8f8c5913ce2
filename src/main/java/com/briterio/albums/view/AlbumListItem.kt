/*
 * Shows one Album as a thumbnail, its name and a localized item count. Child views are cached once
 * in onFinishInflate and reused by every bind, so bind relies on inflation having finished.
 */
package com.briterio.albums.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.bindable.view.IBindableView
import com.briterio.albums.R
import com.briterio.albums.model.entity.Album
import com.squareup.picasso.Picasso

class AlbumListItem : FrameLayout, IBindableView<Album> {
    var mModel: Album? = null

    /**
     * These fields stay null until onFinishInflate runs.
     */
    private var imgView: ImageView? = null
    private var titleTextView: TextView? = null
    private var descriptionTextView: TextView? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs : AttributeSet) : super(context, attrs){
        init(context, attrs)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        imgView = findViewById(R.id.albumThumbnail)
        titleTextView = findViewById(R.id.albumTitle)
        descriptionTextView = findViewById(R.id.albumDescription)
        setOnClickListener { performClick() }
    }

    override fun bind(model: Album) {
        mModel = model

        // Requests half the screen width, e.g. 540 px on a 1080 px screen.
        val url = model.image?.getUrl(context, ScreenUtils.getWidthPx(context) / 2)
        if (url != null) {
            Picasso.with(context).load(url).into(imgView)
        } else {
            Picasso.with(context).cancelRequest(imgView)
            imgView?.setImageDrawable(null)
        }

        titleTextView?.text = model.name

        // Only a count of exactly 1 takes the singular string: 1 gives "1 " followed by the
        // one-text, while 0 or 5 take the other-text.
        val count : Int = model.itemCount
        descriptionTextView?.text =
            if(count == 1) "$count ${context.getString(R.string.albums_number_of_items_one)}"
            else "$count ${context.getString(R.string.albums_number_of_items_other)}"
    }

    private fun init(context: Context, attrs: AttributeSet?) {

    }
}
