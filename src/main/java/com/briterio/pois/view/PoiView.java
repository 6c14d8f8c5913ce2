package com.briterio.pois.view;

import co.selrania.android.collections.bindable.view.IBindableView;

import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;

/**
 * A view that shows one POI. The category decides the icon and colours; set it before bind when
 * the list shows a single category.
 */
public interface PoiView extends IBindableView<Poi> {

    void setCategory(Category category);
}
