package co.selrania.android.collections.bindable.view;

/**
 * A view that shows one model object; the bindable adapters inflate it and call bind(item).
 */
public interface IBindableView<T> {

    void bind(T model);
}
