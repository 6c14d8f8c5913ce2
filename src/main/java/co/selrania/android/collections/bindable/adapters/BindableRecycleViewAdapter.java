package co.selrania.android.collections.bindable.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.bindable.view.IBindableView;
import co.selrania.android.collections.collections.observable.IObservableCollection;

/**
 * Shows a collection in a RecyclerView: every row is inflated from one layout whose root is an
 * IBindableView, and is bound to the item at its position. A click on a row is reported with the
 * row's view and its position.
 */
public class BindableRecycleViewAdapter<T> extends RecyclerView.Adapter<BindableRecycleViewAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClicked(Object view, int position);
    }

    private final Context mContext;
    private final int mLayoutRes;
    private final IObservableCollection<T> mCollection;
    private ItemClickListener mItemClickListener;

    public BindableRecycleViewAdapter(Context context, @LayoutRes int layoutRes, IObservableCollection<T> collection) {
        mContext = context;
        mLayoutRes = layoutRes;
        mCollection = collection;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Creates the view of a row; by default the adapter's layout, inflated into the parent.
     */
    public View onCreateView(int viewType, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(mLayoutRes, parent, false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(onCreateView(viewType, LayoutInflater.from(mContext), parent));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView owner = (RecyclerView) view.getParent();
                int position = owner != null && owner.getAdapter() == BindableRecycleViewAdapter.this
                        ? holder.getAdapterPosition() : holder.mPosition;
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClicked(view, position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mPosition = position;
        T item = mCollection.getItem(position);
        if (item != null) {
            ((IBindableView<T>) holder.itemView).bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return mCollection == null ? 0 : mCollection.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The position in this adapter's collection that the row was last bound to (when the adapter
         * is merged into another one, the holder's adapter position is the merged one).
         */
        int mPosition = RecyclerView.NO_POSITION;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
