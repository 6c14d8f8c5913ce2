/*
 * Hosts the main tabbed screen: a bottom navigation bar built from the current edition's enabled
 * menu items above a content frame that holds one fragment at a time. updateMenu builds the tabs
 * and runs again whenever the edition provider broadcasts while the activity is started. It also
 * stores the full list that open later searches to work out which tab a URI belongs to. On first
 * creation the launch intent is resolved through Firebase Dynamic Links into a tab action, a web
 * view or an app deep link. open swaps the fragment, checks the matching tab and decides whether
 * the change goes on the back stack, which onBackPressed then unwinds.
 */
package com.briterio.base.tabs

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentManager
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.application.util.getDrawable
import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.more.MoreFragment
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreActivity
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.webview.view.WebviewFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import dev.chrisbanes.insetter.doOnApplyWindowInsets

class MainActivity : CoreActivity() {

	companion object {
		const val EXTRA_INITIAL_LAUNCH = "MainActivity.Extra.Initial_LAUNCH"
	}

	/**
	 * Picasso keeps only weak references to Target objects, so each pending icon target is held
	 * here until it loads or fails.
	 */
	private val picassoTargets: MutableList<Target> = mutableListOf()

	private val editionDataProvider: EditionDataProvider by lazy {
		DataProviders.from(this).get(EditionDataProvider::class.java)
	}
	/**
	 * Registered only between onStart and onStop, so the tabs are rebuilt only while the screen is
	 * visible.
	 */
	private val editionSyncReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			updateMenu()
		}
	}
	/**
	 * The full sorted menu from the last updateMenu call, including items beyond the visible
	 * slots. While it is null, open treats every URI as unmatched.
	 */
	private var listItems: List<TabbarItem>? = null
	/**
	 * A single feed tab, used when the edition has no usable menu items. With one item, updateMenu
	 * hides the bar.
	 */
	private val fallbackMenu: List<TabbarItem>  by lazy {
		val title = getString(R.string.general_menu_news_title)
		val urlScheme = CoreApp.from(this@MainActivity).urlScheme
		val link = ItemLink("internal_link", internal_url = "${urlScheme}feed")
		listOf(
				TabbarItem(
						id = 1,
						iconName = "feed",
						iconUrl = null,
						link = link,
						order = 1,
						title = title
				)
		)
	}
	val bottomTabView: ViewGroup
		get() = findViewById<FrameLayout>(R.id.bottomNavigationViewContainer)

	@SuppressLint("RestrictedApi")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.core_activity_main)

		val textColorItemAppearanceActive = StyleUtil.getColorFromStyle(this, R.style.menu_icon_title_active,
				android.R.attr.textColor, Color.WHITE)
		val textColorItemAppearanceInactive = StyleUtil.getColorFromStyle(this, R.style.menu_icon_title_inactive,
				android.R.attr.textColor, Color.WHITE)

		val background = StyleUtil.getDrawableFromStyle(this, R.style.tabbar_container,
				android.R.attr.background)

		// The selected state is listed first because the first matching state wins; the empty
		// state set matches every other case.
		val colorStateList = ColorStateList(arrayOf(
				intArrayOf(android.R.attr.state_selected),
				intArrayOf()
		),
				intArrayOf(
						textColorItemAppearanceActive,
						textColorItemAppearanceInactive
				))

		findViewById<BottomNavigationView>(R.id.bottomNavigationView).background = background
		findViewById<BottomNavigationView>(R.id.bottomNavigationView).itemTextColor = colorStateList
		findViewById<BottomNavigationView>(R.id.bottomNavigationView).itemIconTintList = colorStateList
		findViewById<BottomNavigationView>(R.id.bottomNavigationView).setItemTextAppearanceActive(R.style.menu_icon_title_active)
		findViewById<BottomNavigationView>(R.id.bottomNavigationView).setItemTextAppearanceInactive(R.style.menu_icon_title_inactive)

		// Built before the link is resolved, because both link listeners fall back to the first
		// entry of this menu.
		val menu = updateMenu()

		// Runs only on a fresh start, so a recreated activity does not resolve the launch link a
		// second time.
		if (savedInstanceState == null) Firebase.dynamicLinks
				.getDynamicLink(intent)
				.addOnSuccessListener { pendingDynamicLinkData ->
					// If app_url is supplied, we must get the deeplink from there (external links, ...)
					var deepLink = pendingDynamicLinkData?.link?.getQueryParameter("app_url")?.let {
						Uri.parse(it)
					}

					// Lookup order: the app_url query parameter, then the dynamic link itself,
					// then the raw intent data.
					if (deepLink == null) {
						deepLink = pendingDynamicLinkData?.link
						if (deepLink == null) {
							deepLink = intent.data
						}
					}

					when {
						deepLink == null -> {
							menu.firstOrNull()?.executeAction(this@MainActivity)
						}
						// Web URLs open in a WebviewFragment through open. Such a URL usually
						// matches no tab, so it lands on the last slot and goes on the back stack.
						deepLink.scheme == "http" || deepLink.scheme == "https" -> {
							// External link
							val fragment = WebviewFragment()
							val args = Bundle()
							args.putString("WebviewFragment.URL", deepLink.toString())

							fragment.arguments = args
							open(fragment, deepLink)
						}
						else -> CoreApp.from(this@MainActivity).open(this@MainActivity, deepLink)
					}
				}
				.addOnFailureListener {
					intent?.data?.let {
						CoreApp.from(this@MainActivity).open(this@MainActivity, it)
					} ?: run {
						menu.elementAtOrNull(0)?.link?.executeAction(this@MainActivity)
					}
					this@MainActivity.intent.data = null
				}
		// Pads the bar's top by the status-bar inset.
		findViewById<BottomNavigationView>(R.id.bottomNavigationView).doOnApplyWindowInsets { view, insets, _ ->
			view.updatePadding(top = insets.systemWindowInsetTop)
		}
		// Pads the bar container above the system bottom inset and reports that inset plus the bar
		// height to the content. For example, a 48 px inset and a 56 px bar give the content 104
		// px, so fragments are not drawn under the tabs.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById<FrameLayout>(R.id.content)) { view, insets ->
			findViewById<FrameLayout>(R.id.bottomNavigationViewContainer).updatePadding(bottom = insets.systemWindowInsetBottom)
			val height = if (findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility == View.VISIBLE)
				view.resources.getDimensionPixelSize(R.dimen.core_bottom_height)
			else 0
			insets.replaceSystemWindowInsets(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom + height)
		}
	}

	private fun updateMenu(): List<TabbarItem> {
		val menuItems = editionDataProvider.getEdition()
				?.enabled_menu_items
				?.mapNotNull {
					TabbarItem.fromEditionMenuItem(this, it)
				}
				?.sortedBy { it.order }

		// Treats a null result the same as an empty list.
		val menu: List<TabbarItem> = if (menuItems?.isNotEmpty() == true) {
			menuItems
		} else {
			fallbackMenu
		}
		// With a five-slot bar, a menu of exactly five items shows all five. A menu of seven shows
		// four, and a More entry takes the fifth slot. A menu of three also gets a limit of four,
		// but subList caps it at three.
		val maxMenuSize = if (menu.size == findViewById<BottomNavigationView>(R.id.bottomNavigationView).maxItemCount) {
			menu.size
		} else {
			findViewById<BottomNavigationView>(R.id.bottomNavigationView).maxItemCount - 1
		}

		if (findViewById<BottomNavigationView>(R.id.bottomNavigationView) == null) {
			return menu
		}

		// The bar shows only for two or more items. The inset request reruns the content listener
		// so its extra bottom height follows this change.
		findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = if (menu.size > 1) View.VISIBLE else View.GONE

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			findViewById<FrameLayout>(R.id.root).requestApplyInsets()
		}
		listItems = menu
		findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.clear()

		// Each item's id and order equal its position, and open relies on this when it checks a
		// tab by index.
		menu.subList(0, minOf(maxMenuSize, menu.size))
				.forEachIndexed { index, item ->
					val menuItem = findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.add(Menu.NONE, index, index, item.title)
					// The local icon named ico_menu_<iconName> shows first; a remote icon, if one
					// loads, replaces it.
					if (item.iconName != null) menuItem.icon = getDrawable(this, "ico_menu_${item.iconName}")
					val target = object : Target {
						override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
							picassoTargets.remove(this)
							menuItem.icon = BitmapDrawable(resources, bitmap)
						}

						override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
						}

						override fun onBitmapFailed(errorDrawable: Drawable?) {
							picassoTargets.remove(this)
						}
					}
					// The remote icon is requested at 40 dp in pixels.
					item.iconUrl?.getUrl(ScreenUtils.dp2px(this@MainActivity, 40f).toInt())?.let {
						picassoTargets.add(target)
						Picasso.with(this@MainActivity)
								.load(it)
								.into(target)
					}
					// Runs the item's action, marks it checked, records the selection and returns
					// true to consume the click.
					menuItem.setOnMenuItemClickListener {
						item.executeAction(this@MainActivity)
						it.isChecked = true
						analytics.trackMenuItemSelected(item.id.toString(), item.title)
						true
					}
				}

		// Happens only when items were left out. The More entry takes id maxItemCount - 1, the
		// slot that maxMenuSize kept free.
		if (menu.size > findViewById<BottomNavigationView>(R.id.bottomNavigationView).maxItemCount) {
			val id = findViewById<BottomNavigationView>(R.id.bottomNavigationView).maxItemCount - 1
			findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.add(Menu.NONE, id, id, R.string.more_title).apply {
				setIcon(R.drawable.ico_menu_more)
				setOnMenuItemClickListener {
					val fragment = MoreFragment()
					val uri = Uri.parse("${CoreApp.from(this@MainActivity).urlScheme}more")
					open(fragment, uri)

					it.isChecked = true
					true
				}
			}
		}

		return menu
	}


	/**
	 * Deep links that arrive while the activity exists go straight to CoreApp.open, without the
	 * dynamic-link lookup.
	 */
	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)

		// If the intent has data in it, it is a deeplink
		intent?.let {
			it.data?.let { data ->
				CoreApp.from(this@MainActivity).open(this@MainActivity, data)
			}
		}
	}

	override fun onStart() {
		super.onStart()
		editionDataProvider.subscribe(editionSyncReceiver)
	}

	override fun onStop() {
		super.onStop()
		editionDataProvider.unsubscribe(editionSyncReceiver)
	}

	override fun onDestroy() {
		super.onDestroy()
		picassoTargets.clear()
	}

	/**
	 * Order: registered back callbacks first, then the fragment back stack. Next, a jump to the
	 * first tab if another tab is checked. Only then the default behaviour.
	 */
	override fun onBackPressed() {
		when {
			onBackPressedDispatcher.hasEnabledCallbacks() -> {
				onBackPressedDispatcher.onBackPressed()
			}
			supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
			else -> {
				val first = findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.getItem(0)
				if (first != null && !first.isChecked) {
					findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = first.itemId
				} else {
					super.onBackPressed()
				}
			}
		}
	}

	/**
	 * A tab matches when its internal URL has the same host and filter and mode query values as
	 * the URI, and its path is a prefix of the URI's path. A tab whose URL has no path is compared
	 * against "-1".
	 */
	fun open(fragment: CoreFragment, uri: Uri) {
		// Check what item
		var index: Int = listItems?.indexOfFirst {
			it.link.internal_url?.toUri()?.let {
				it.host == uri.host &&
						uri.path?.startsWith(it.path ?: "-1") == true &&
						it.getQueryParameter("filter") == uri.getQueryParameter("filter") &&
						it.getQueryParameter("mode") == uri.getQueryParameter("mode")
			} ?: false
		} ?: -1


		// Handle custom items or 3-dot-menu items
		if (index == -1) {
			// An unmatched URI is assigned to the last slot, the one that holds More when the menu
			// overflows.
			index = findViewById<BottomNavigationView>(R.id.bottomNavigationView).maxItemCount - 1
		}

		// Check if has been popped
		if (index >= 0) {
			// Opening a root tab discards the whole back stack, so each tab starts clean.
			if (index < findViewById<BottomNavigationView>(R.id.bottomNavigationView).maxItemCount - 1) {
				supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
			}

			if (findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId != index) {
				// The index is capped at the last slot. For example, with a five-slot bar, a match
				// on item 6 checks the More entry (id 4).
				findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.findItem(minOf(index, findViewById<BottomNavigationView>(R.id.bottomNavigationView).maxItemCount - 1))?.isChecked = true
			}
		}

		// Only the first fragment placed in an empty content frame gets the initial-launch flag.
		if (findViewById<FrameLayout>(R.id.content).childCount == 0) {
			val args = fragment.arguments ?: Bundle()
			args.putBoolean(EXTRA_INITIAL_LAUNCH, true)
			fragment.arguments = args
		}

		// For example, with five slots, a match at index 2 replaces the content without a
		// back-stack entry. A match at index 6, or an unmatched URI at index 4, is added to the
		// back stack. MoreFragment itself never is.
		val addToBackstack = index >= findViewById<BottomNavigationView>(R.id.bottomNavigationView).maxItemCount - 1 && fragment !is MoreFragment //BottomNavigationView has a maximum of five menu items.
		supportFragmentManager.beginTransaction()
				.replace(R.id.content, fragment)
				.run {
					if (index == -1 || addToBackstack) {
						addToBackStack(null)
					} else {
						this
					}
				}
				.commit()
	}
}
