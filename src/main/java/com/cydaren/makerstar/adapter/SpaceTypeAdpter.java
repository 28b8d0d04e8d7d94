/*
 * Lists rentable units as checkable rows and reports a running total price to a listener each time
 * a checkbox is clicked. initData preselects the first count entries. A single click listener is
 * attached when each row is inflated. The current entity travels in the checkbox tag, so recycled
 * rows always act on the item they show. The total is worked out again from all selected entities,
 * times days, on every accepted click.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.ShortSpaceEntity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

public class SpaceTypeAdpter extends BaseAdapter {
	private List<ShortSpaceEntity> mdatas;
	private Context mContext;
	/**
	 * count is how many leading entries initData preselects. days multiplies each selected unit's
	 * rent price in the total.
	 */
	private int count, days;

	public SpaceTypeAdpter(Context ctx, List<ShortSpaceEntity> datas, int fir,
			int sec) {
		mdatas = datas;
		mContext = ctx;
		this.count = fir;
		this.days = sec;
	}

	/**
	 * Marks entries below count as selected and the rest as not. It does not refresh the views, so
	 * notifyDataSetChanged must follow for the checkboxes to update.
	 */
	public void initData() {
		for (int i = 0; i < mdatas.size(); i++) {
			if (i < count) {
				mdatas.get(i).setSelect(true);
			} else {
				mdatas.get(i).setSelect(false);
			}

		}
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mdatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_short_second, arg2, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
			// The listener is attached once per inflated row and is never rebound. It finds its
			// entity through the tag set at bind time.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!AppUtil.isFastClick()) {
						CheckBox cb = (CheckBox) v;
						ShortSpaceEntity se = (ShortSpaceEntity) cb.getTag();

						se.setSelect(cb.isChecked());
						// Sums days times the rent price over every selected entity. For example,
						// with days = 3 and selected prices "100" and "50", the total is 3 × 100 +
						// 3 × 50 = 450. A price that does not parse as a number throws
						// NumberFormatException.
						float index = 0;
						for (int i = 0; i < mdatas.size(); i++) {
							ShortSpaceEntity country = mdatas.get(i);
							if (country.isSelect()) {
								index += days
										* Float.valueOf(country
												.getHousetypeRentPrice());
							}
						}

						// Called without a null check, so setNotifyChanged must be done before any
						// checkbox can be clicked.
						notifyChanged.onDataChanged(index);
					} else {
						// A fast click is rejected by putting the checkbox back to the entity's
						// stored selection.
						CheckBox cb = (CheckBox) v;
						cb.setChecked(((ShortSpaceEntity) cb.getTag()).isSelect());
					}
				}
			});
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ShortSpaceEntity item = mdatas.get(arg0);
		holder.houseNo.setText(item.getHouseno());
		holder.location.setText(item.getFloorName());
		holder.price.setText(ViewHelper.getShowPrice(item
				.getHousetypeRentPrice()) + item.getHousetypeRentPriceUnit());
		holder.checkbox.setChecked(item.isSelect());
		holder.housearea.setText(item.getSpace_area());
		// The tag must be updated on every bind, because the click listener reads the entity from
		// it.
		holder.checkbox.setTag(item);

		return view;
	}

	public interface OnNotifyChanged {
		public void onDataChanged(float index);
	}

	public OnNotifyChanged notifyChanged;

	public OnNotifyChanged getNotifyChanged() {
		return notifyChanged;
	}

	public void setNotifyChanged(OnNotifyChanged notifyChanged) {
		this.notifyChanged = notifyChanged;
	}

	class ViewHolder {
		public TextView houseNo, location, price, housearea;

		public CheckBox checkbox;

		public ViewHolder(View view) {
			houseNo = (TextView) view.findViewById(R.id.houseNo);
			location = (TextView) view.findViewById(R.id.location);
			price = (TextView) view.findViewById(R.id.price);
			checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			housearea = (TextView) view.findViewById(R.id.housearea);
		}
	}

}
