/*
 * Positions are mapped by walking the pieces in order and counting each one on every call. View
 * types are assigned lazily per (piece, inner type) pair and later turned back into the piece that
 * creates the holder. A single view counts as one row and is never bound; an adapter's rows are
 * created and bound by that adapter, using the position inside it.
 */
package co.selrania.android.collections.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows single views and whole adapters one after another in one RecyclerView, in the order they
 * were added. A change in an added adapter refreshes the whole list.
 */
public class MergeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> mPieces = new ArrayList<>();
    /** Merged view type -> {piece index, view type inside the piece}. */
    private final List<int[]> mViewTypes = new ArrayList<>();

    /**
     * Every kind of inner change becomes notifyDataSetChanged, since any change in an adapter's
     * size shifts the merged positions of all later pieces.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public void addView(View view) {
        mPieces.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(RecyclerView.Adapter<?> adapter) {
        mPieces.add(adapter);
        adapter.registerAdapterDataObserver(mObserver);
        notifyDataSetChanged();
    }

    private static int countOf(Object piece) {
        return piece instanceof View ? 1 : ((RecyclerView.Adapter<?>) piece).getItemCount();
    }

    /** {piece index, position inside the piece} of a merged position. */
    private int[] locate(int position) {
        // Subtracts each piece's count until the position falls inside one, e.g. with pieces
        // [view, adapter of 3, view], position 4 becomes 3, then 0, giving {2, 0}.
        for (int i = 0; i < mPieces.size(); i++) {
            int count = countOf(mPieces.get(i));
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position + " past the end");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Object piece : mPieces) {
            count += countOf(piece);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        Object piece = mPieces.get(at[0]);
        // A view piece always has inner type 0. A merged type is found by searching the pairs seen
        // so far; a new pair gets the next index, so types count up from 0 in the order rows are
        // first asked for.
        int innerType = piece instanceof View ? 0 : ((RecyclerView.Adapter<?>) piece).getItemViewType(at[1]);
        for (int type = 0; type < mViewTypes.size(); type++) {
            int[] known = mViewTypes.get(type);
            if (known[0] == at[0] && known[1] == innerType) {
                return type;
            }
        }
        mViewTypes.add(new int[]{at[0], innerType});
        return mViewTypes.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Relies on getItemViewType having recorded this type already, which RecyclerView does for
        // a position before it creates that position's holder.
        int[] type = mViewTypes.get(viewType);
        Object piece = mPieces.get(type[0]);
        if (piece instanceof View) {
            return new RecyclerView.ViewHolder((View) piece) {
            };
        }
        return ((RecyclerView.Adapter<?>) piece).onCreateViewHolder(parent, type[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        Object piece = mPieces.get(at[0]);
        // The cast holds because holders are reused by merged view type, and that type points to
        // this same piece, so the holder was created by this adapter.
        if (piece instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) piece).onBindViewHolder(holder, at[1]);
        }
    }
}
