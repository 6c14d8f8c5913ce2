/*
 * Fills one playlist row in a list from a MusicPlaylist through the IBindableView bind call.
 * Picasso loads the playlist picture into the image view, the two text views show the trimmed
 * title and subtitle, and a click opens that playlist through CoreApp. Child views are looked up
 * by id on every bind, so the row's layout must already hold them when bind is called.
 */
package com.briterio.musicplayer.view.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import co.selrania.android.collections.bindable.view.IBindableView
import com.briterio.base.CoreApp
import com.briterio.base.model.model.MusicPlaylist
import com.briterio.musicplayer.R
import com.squareup.picasso.Picasso

class MusicRadioPlaylistListItem : FrameLayout, IBindableView<MusicPlaylist> {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
    }

    /**
     * Runs again each time a reused row is given a new playlist, so every view and the click
     * listener are overwritten and nothing from the previous model remains.
     */
    override fun bind(model: MusicPlaylist) {
        model.image_300.let {
            // With no image_300, the bundled artist thumbnail is loaded directly. Otherwise the
            // same drawable serves as the placeholder during loading and as the fallback if the
            // download fails.
            if (it == null)
                Picasso
                    .with(context)
                    .load(R.drawable.img_thumbs_artist_big)
                    .into(findViewById<ImageView>(R.id.imgPlaylist))
            else
                Picasso
                    .with(context)
                    .load(it)
                    .placeholder(R.drawable.img_thumbs_artist_big)
                    .error(R.drawable.img_thumbs_artist_big)
                    .into(findViewById<ImageView>(R.id.imgPlaylist))
        }
        // A null title or subtitle becomes an empty string, so a reused row never keeps the
        // previous playlist's text.
        findViewById<TextView>(R.id.txtPlaylistTitle)?.run{
            text = model.title?.trim() ?: ""
        }

        findViewById<TextView>(R.id.txtArtist)?.run{
            text = model.subtitle?.trim() ?: ""
        }

        // The target URI is rebuilt on each click from CoreApp's uriBuilder with path "playlists/"
        // plus the id, so id 42 gives path playlists/42.
        setOnClickListener {
            context.let {
                CoreApp.from(it).open(
                    it,
                    CoreApp.from(it).uriBuilder
                        .setPath("playlists/" + model.id)
                        .build()
                )
            }
        }
    }
}
