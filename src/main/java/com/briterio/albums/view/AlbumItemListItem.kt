/*
 * Binds one AlbumItem into its inflated layout: it loads the thumbnail with Picasso, fills the
 * title and description, and picks a provider icon for videos. It then shows or hides the overlays
 * and sets the thumbnail aspect ratio to match albumLayoutType. Each child is looked up by id on
 * every bind rather than cached.
 */
package com.briterio.albums.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.selrania.android.application.util.getDrawable
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.bindable.view.IBindableView
import co.selrania.android.ui.widget.NoveImageView
import com.briterio.albums.R
import com.briterio.albums.model.AlbumLayoutType
import com.briterio.albums.model.entity.AlbumItem
import com.squareup.picasso.Picasso

class AlbumItemListItem : FrameLayout, IBindableView<AlbumItem> {
	/**
	 * Holds the last model passed to bind and stays null until the first bind.
	 */
	var mModel : AlbumItem? = null
	constructor(context: Context) : super(context) {
		init(context, null)
	}

	constructor(context: Context, attrs : AttributeSet) : super(context, attrs){
		init(context, attrs)
	}

	private fun init(context: Context, attrs: AttributeSet?) {
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		setOnClickListener { performClick() }
	}

	/**
	 * Selects which styling branch bind runs; it is Grid unless changed, and a change takes effect
	 * only on the next bind.
	 */
	var albumLayoutType = AlbumLayoutType.Grid

	override fun bind(model: AlbumItem) {
		mModel = model

		// Asks for an image sized to half the screen width, e.g. 540 px on a 1080 px wide screen;
		// a null image set or URL goes to the else branch.
		val url = model.getImageSet()?.getUrl(context, ScreenUtils.getWidthPx(context) / 2)
        if (url != null) {
            Picasso.with(context).load(url).into(findViewById<NoveImageView>(R.id.itemThumbnail))
        } else {
            // Cancelling first stops an earlier request from later filling this view with another
            // item's picture.
            Picasso.with(context).cancelRequest(findViewById<NoveImageView>(R.id.itemThumbnail))
            findViewById<NoveImageView>(R.id.itemThumbnail).setImageDrawable(null)
        }

		val titleView = findViewById<TextView>(R.id.itemTitle)
        titleView?.text = model.title

		val descriptionView = findViewById<TextView>(R.id.itemDescription)
        descriptionView?.text = model.description

		// This flag drives overlay visibility below, while the icon choice that follows is keyed
		// on video?.type alone.
		val isVideoType = model.isVideoType()
        when(model.video?.type) {
			"vimeo" -> findViewById<ImageView>(R.id.imgVideoIcon).setImageResource(R.drawable.ico_video_vimeo)
			"youtube" -> findViewById<ImageView>(R.id.imgVideoIcon).setImageResource(R.drawable.ico_video_youtube)
			// Other providers: look up a drawable named after the video type
			else -> findViewById<ImageView>(R.id.imgVideoIcon).setImageDrawable(context?.getDrawable("ico_video_${model.video?.type}"))
        }

		// List shows the info box only when a title or description exists and uses ratio 0.5625
		// (9/16) for videos and 0.75 otherwise; Grid hides the info box and big play icon and uses
		// ratio 1.
		when(albumLayoutType){
			AlbumLayoutType.List -> {
				findViewById<LinearLayout>(R.id.infoContainer)?.visibility = if(model.title != null || model.description != null) View.VISIBLE else View.GONE
				findViewById<ImageView>(R.id.imgVideoIcon)?.visibility = if(isVideoType) View.VISIBLE else View.GONE
				findViewById<ImageView>(R.id.imgPlayIconBig)?.visibility = if(isVideoType) View.VISIBLE else View.GONE
				findViewById<ImageView>(R.id.imgPlayIconSmall)?.visibility = View.GONE
				findViewById<NoveImageView>(R.id.itemThumbnail).setAspectRatio((if(isVideoType) 9f/16f else 3f/4f))
			}
			AlbumLayoutType.Grid ->{
				findViewById<LinearLayout>(R.id.infoContainer)?.visibility = View.GONE
				findViewById<ImageView>(R.id.imgPlayIconBig)?.visibility = View.GONE
				findViewById<ImageView>(R.id.imgPlayIconSmall)?.visibility = if(isVideoType) View.VISIBLE else View.GONE
				findViewById<NoveImageView>(R.id.itemThumbnail).setAspectRatio(1f)
			}
		}
	}
}
