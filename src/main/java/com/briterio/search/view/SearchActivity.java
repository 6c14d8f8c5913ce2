/*
 * Shows a search screen whose results come from one shared SearchPresenter as cursor-backed
 * collections of artists, POIs, practical pages, playlists and albums. The activity attaches
 * itself to the presenter in onCreate and sends it trimmed query text from the action-bar
 * SearchView. In onDestroy it detaches itself and closes every result cursor. Each add*Result call
 * replaces one section of SearchAdapter, which lays the five sections end to end in a fixed order
 * and maps each list position to a section by running offsets. When the launching intent carries
 * "cx" and "cy" on Lollipop or later, the root view opens and closes with a circular animation
 * centred on that point, and back and up navigation wait for the closing animation to end.
 */
package com.briterio.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.collections.collections.observable.CursorCollection;
import co.selrania.android.media.graphics.ResourceUtils;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.albums.model.entity.Album;
import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.model.MusicPlaylist;
import com.briterio.base.util.StyleUtil;
import com.briterio.base.view.CoreActivity;
import com.briterio.intake.view.FlowLayout;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.practical.model.entity.Practical;
import com.briterio.search.presenter.SearchPresenter;
import com.squareup.picasso.Picasso;

public class SearchActivity extends CoreActivity
{
	/**
	 * The static initializer creates one presenter, and every instance of this activity shares it;
	 * onCreate attaches the current instance and onDestroy detaches it by passing null.
	 */
	private static SearchPresenter mSearchPresenter;
	static
	{
		mSearchPresenter = new SearchPresenter();
	}

	/**
	 * Centre of the reveal; -1 in either coordinate means no reveal is active, so back and up
	 * navigation skip the closing animation and finish normally.
	 */
	private int mCX  = -1;
	private int mCY = -1;

	protected SearchView mSearchView;
	protected View emptyContainer;
	protected TextView mTxtEmptyTitle;
	protected TextView mTxtEmptyDescription;
	protected RecyclerView listResults;
	private SearchAdapter mAdapter;
	private View mRootView;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_search);
		injectViews();

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ico_back_bidirection));
		}
		
		mRootView = ButterKnife.findById(this, R.id.root_view);

		// The root is hidden first and the reveal is posted to the root view's queue, so it runs
		// after the current pass and reads a width and height for its radius.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getIntent().getExtras() != null)
		{
			final Bundle b = getIntent().getExtras();
			if (b.containsKey("cx") && b.containsKey("cy"))
			{
				mRootView.setVisibility(View.INVISIBLE);
				mRootView.post(new Runnable()
				{
					@Override
					public void run()
					{
						circularRevealActivity(b.getInt("cx"), b.getInt("cy"));
					}
				});
			}
		}
		
		
		listResults = (RecyclerView)findViewById(R.id.list_results);
		emptyContainer = findViewById(R.id.emptyContainer);
		mTxtEmptyTitle = (TextView)findViewById(R.id.txtEmptyTitle);
		mTxtEmptyDescription = (TextView)findViewById(R.id.txtEmptyDescription);

		listResults.setLayoutManager(new LinearLayoutManager(this));

		mSearchPresenter.attachView(this);
		// mSearchView is still null here because the options menu is built later, so this call
		// only creates the empty adapter and skips the alpha switching.
		clearResults();

		Analytics.getAnalytics().trackSearchView();
	}

	@TargetApi(21) private void circularRevealActivity(int cx, int cy)
	{
		mCX = cx;
		mCY = cy;

		// The end radius is the larger side of the root; for example, a 1080 by 1920 pixel root
		// grows from radius 0 to 1920 over 400 ms.
		float finalRadius = (float)Math.max(mRootView.getWidth(), mRootView.getHeight());

		// create the animator for this view (the start radius is zero)
		Animator circularReveal = android.view.ViewAnimationUtils.createCircularReveal(mRootView, cx, (int)cy, 0, finalRadius);
		circularReveal.setDuration(400);

		// make the view visible and start the animation
		mRootView.setVisibility(View.VISIBLE);
		circularReveal.start();
	}

	/**
	 * Reverses the reveal, shrinking from the larger side to zero around the same centre. The
	 * centre is reset to -1 before the animation runs, so the onBackPressed call from the listener
	 * takes the super path and finishes the activity instead of starting another hide.
	 */
	@TargetApi(21) private void circularHideAcitivy(int cx, int cy)
	{
		


		final float finalRadius = (float)Math.max(mRootView.getWidth(), mRootView.getHeight());

		// create the animation (the final radius is zero)
		final Animator circularReveal = android.view.ViewAnimationUtils.createCircularReveal(mRootView, cx, cy, finalRadius, 0);
		mCX = -1;
		mCY = -1;

		circularReveal.setDuration(400);

		// start the animation
		circularReveal.start();
		// The activity finishes whether the animation ends or is cancelled: the root is hidden,
		// the centre is cleared and back is dispatched again.
		circularReveal.addListener(new AnimatorListenerAdapter()
		{
			@Override public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);

				mRootView.setVisibility(View.GONE);
				mCX = -1;
				mCY = -1;
				SearchActivity.this.onBackPressed();
			}

			@Override public void onAnimationCancel(Animator animation)
			{
				super.onAnimationCancel(animation);
				mRootView.setVisibility(View.GONE);
				mCX = -1;
				mCY = -1;
				SearchActivity.this.onBackPressed();
			}
		});
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_activity_menu, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		mSearchView = (SearchView)item.getActionView();

		mSearchView.setQueryHint(getString(R.string.search_title));
		// Expands the search field at once instead of showing only the search icon.
		mSearchView.setIconified(false);

		// Reads textColor from the search field style, falling back to opaque white, and applies
		// it to the query text and the close-button tint when those views are found.
		final int textColor = StyleUtil.getColorFromStyle(this, R.style.search_searchfield_title, android.R.attr.textColor, 0xffffffff);
		
		final EditText textView = (EditText)mSearchView.findViewById(R.id.search_src_text);
		if (textView != null)
		{
			textView.setTextColor(textColor);
		}

		final ImageView closeView = (ImageView)mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
		if (closeView != null)
		{
			closeView.setColorFilter(textColor);
		}


		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			// Returning false lets the SearchView run its default submit handling, because results
			// already follow each text change.
			@Override public boolean onQueryTextSubmit(String query)
			{
				return false;
			}

			// Each change, including a cleared field, sends the trimmed text to the presenter;
			// returning true marks the change as handled.
			@Override public boolean onQueryTextChange(String newText)
			{
				if (mSearchPresenter != null)
				{
					mSearchPresenter.onQueryChanged(newText.trim());
				}
				return true;
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener()
		{
			// Closing the field closes all result cursors and resets to an empty adapter;
			// returning false lets the SearchView run its own close behaviour.
			@Override public boolean onClose()
			{
				clearResults();
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override public void onBackPressed()
	{
		// While a reveal centre is set, back runs the closing animation, and the listener calls
		// back again after the centre is cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mCX != -1 && mCY != -1)
		{
			circularHideAcitivy(mCX, mCY);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// The up arrow mirrors back: it animates out and returns true when a centre is set,
			// and otherwise leaves the item to the superclass.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mCX != -1 && mCY != -1)
			{
				circularHideAcitivy(mCX, mCY);
			}
			else
			{
				return super.onOptionsItemSelected(item);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override protected void onResume()
	{
		super.onResume();
		if (mSearchView != null)
		{
			// The keyboard is forced visible with window resizing only when the search view gains
			// focus.
			if (mSearchView.requestFocus())
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}
	}

	@Override protected void onDestroy()
	{
		// The shared presenter stops holding this instance, then the adapter's cursors are closed.
		mSearchPresenter.attachView(null);
		closeAdapter();
		super.onDestroy();
	}

	private void ensureAdapterCreated()
	{
		// Creates at most one adapter; after closeAdapter sets it to null, the next call builds a
		// fresh one with all sections empty.
		if (mAdapter != null)
		{
			return;
		}

		mAdapter = new SearchAdapter();
		listResults.swapAdapter(mAdapter, false);
	}

	private void closeAdapter()
	{
		if (mAdapter != null)
		{
			// Closes every cursor the adapter holds, then drops it so later result calls cannot
			// reach closed cursors.
			mAdapter.close();
			mAdapter = null;
		}
	}

	public void clearResults()
	{
		// Closing and rebuilding discards every section at once, so the list shows no rows.
		closeAdapter();
		ensureAdapterCreated();

		if (mSearchView != null)
		{
			// Visibility is switched by alpha: the empty container becomes opaque and the list
			// transparent.
			emptyContainer.setAlpha(1.0f);
			listResults.setAlpha(0);

			checkEmptyState();
		}
	}

	//region empty state
	private void checkEmptyState()
	{
		// Any row in any section shows the list and makes the empty container transparent.
		if (mAdapter.getItemCount() != 0)
		{
			emptyContainer.setAlpha(0.0f);
			listResults.setAlpha(1.0f);
			return;
		}

		// Empty state toggle
		if (mSearchView != null && mSearchView.getQuery().toString().length() > 0)
		{
			mTxtEmptyTitle.setText(R.string.search_empty_title);
			mTxtEmptyDescription.setText(R.string.search_empty_body);
		}
		else
		{
			mTxtEmptyTitle.setText(R.string.search_empty_title);
			mTxtEmptyDescription.setText(R.string.search_empty_body);
		}
	}
	//endregion

	//region data listener
	public void addArtistResults(CursorCollection<Artist> results)
	{
		// All five add methods follow the same steps: create the adapter if needed, replace one
		// section and recheck the empty state.
		ensureAdapterCreated();
		mAdapter.addArtistResults(results);
		checkEmptyState();
	}

	public void addPoiResults(CursorCollection<Poi> results)
	{
		ensureAdapterCreated();
		mAdapter.addPoiResults(results);
		checkEmptyState();
	}

	public void addPracticalResults(CursorCollection<Practical> results)
	{
		ensureAdapterCreated();
		mAdapter.addPracticalResults(results);
		checkEmptyState();
	}

	public void addPlaylistsResult(CursorCollection<MusicPlaylist> results)
	{
		ensureAdapterCreated();
		mAdapter.addPlaylistResults(results);
		checkEmptyState();
	}
	
	public void addAlbumsResult(CursorCollection<Album> results)
	{
		ensureAdapterCreated();
		mAdapter.addAlbumResults(results);
		checkEmptyState();
	}
	//endregion

	/**
	 * Custom list item renderer class
	 */
	static class SearchAdapter extends RecyclerView.Adapter
	{
		/**
		 * The numbering matches the order of sections in the list: artists, POIs, practical pages,
		 * playlists, albums.
		 */
		public static final int TYPE_ARTIST = 0;
		public static final int TYPE_POI = 1;
		public static final int TYPE_PRACTICAL = 2;
		public static final int TYPE_PLAYLIST = 3;
		public static final int TYPE_ALBUM = 4;

		/**
		 * A null section counts as zero rows; the adapter keeps each collection until close() is
		 * called.
		 */
		private CursorCollection<Artist> mArtists;
		private CursorCollection<Poi> mPois;
		private CursorCollection<Practical> mPractical;
		private CursorCollection<MusicPlaylist> mPlaylists;
		private CursorCollection<Album> mAlbums;


		@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// An unknown view type falls back to a practical-page holder.
			switch (viewType)
			{
				case TYPE_ARTIST:
					return ArtistViewHolder.from(parent.getContext(), parent);
				case TYPE_POI:
					return PoiViewHolder.from(parent.getContext(), parent);
				case TYPE_PRACTICAL:
					return PracticalViewHolder.from(parent.getContext(), parent);
				case TYPE_PLAYLIST:
					return PlaylistViewHolder.from(parent.getContext(), parent);
				case TYPE_ALBUM:
					return AlbumViewHolder.from(parent.getContext(), parent);
			}

			return PracticalViewHolder.from(parent.getContext(), parent);
		}

		@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// Offset index for calculations
			int offset = 0;

			// Artists come first, so their list position is used directly as the cursor index.
			if (holder instanceof ArtistViewHolder)
			{
				((ArtistViewHolder)holder).bind(mArtists.getItem(position));
				return;
			}

			// Each following section subtracts the sizes of all sections before it. For example,
			// with 2 artists, 3 POIs and 4 practical pages, position 6 is a practical holder, and
			// after the offsets reach 5 it binds practical index 1.
			offset += mArtists != null ? mArtists.size() : 0;

			if (holder instanceof PoiViewHolder)
			{
				((PoiViewHolder)holder).bind(mPois.getItem(position - offset));
			}

			offset += mPois != null ? mPois.size() : 0;

			if (holder instanceof PracticalViewHolder)
			{
				((PracticalViewHolder)holder).bind(mPractical.getItem(position - offset));
			}

			offset += mPractical != null ? mPractical.size() : 0;

			if (holder instanceof PlaylistViewHolder)
			{
				((PlaylistViewHolder)holder).bind(mPlaylists.getItem(position - offset));
			}
			
			offset += mPlaylists != null ? mPlaylists.size() : 0;

			if (holder instanceof AlbumViewHolder)
			{
				((AlbumViewHolder)holder).bind(mAlbums.getItem(position - offset));
			}
		}

		@Override public int getItemViewType(int position)
		{
			// Walks the sections in order, adding each size to a running end offset. For example,
			// with 2 artists, null POIs and 3 practical pages, positions 0 and 1 are artists and
			// positions 2 to 4 are practical pages. A position past every section yields
			// TYPE_PLAYLIST.
			int offset = 0;
			offset += mArtists != null ? mArtists.size() : 0;

			if (position < offset)
			{
				return TYPE_ARTIST;
			}

			offset += mPois != null ? mPois.size() : 0;

			if (position < offset)
			{
				return TYPE_POI;
			}

			offset += mPractical != null ? mPractical.size() : 0;

			if (position < offset)
			{
				return TYPE_PRACTICAL;
			}

			offset += mPlaylists != null ? mPlaylists.size() : 0;

			if (position < offset)
			{
				return TYPE_PLAYLIST;
			}

			offset += mAlbums != null ? mAlbums.size() : 0;

			if (position < offset)
			{
				return TYPE_ALBUM;
			}

			return TYPE_PLAYLIST;
		}

		@Override public int getItemCount()
		{
			// The row count is the sum of every non-null section size, which gives the range that
			// getItemViewType and onBindViewHolder map.
			int count = 0;
			count += mArtists != null ? mArtists.size() : 0;
			count += mPois != null ? mPois.size() : 0;
			count += mPractical != null ? mPractical.size() : 0;
			count += mPlaylists != null ? mPlaylists.size() : 0;
			count += mAlbums != null ? mAlbums.size() : 0;
			return count;
		}

		public void addArtistResults(CursorCollection<Artist> results)
		{
			// The whole section is replaced and the entire list is refreshed, because a change in
			// size shifts the positions of every later section.
			mArtists = results;
			notifyDataSetChanged();
		}

		public void addPoiResults(CursorCollection<Poi> results)
		{
			mPois = results;
			notifyDataSetChanged();
		}

		public void addPracticalResults(CursorCollection<Practical> results)
		{
			mPractical = results;
			notifyDataSetChanged();
		}

		public void addPlaylistResults(CursorCollection<MusicPlaylist> results)
		{
			mPlaylists = results;
			notifyDataSetChanged();
		}
		
		public void addAlbumResults(CursorCollection<Album> results)
		{
			mAlbums = results;
			notifyDataSetChanged();
		}

		public void close()
		{
			// Closes each non-null collection; the fields still refer to them afterwards.
			if (mArtists != null)
			{
				mArtists.close();
			}

			if (mPois != null)
			{
				mPois.close();
			}

			if (mPractical != null)
			{
				mPractical.close();
			}

			if (mPlaylists != null)
			{
				mPlaylists.close();
			}

			if (mAlbums != null)
			{
				mAlbums.close();
			}
		}
	}

	static class ResultViewHolder extends RecyclerView.ViewHolder
	{
		protected ImageView icon;
		protected TextView title;
		protected FlowLayout tagContainer;
		protected TextView subtitle;
		protected int imgWidth;

		public ResultViewHolder(View itemView)
		{
			super(itemView);
			// Every row type inflates search_li_result, so these lookups are shared by all
			// holders.
			icon = (ImageView)ButterKnife.findById(itemView, R.id.img_icon);
			title = (TextView)ButterKnife.findById(itemView, R.id.txt_title);
			subtitle = (TextView)ButterKnife.findById(itemView, R.id.txt_subtitle);
			tagContainer = (FlowLayout)ButterKnife.findById(itemView, R.id.tag_container);

			// The requested image width is 64 dp converted to pixels for this screen.
			imgWidth = (int)ScreenUtils.dp2px(itemView.getContext(), 64);
		}
	}

	static class PoiViewHolder extends ResultViewHolder
	{
		public PoiViewHolder(View itemView)
		{
			super(itemView);
			// The subtitle shows the row's type label, so it is set once here rather than on each
			// bind.
			subtitle.setText(R.string.search_item_type_poi);
		}

		public static PoiViewHolder from(Context context, ViewGroup parent)
		{
			return new PoiViewHolder(LayoutInflater.from(context).inflate(R.layout.search_li_result, parent, false));
		}

		public void bind(final Poi poi)
		{
			title.setText(poi.name);

			// The color of the category is used as icon background
			final Category category = poi.category.get();

			if (category != null)
			{
				// The category colour string fills the icon background; an empty string or a
				// missing category leaves the background transparent.
				if (TextUtils.isEmpty(category.color))
				{
					icon.setBackgroundColor(Color.TRANSPARENT);
				}
				else
				{
					icon.setBackgroundColor(Color.parseColor(category.color));
				}
			}
			else
			{
				icon.setBackgroundColor(Color.TRANSPARENT);
			}

			// Any pending Picasso load for this recycled icon is cancelled first, so an older
			// request cannot replace the image set below.
			Picasso.with(itemView.getContext()).cancelRequest(icon);
			if (poi.list_image != null && poi.list_image.size() != 0)
			{
				Picasso.with(itemView.getContext()).load(poi.list_image.getUrl(imgWidth)).into(icon);
			}
			else if (category != null)
			{
				// Without a list image, a bundled drawable is looked up by a name built from the
				// category's fixed_id; an id of 0 means no such resource, and the icon is cleared.
				int id = ResourceUtils.getDrawableId(itemView.getContext(), "img_thumbs_poi_" + category.fixed_id + "_big");
				if (id == 0)
				{
					icon.setImageDrawable(null);
				}
				else
				{
					icon.setImageResource(id);
				}
			}
			else
			{
				icon.setImageDrawable(null);
			}

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					CoreApp app = CoreApp.from(v.getContext());
					// A tap opens the app URI with path dynamicmap/poi/ followed by the POI id,
					// with no tracking parameter.
					app.open(v.getContext(), app.getUriBuilder().setPath("dynamicmap/poi/" + poi.id).build(), null);
				}
			});
		}
	}

	static class ArtistViewHolder extends ResultViewHolder
	{
		public ArtistViewHolder(View itemView)
		{
			super(itemView);
			subtitle.setText(R.string.search_item_type_artist);
		}

		public static ArtistViewHolder from(Context context, ViewGroup parent)
		{
			return new ArtistViewHolder(LayoutInflater.from(context).inflate(R.layout.search_li_result, parent, false));
		}

		public void bind(final Artist artist)
		{
			title.setText(artist.name);

			// With no lineup image the bundled artist thumbnail is loaded; otherwise the URL is
			// loaded at imgWidth, with that thumbnail as placeholder and error image.
			final String imageUrl = artist.lineup_image != null ? artist.lineup_image.getUrl(imgWidth) : null;

			if (imageUrl == null)
			{
				Picasso.with(itemView.getContext()).load(R.drawable.img_thumbs_artist_big).into(icon);
			}
			else
			{
				Picasso.with(itemView.getContext()).cancelRequest(icon);
				Picasso.with(itemView.getContext()).load(imageUrl).placeholder(R.drawable.img_thumbs_artist_big).error(R.drawable.img_thumbs_artist_big).into(icon);
			}

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// Artist, playlist and album taps add the parameter tracking=search to the
					// opened URI.
					CoreApp.from(v.getContext()).open(v.getContext(), CoreApp.from(v.getContext()).getUriBuilder().setPath("artists/" + artist.id).setParam("tracking", "search").build());
				}
			});
		}
	}

	static class PlaylistViewHolder extends ResultViewHolder
	{
		public PlaylistViewHolder(View itemView)
		{
			super(itemView);
			subtitle.setText(R.string.search_item_type_playlist);
		}

		public static PlaylistViewHolder from(Context context, ViewGroup parent)
		{
			return new PlaylistViewHolder(LayoutInflater.from(context).inflate(R.layout.search_li_result, parent, false));
		}

		public void bind(final MusicPlaylist playlist)
		{
			title.setText(playlist.getTitle());

			// The playlist's image URL is used as given; when it is null the radio icon is shown
			// instead.
			final String imageUrl = playlist.getImage_300();

			if (imageUrl == null)
			{
				Picasso.with(itemView.getContext()).load(R.drawable.ico_menu_radio).into(icon);
			}
			else
			{
				Picasso.with(itemView.getContext()).cancelRequest(icon);
				Picasso.with(itemView.getContext()).load(imageUrl).placeholder(R.drawable.ico_menu_radio).error(R.drawable.ico_menu_radio).into(icon);
			}

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					CoreApp.from(v.getContext()).open(v.getContext(), CoreApp.from(v.getContext()).getUriBuilder().setPath("playlists/" + playlist.getId()).setParam("tracking", "search").build());
				}
			});
		}
	}

	static class AlbumViewHolder extends ResultViewHolder
	{
		public AlbumViewHolder(View itemView)
		{
			super(itemView);
			subtitle.setText(R.string.search_item_type_album);
		}

		public static AlbumViewHolder from(Context context, ViewGroup parent)
		{
			return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.search_li_result, parent, false));
		}

		public void bind(final Album album)
		{
			title.setText(album.getName());

			ImageSet image = album.getImage();
			// Albums request their image at 48 dp wide, while artist and POI rows use the 64 dp
			// imgWidth.
			final String imageUrl = image != null ? image.getUrl((int)ScreenUtils.dp2px(icon.getContext(), 48)) : null;

			Picasso.with(itemView.getContext()).cancelRequest(icon);
			if (imageUrl == null)
			{
				Picasso.with(itemView.getContext()).load(R.drawable.ico_menu_radio).into(icon);
			}
			else
			{
				Picasso.with(itemView.getContext()).load(imageUrl).placeholder(R.drawable.ico_menu_radio).error(R.drawable.ico_menu_radio).into(icon);
			}

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					CoreApp.from(v.getContext()).open(v.getContext(), CoreApp.from(v.getContext()).getUriBuilder().setPath("albums/" + album.getId()).setParam("tracking", "search").build());
				}
			});
		}
	}

	static class PracticalViewHolder extends ResultViewHolder
	{
		public PracticalViewHolder(View itemView)
		{
			super(itemView);
			subtitle.setText(R.string.search_item_type_page);
		}

		public static PracticalViewHolder from(Context context, ViewGroup parent)
		{
			return new PracticalViewHolder(LayoutInflater.from(context).inflate(R.layout.search_li_result, parent, false));
		}

		public void bind(final Practical object)
		{
			title.setText(object.title);
			// Practical pages always show the same bundled thumbnail, so no Picasso load is made.
			icon.setImageResource(R.drawable.img_thumbs_practical_small);

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					CoreApp app = CoreApp.from(v.getContext());
					// Like POI rows, the opened URI carries only the path practical/ followed by
					// the page id.
					app.open(v.getContext(), app.getUriBuilder().setPath("practical/" + object.id).build(), null);
				}
			});
		}
	}
}
