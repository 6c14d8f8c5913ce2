/*
 * Count and items are read from the collection on every call, so the list shows whatever the
 * collection holds at that moment.
 */
package co.selrania.android.collections.bindable.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import co.selrania.android.collections.bindable.view.IBindableView;
import co.selrania.android.collections.collections.observable.IObservableCollection;

/**
 * The AdapterView (list, spinner) form of BindableRecycleViewAdapter: rows are inflated from one
 * layout whose root is an IBindableView, reused when given back, and bound to their item. A null
 * collection shows nothing.
 */
public class BindableViewAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int mLayoutRes;
    private final IObservableCollection<T> mCollection;

    public BindableViewAdapter(Context context, @LayoutRes int layoutRes, IObservableCollection<T> collection) {
        mContext = context;
        mLayoutRes = layoutRes;
        mCollection = collection;
    }

    @Override
    public int getCount() {
        return mCollection == null ? 0 : mCollection.size();
    }

    @Override
    public T getItem(int position) {
        return mCollection == null ? null : mCollection.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view given back is taken to come from the same layout, so it is cast to IBindableView
        // just like a newly inflated one.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        T item = getItem(position);
        // A null item, from a null collection or a position the collection has no item for, leaves
        // the view unbound, so a reused view keeps what it last showed.
        if (item != null) {
            ((IBindableView<T>) view).bind(item);
        }
        return view;
    }
}
