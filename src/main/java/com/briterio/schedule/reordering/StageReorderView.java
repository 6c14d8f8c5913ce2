/*
 * Shows a drag-to-reorder list of one day's stages. onFinishInflate inflates the layout and sets
 * up the RecyclerView, and each setCurrentDay loads that day's stages into a new
 * StagesListAdapter, sizes the list and attaches a fresh ItemTouchHelper. The adapter asks for
 * drags through onStartDrag, which hands the holder to the current helper, so setCurrentDay has to
 * run before any drag can start. A reorder listener given at any time is stored and passed to the
 * adapter that exists now or is built later.
 */
package com.briterio.schedule.reordering;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.provider.StageDataProvider;
import com.briterio.schedule.R;

/**
 * View listing the stages of a day so they can be re-ordered by dragging.
 */
public class StageReorderView extends FrameLayout implements OnStartDragListener {

    // region Fields
    private int mDayId;
    /**
     * Null until onFinishInflate runs; setup uses it directly, so setCurrentDay must not be called
     * before inflation finishes.
     */
    private RecyclerView mRecyclerView;
    private StagesListAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Kept here because setup replaces the adapter on every setCurrentDay and must hand the
     * listener to each new one.
     */
    private StagesListAdapter.OnStageReorderedListener mOnStageReorderedListener;
    // endregion

    // region Constructors
    public StageReorderView(Context context) {
        super(context);
        init(context, null);
    }

    public StageReorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StageReorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public StageReorderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
    // endregion

    // region Public API
    public void setOnStageReorderedListener(StagesListAdapter.OnStageReorderedListener onStageReorderedListener) {
        mOnStageReorderedListener = onStageReorderedListener;

        // Before the first setCurrentDay there is no adapter yet; setup applies the stored
        // listener when it builds one.
        if (mAdapter != null) {
            mAdapter.setOnStageReorderedListener(onStageReorderedListener);
        }
    }

    public void setCurrentDay(int dayId) {
        mDayId = dayId;
        setup();
    }

    private void setup() {
        final StagesListAdapter adapter = new StagesListAdapter(
                DataProviders.from(getContext()).get(StageDataProvider.class).findAllWithPerformanceForDay(mDayId),
                this);
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);

        // The list gets 48dp per stage, capped at the screen height. For example, 3 stages at
        // density 2 give 3 * 96 = 288 px, while a long list is capped at the screen height.
        final double listHeight = Math.min(
                ScreenUtils.getHeightPx(getContext()),
                mAdapter.getItemCount() * ScreenUtils.dp2px(getContext(), 48)
        );

        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.height = (int) listHeight;
        mRecyclerView.setLayoutParams(params);

        // Detaches the helper from an earlier setup, whose callback is still bound to the replaced
        // adapter, so only the new helper handles drags.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        if (mOnStageReorderedListener != null) {
            mAdapter.setOnStageReorderedListener(mOnStageReorderedListener);
        }
    }

    // endregion

    // region Lifecycle Methods

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.schedule_view_reorder, this, true);

        mRecyclerView = (RecyclerView) ButterKnife.findById(this, R.id.list_allstages);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    // endregion

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is only assigned in setup, so this depends on setCurrentDay having run.
        mItemTouchHelper.startDrag(viewHolder);
    }

    // region Private Helpers
    private void init(Context context, AttributeSet attrs) {

    }
    // endregion
}
