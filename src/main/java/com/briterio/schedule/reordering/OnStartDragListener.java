package com.briterio.schedule.reordering;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user grabs a row's handle, so the row can be dragged at once.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
