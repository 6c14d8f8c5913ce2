/*
 * A stage header that shows a colour strip and the stage's trimmed name. Its child views are
 * looked up in onFinishInflate, so bind only works on an instance built from a layout that
 * contains the indicator and title views; otherwise those fields stay null.
 */
package com.briterio.schedule.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import co.selrania.android.collections.bindable.view.IBindableView;

import com.briterio.performers.model.database.entity.Stage;
import com.briterio.schedule.R;

public class StageView extends FrameLayout implements IBindableView<Stage> {

    View indicator;

    TextView txtTitle;

    public StageView(Context context) {
        super(context);
        init(context, null);
    }

    public StageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        indicator = ButterKnife.findById(this, R.id.indicator);
        txtTitle = ButterKnife.findById(this, R.id.txt_title);
    }

    @Override
    public void bind(Stage stage) {
        // Uses the same colour rule as the schedule grid, so the header matches its column: parse
        // the stage colour, or use the brand colour when it is empty or null.
        indicator.setBackgroundColor(!TextUtils.isEmpty(stage.color) ? Color.parseColor(stage.color) : getResources().getColor(R.color.main_brand_color));
        txtTitle.setText(stage.name.trim());
    }

    private void init(Context context, AttributeSet attrs) {

    }
}
