/*
 * Binds each EducationTypeAct.Education option to a list row: its text goes into the name view,
 * and a marker icon shows only while the option is selected.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.entrepreneurship.EducationTypeAct;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class EducationAdapter extends CommonAdapter<EducationTypeAct.Education> {
    public EducationAdapter(Context context, int layoutId, List<EducationTypeAct.Education> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, EducationTypeAct.Education t) {
        holder.setText(R.id.education_name, t.getText());
        ImageView education_btn = holder.getView(R.id.education_btn);
        // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift when the
        // selection changes.
        education_btn.setVisibility(t.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
