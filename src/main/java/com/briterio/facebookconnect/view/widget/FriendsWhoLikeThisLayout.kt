package com.briterio.facebookconnect.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.briterio.facebookconnect.R
import com.briterio.facebookconnect.model.database.entity.Friend
import com.briterio.facebookconnect.presenter.FriendsWhoLikeThisPresenter

/**
 * Lists the friends who like an artist's performances under a title; hidden while there are none.
 * Its presenter is attached while the layout is in a window.
 */
class FriendsWhoLikeThisLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val presenter = FriendsWhoLikeThisPresenter()

    private val txtTitle = TextView(context)
    private val txtFriends = TextView(context)

    init {
        orientation = VERTICAL
        txtTitle.setText(R.string.fbconnect_friends_like_this)
        addView(txtTitle)
        addView(txtFriends)
        visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        presenter.attachView(null)
        super.onDetachedFromWindow()
    }

    fun showFriends(friends: List<Friend>?) {
        visibility = if (friends.isNullOrEmpty()) GONE else VISIBLE
        txtFriends.text = friends?.mapNotNull { it.name }?.joinToString(", ") ?: ""
    }
}
