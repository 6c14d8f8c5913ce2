/*
 * RecyclerView adapter over its own copy of a stage list, showing each stage's trimmed name and
 * colour and letting the rows be reordered by drag. SimpleItemTouchHelperCallback calls onItemMove
 * at each step of a drag and onItemDropped when the drag ends. Touching a row's handle asks the
 * OnStartDragListener to start the drag at once. The reorder listener gets a fresh copy of the
 * list, so changes it makes never reach the adapter.
 */
package com.briterio.schedule.reordering;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.performers.model.database.entity.Stage;
import com.briterio.schedule.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stages of a day as rows that can be dragged by their handle into a new order. The new order
 * is reported when a drag ends.
 */
public class StagesListAdapter extends RecyclerView.Adapter<StagesListAdapter.StageViewHolder> {

    /**
     * Receives the stages in their order after each drag; register it with
     * setOnStageReorderedListener.
     */
    public interface OnStageReorderedListener {
        void onStagesReordered(List<Stage> stages);
    }

    private final List<Stage> mStages;
    private final OnStartDragListener mDragListener;
    private OnStageReorderedListener mOnStageReorderedListener;

    public StagesListAdapter(List<Stage> stages, OnStartDragListener dragListener) {
        // The list is copied, so reordering never changes the caller's list; a null list gives an
        // empty adapter.
        mStages = stages != null ? new ArrayList<>(stages) : new ArrayList<Stage>();
        mDragListener = dragListener;
    }

    public void setOnStageReorderedListener(OnStageReorderedListener listener) {
        mOnStageReorderedListener = listener;
    }

    /**
     * Moves a stage one row at a time while it is dragged.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping neighbour by neighbour shifts every stage between the two positions by one,
        // which a single swap would not do. Example: moving 0 to 2 in [A, B, C] swaps 0 with 1,
        // then 1 with 2, giving [B, C, A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mStages, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mStages, i, i - 1);
            }
        }
        // A single move notification matches that shift, because RecyclerView treats a move as a
        // removal at fromPosition followed by an insertion at toPosition.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The drag has ended: the listener gets the stages in their new order.
     */
    public void onItemDropped() {
        if (mOnStageReorderedListener != null) {
            mOnStageReorderedListener.onStagesReordered(new ArrayList<>(mStages));
        }
    }

    @NonNull
    @Override
    public StageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_li_stage_reorder, parent, false);
        return new StageViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final StageViewHolder holder, int position) {
        Stage stage = mStages.get(position);

        holder.txtTitle.setText(stage.name != null ? stage.name.trim() : "");
        // A null or empty color falls back to the brand colour; a non-empty colour that
        // Color.parseColor cannot read throws IllegalArgumentException.
        holder.indicator.setBackgroundColor(!TextUtils.isEmpty(stage.color) ? Color.parseColor(stage.color) : ContextCompat.getColor(holder.itemView.getContext(), R.color.main_brand_color));

        // Touching the handle starts the drag right away, without a long press.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event starts a drag, so each touch starts it once; with no drag
                // listener the handle does nothing and only a long press drags.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mDragListener != null) {
                    mDragListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStages.size();
    }

    static class StageViewHolder extends RecyclerView.ViewHolder {
        final View indicator;
        final TextView txtTitle;
        final View handle;

        StageViewHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.indicator);
            txtTitle = itemView.findViewById(R.id.txt_title);
            handle = itemView.findViewById(R.id.img_handle);
        }
    }
}
