/*
 * Every question about a flat position (its item, whether it is a header) is answered by walking
 * the groups from the start. Each non-null group takes one header row plus one row per child; null
 * groups take no rows. Headers and children share one click listener that reports the flat
 * position, which getChildItem turns back into the header or the child.
 */
package co.selrania.android.collections.bindable.adapters.grouped;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.bindable.view.IBindableView;
import co.selrania.android.collections.collections.observable.IObservableCollection;

/**
 * Shows groups as one flat list: each group's header row followed by its children. Headers have
 * view type VIEW_TYPE_HEADER and use the header layout (bound through IBindableView, or set as
 * text on a TextView); children have VIEW_TYPE_ITEM, and getLayoutIdForViewType gives their layout.
 */
public abstract class BindableGroupedRecycleViewAdapter<G extends Group<?, ? extends IObservableCollection<?>>>
        extends RecyclerView.Adapter<BindableGroupedRecycleViewAdapter.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    public interface ItemClickListener {
        void onItemClicked(View view, int position);
    }

    private final Context mContext;
    private final int mHeaderLayout;
    /**
     * Null until setCollection is called; until then the list is empty.
     */
    private IObservableCollection<G> mCollection;
    private ItemClickListener mItemClickListener;

    public BindableGroupedRecycleViewAdapter(Context context, @LayoutRes int headerLayout) {
        mContext = context;
        mHeaderLayout = headerLayout;
    }

    /**
     * Only ever called here with VIEW_TYPE_ITEM, as getItemViewType returns no other type for a
     * child.
     */
    @LayoutRes
    public abstract int getLayoutIdForViewType(int viewType);

    public void setCollection(IObservableCollection<G> collection) {
        mCollection = collection;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The header or child at this position of the flat list, or null past its end.
     */
    public Object getChildItem(int position) {
        int groups = mCollection == null ? 0 : mCollection.size();
        // Example: groups A with 2 children, B with none and C with 1 give rows A, a0, a1, B, C,
        // c0. For position 4 the walk goes to 1 after A and to 0 after B, so C's header is
        // returned.
        for (int i = 0; i < groups; i++) {
            G group = mCollection.getItem(i);
            if (group == null) {
                continue;
            }
            if (position == 0) {
                return group.getHeader();
            }
            int childs = childCount(group);
            // Position 1 is a group's first child, so children are read at position - 1.
            if (position <= childs) {
                return group.getChilds().getItem(position - 1);
            }
            position -= childs + 1;
        }
        return null;
    }

    private boolean isHeader(int position) {
        int groups = mCollection == null ? 0 : mCollection.size();
        for (int i = 0; i < groups; i++) {
            G group = mCollection.getItem(i);
            if (group == null) {
                continue;
            }
            if (position == 0) {
                return true;
            }
            // Once the position goes negative it lies among this group's children, so it is not a
            // header; positions past the end also end up as non-headers.
            position -= childCount(group) + 1;
            if (position < 0) {
                return false;
            }
        }
        return false;
    }

    private static int childCount(Group<?, ? extends IObservableCollection<?>> group) {
        // A group with null children takes only its header row.
        return group.getChilds() == null ? 0 : group.getChilds().size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groups = mCollection == null ? 0 : mCollection.size();
        for (int i = 0; i < groups; i++) {
            G group = mCollection.getItem(i);
            if (group != null) {
                count += 1 + childCount(group);
            }
        }
        return count;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_HEADER ? mHeaderLayout : getLayoutIdForViewType(viewType);
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported position counts headers too, and nothing is reported while the
                // holder's position is NO_POSITION.
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClicked(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object item = getChildItem(position);
        // Past the end, or for a null child, the row is left unbound.
        if (item == null) {
            return;
        }
        // IBindableView is checked first, so a view that is both a TextView and an IBindableView
        // is bound rather than given text.
        if (holder.itemView instanceof IBindableView) {
            ((IBindableView<Object>) holder.itemView).bind(item);
        } else if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(String.valueOf(item));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
