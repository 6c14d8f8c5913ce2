/*
 * Builds a profile screen as a tabbed ViewPager, where each page comes from an
 * IProfileViewProvider chosen by ProfileAdapter according to installed modules and available data.
 * onViewCreated does all setup in order: tutorial, pager and tabs, toolbar menus, window insets,
 * title, and finally notifying the current page's provider. Page changes then reach the same
 * provider hook through onPageSelected, and toolbar clicks go to onMenuItemClick, which opens
 * settings. Toolbar, title and pager are looked up from the fragment view each time they are used,
 * so they only resolve while that view exists.
 */
package com.briterio.profile.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import co.selrania.android.ui.util.setMargin
import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.BriterioTabLayout
import com.briterio.base.view.CoreFragment
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.profile.R
import com.briterio.profile.view.providers.FavoritePoisViewProvider
import com.briterio.profile.view.providers.FavoritesViewProvider
import com.briterio.profile.view.providers.IProfileViewProvider
import com.briterio.tutorial.view.TutorialView
import com.google.android.material.tabs.TabLayout
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import java.util.Vector

class ProfileFragment : CoreFragment(R.layout.profile_fragment_profile), ViewPager.OnPageChangeListener
{
	//--------------------------------------------------------------------------
	// Fragment lifecycle
	//--------------------------------------------------------------------------

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		// The spread operator passes the four title/body pairs from tutorialProfilePages as
		// varargs under the TUTORIAL_PROFILE key.
		val tutorialView: TutorialView = requireView().findViewById(R.id.tutorialView)
		tutorialView.showTutorialIfNecessary(
			TUTORIAL_PROFILE,
			*tutorialProfilePages
		)

		// Analytics is recorded only if the tutorial view is visible after showTutorialIfNecessary
		// has run.
		if(requireView().findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE){
			analytics.trackTutorialView(BriterioAnalytics.TutorialViewScreenName.FAVOURITES)
		}

		// Create the tab layout
		requireView().findViewById<BriterioTabLayout>(R.id.tabs).tabMode = TabLayout.MODE_FIXED

		// Create the page adapter
		val isRTL = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
		// The RTL flag makes the adapter reverse its provider order so the pages read right to
		// left.
		val adapter = ProfileAdapter(
			view.context,
			isRTL
		)

		// Create the view pager
		val viewPager: ViewPager = requireView().findViewById(R.id.pager)
		viewPager.adapter = adapter
		// The adapter holds at most two providers, so a limit of 2 keeps every page instantiated
		// while the user switches tabs.
		viewPager.offscreenPageLimit = 2
		// In RTL the first logical page is the last index: with two providers, index 1 holds the
		// favorites page, so the pager opens on it just as LTR opens on index 0. The listener is
		// not yet registered, so this initial selection is not reported through onPageSelected.
		viewPager.currentItem = if(isRTL) adapter.count - 1 else 0
		viewPager.addOnPageChangeListener(this)

		// Fix tab bar with the view pager
		val tabLayout: BriterioTabLayout = requireView().findViewById(R.id.tabs)
		tabLayout.setupWithViewPager(viewPager)

		// Switch to the given tab.
		val tab = arguments?.getInt("tab", -1) ?: -1
		// The "tab" argument is used as a raw pager index with no RTL adjustment; the default of
		// -1 keeps the position chosen above.
		if(tab != -1) viewPager.currentItem = tab

		//Hide tablayout if there is only one tab
		requireView().findViewById<BriterioTabLayout>(R.id.tabs).visibility =
			if (adapter.count < 2) View.GONE else View.VISIBLE

		// Show the menu icons.
		this.activity?.let { activity ->
				activity.menuInflater?.run {
					this.inflate(R.menu.search_menu, toolbar?.menu)
					// The settings menu is added only when the music player or Facebook connect
					// module is installed.
					if(CoreApp.from(view.context).hasModule("com.briterio.musicplayer") || CoreApp.from(view.context).hasModule("com.briterio.facebookconnect")) {
						this.inflate(R.menu.profile_menu_settings, toolbar?.menu)
					}
					// Toolbar clicks are routed to this fragment's onMenuItemClick.
					toolbar?.setOnMenuItemClickListener(this@ProfileFragment)
			}
		}

		// Fix the toolbar insets.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
		{
			// System window fitting is turned off so the listener below can apply insets itself:
			// the top inset becomes toolbar top padding (e.g. 24 px), and the bottom inset becomes
			// pager bottom padding and the tutorial's bottom margin. All other sides keep their
			// current values.
			toolbar?.fitsSystemWindows = false
			Insetter.setOnApplyInsetsListener(view, object : OnApplyInsetsListener {
				override fun onApplyInsets(
					view: View,
					insets: WindowInsetsCompat,
					initialState: ViewState
				) {
					toolbar?.apply { setPadding(paddingLeft, insets.systemWindowInsetTop, paddingRight, paddingBottom) }
					this@ProfileFragment.view?.findViewById<ViewPager>(R.id.pager)?.apply { setPadding(paddingLeft, paddingTop, paddingRight, insets.systemWindowInsetBottom) }
					requireView().findViewById<TutorialView>(R.id.tutorialView).setMargin(bottom = insets.systemWindowInsetBottom)
				}
			})
		}

		// Set the title of the toolbar.
		toolbarTitle?.text = (arguments?.getString("nav_title") ?: getString(R.string.favourites_title))

		// Announce the menu item change of the profile module.
		CoreApp.from(view.context).announceMenuitemChange("com.briterio.profile")

		// The count check keeps getViewProvider from indexing an empty provider list; the provider
		// of the page shown at startup is notified here.
		requireView().findViewById<ViewPager>(R.id.pager)
			.takeIf { it.adapter!!.count != 0 }
			?.let { pager ->
				(pager.adapter as ProfileAdapter)
					.let { adapter ->
						adapter.getViewProvider(pager.currentItem).onPageSelected()
					}
			}
	}

	override fun onMenuItemClick(item: MenuItem): Boolean
	{
		// Without an attached context the click is left entirely to the superclass.
		val context = context ?: return super.onMenuItemClick(item)
		// The superclass sees every click first; its result is returned for any item other than
		// settings.
		val handled = super.onMenuItemClick(item)

		when (item.itemId)
		{
			R.id.btn_settings ->
			{
				// Open the settings page.
				val app = CoreApp.from(context)
				// The settings screen is opened through the app's URI builder with the path
				// "settings", and the click is reported as handled.
				app.open(context, app.uriBuilder
					.setPath("settings")
					.build()
				)
				return true
			}
			else ->
			{
				return handled
			}
		}
	}

	//--------------------------------------------------------------------------
	// Navigation bar
	//--------------------------------------------------------------------------

	private val toolbar: Toolbar?
		get()
		{
			// Null before the view is created and after it is destroyed.
			return view?.findViewById(R.id.toolbar)
		}

	private val toolbarTitle: TextView?
		get()
		{
			// Same lifetime as toolbar; the title is set once in onViewCreated.
			return view?.findViewById(R.id.txt_toolbar_title)
		}

	//-------------------------------------------------------------------------
	//region Events handlers
	override fun onDestroy()
	{
		super.onDestroy()

		// The view may already be gone by onDestroy, so the listener is removed only while the
		// pager can still be found.
		val pager = view?.findViewById<ViewPager>(R.id.pager)
		if (pager != null)
		{
			requireView().findViewById<ViewPager>(R.id.pager).removeOnPageChangeListener(this)
		}
	}

	//--------------------------------------------------------------------------
	// View pager handlers
	//--------------------------------------------------------------------------

	override fun onPageSelected(position: Int)
	{
		// Notify the provider
		requireView().findViewById<ViewPager>(R.id.pager).let { pager ->
			// Check the count of the adapter.
			pager.adapter
				.takeIf { it!!.count != 0 }
				?.let { _ ->
				(pager.adapter as ProfileAdapter)
					.let { adapter ->
						adapter.getViewProvider(pager.currentItem).onPageSelected()
					}
			}
		}
	}

	// Scroll state changes need no handling; only page selection matters here.
	override fun onPageScrollStateChanged(state: Int)
	{
		// Empty
	}

	// Scroll progress is not used.
	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
	{
		// Empty
	}
	//endregion

	//---------------------------------------------------------------------------
	//region View pager Adapter
	class ProfileAdapter(context: Context, isRTL: Boolean) : PagerAdapter()
	{
		// Fields
		//--------------------------------------------------------------------------

		private val context: Context = context.applicationContext
		/**
		 * List order defines page indices and tab order; it is fixed once the init block has run.
		 */
		private val providers = Vector<IProfileViewProvider>()

		// Constructor
		//--------------------------------------------------------------------------

		init {
			// Add the favorites.
			providers.add(FavoritesViewProvider())

			// Add the favorites of the explore module.
			val mapOptionsProvider = DataProviders.from(context).get(MapOptionsProvider::class.java)
			// The POI favorites page is added only when the explore module is present, the POI
			// provider has data, and the map options exist and are published.
			if (CoreApp.from(context).hasModule("com.briterio.explore")
				&& DataProviders.from(context).get(PoiDataProvider::class.java)!!.hasData()
				&& mapOptionsProvider != null && mapOptionsProvider.mapOptions != null
				&& mapOptionsProvider.mapOptions!!.published
			)
			{
				providers.add(FavoritePoisViewProvider())
			}

			// Swap the list in case of RTL.
			if (isRTL)
			{
				// Reversing after all providers are added mirrors the complete tab order, not just
				// part of it.
				providers.reverse()
			}
		}

		/**
		 * Gets the provider on the given position.
		 */
		fun getViewProvider(position: Int): IProfileViewProvider
		{
			return providers[position]
		}

		//-------------------------------------------------------------------------
		//region PagerAdapter implementation
		//--------------------------------------------------------------------------

		override fun isViewFromObject(view: View, obj: Any): Boolean
		{
			// instantiateItem returns the provider's view itself as the page key, so identity
			// comparison is enough.
			return view === obj
		}

		override fun instantiateItem(container: ViewGroup, position: Int): Any
		{
			return providers[position].inflate(container)
		}

		override fun destroyItem(container: ViewGroup, position: Int, view: Any)
		{
			// The key is the page view (see instantiateItem), so it can be cast back and removed.
			container.removeView(view as View)
		}

		override fun getCount(): Int
		{
			return providers.size
		}

		override fun getPageTitle(position: Int): CharSequence?
		{
			// Titles are resolved with the application context held by the adapter.
			return providers[position].getPageTitle(context)
		}
		//endregion
	}
	//endregion

	companion object
	{
		// Key under which the profile tutorial is shown.
		private const val TUTORIAL_PROFILE = "TUTORIAL_PROFILE"
	}

	//------------------------------------------------------------------------
	// Tutorial section
	//------------------------------------------------------------------------
	private val tutorialProfilePages: Array<Pair<CharSequence, CharSequence>>
		get()
		{
			// Rebuilt on every access with getString, so the fragment must be attached; the pages
			// appear in the order 1 to 4.
			val tutorialPages = ArrayList<Pair<CharSequence, CharSequence>>()
			tutorialPages.add(
				Pair.create(
					getString(R.string.favourites_tutorial_title_1),
					getString(R.string.favourites_tutorial_body_1)
				)
			)
			tutorialPages.add(
				Pair.create(
					getString(R.string.favourites_tutorial_title_2),
					getString(R.string.favourites_tutorial_body_2)
				)
			)
			tutorialPages.add(
				Pair.create(
					getString(R.string.favourites_tutorial_title_3),
					getString(R.string.favourites_tutorial_body_3)
				)
			)
			tutorialPages.add(
				Pair.create(
					getString(R.string.favourites_tutorial_title_4),
					getString(R.string.favourites_tutorial_body_4)
				)
			)
			return tutorialPages.toTypedArray()
		}
}
