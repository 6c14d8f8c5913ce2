/*
 * Shows a practical entry either as a list of its child entries or as a single detail page.
 * onViewCreated reads the "id" argument and asks PracticalDataProvider for that entry's children,
 * or for the default set when there is no id. An empty cursor switches to detail mode, where a
 * linked entry runs its link and leaves, and any other entry renders its body in the web view. The
 * mIsList and mData fields set there drive the analytics in onResume, and the list's cursor is
 * closed in onDestroyView.
 */
package com.briterio.practical.presentation

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updatePadding

import co.selrania.android.ui.util.setMargin
import co.selrania.android.ui.widget.NoveTextView

import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.view.CoreFragment
import com.briterio.practical.R
import com.briterio.practical.model.entity.Practical
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.practical.view.PracticalListView
import com.briterio.tutorial.view.TutorialView
import com.briterio.webview.view.RichTextWebView

import dev.chrisbanes.insetter.Insetter

import com.briterio.base.model.provider.DataProviders

class PracticalFragment : CoreFragment(R.layout.practical_activity) {

    /**
     * Entry looked up from the id argument; stays null when the provider finds nothing.
     */
    private var mData: Practical? = null
    /**
     * True when the cursor has rows; it decides which of listview and detailView is shown and what
     * onResume tracks.
     */
    private var mIsList = false



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Look for an id
        val id = this.arguments?.getInt("id", -1)?.takeIf { it != -1 }

        // Get the choices
        val provider = DataProviders.from(this).get(PracticalDataProvider::class.java)!!
        // With id 7 the children of entry 7 are loaded; with no id the provider's default set is
        // used.
        val cursor = if (id != null) provider.getChildren(id) else provider.getDefault()

        // Check if we have any data
        if(cursor == null) {
            // No cursor at all means nothing can be shown, so the screen is left at once.
            activity?.onBackPressed()
            return
        }

        // Depending on the choices we decide to show a list or details
        if (cursor.size == 0) {
            // Detail mode: the empty cursor is closed here and never given to the list, and the
            // toolbar gets a back icon that goes back.
            cursor.close()
            this.mIsList = false
            requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ico_back_bidirection, this.context?.theme)
            requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
        else
            this.mIsList = true
        this.mData = provider.find(id.toString())
        requireView().findViewById<View>(R.id.listview).visibility = if(this.mIsList) View.VISIBLE else View.GONE
        // We show it. Let's now set the detail if there is one
        requireView().findViewById<View>(R.id.detailView).visibility = if(this.mIsList) View.GONE else View.VISIBLE
        // Set toolbar title
        if (this.mData != null) {
            requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title).text = this.mData?.title
        } else {
            // Without an entry, the title falls back to the nav_title argument, then to the
            // settings_title string.
            requireView().findViewById<NoveTextView?>(R.id.txt_toolbar_title)?.text = this.arguments?.getString("nav_title") ?: getString(R.string.settings_title)
        }
        // Only in detail mode does a linked entry run its action and go back instead of showing a
        // body; an exception from executeAction is swallowed and the screen continues to render.
        if (this.mData?.link != null && !this.mIsList) {
            try {
                this.mData?.link?.executeAction(view.context)
                activity?.onBackPressed()
                return
            } catch (er : java.lang.Exception){
            }

        }
        if(this.mIsList) {
            // The list view keeps this cursor as its collection, which onDestroyView closes.
            requireView().findViewById<PracticalListView>(R.id.listview).setCollection(cursor)
        }
        else {
            this.mData?.let {
                val str_content = it.body

                // A null body leaves the detail view empty.
                if (str_content != null) {
                    requireView().findViewById<RichTextWebView>(R.id.detailView).bind(str_content)
                }
            }

        }

        // Apply the system window insets to the toolbar and the content views
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // The toolbar stops applying insets itself, because the listener below pads it.
            requireView().findViewById<Toolbar?>(R.id.toolbar)?.fitsSystemWindows = false
            // Base paddings are captured once so each insets pass adds to the same base instead of
            // growing: a base of 16 plus a 48 inset gives 64 on every pass.
            val listPaddingBottom = requireView().findViewById<View>(R.id.listview).paddingBottom
            val tutorialPaddingBottom = requireView().findViewById<View>(R.id.tutorialView).paddingBottom
            Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->
                // top
                requireView().findViewById<Toolbar?>(R.id.toolbar)?.updatePadding(
                        top = insets.systemWindowInsetTop
                )

                // bottom
                requireView().findViewById<View>(R.id.listview).updatePadding(
                        bottom = insets.systemWindowInsetBottom + listPaddingBottom
                )

                // bottom
                requireView().findViewById<View>(R.id.detailView).setMargin(
                        bottom = insets.systemWindowInsetBottom + requireView().findViewById<RichTextWebView>(
                                R.id.detailView
                        )!!.paddingBottom
                )

                // bottom
                requireView().findViewById<View>(R.id.tutorialView).updatePadding(
                        bottom = insets.systemWindowInsetBottom + tutorialPaddingBottom
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Announces the practical module as the current menu item on every resume.
        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.practical")
        if (this.mIsList) {
            // List mode reports an empty id and title.
            analytics.trackPracticalView("", "")
        } else {
            // Detail mode reports the entry's id and title; no event is sent when no entry was
            // found.
            if (this.mData != null) {
                analytics.trackPracticalView(this.mData!!.id, this.mData!!.title!!)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the cursor handed to the list view in onViewCreated.
        requireView().findViewById<PracticalListView>(R.id.listview).collection?.close()
    }
}
