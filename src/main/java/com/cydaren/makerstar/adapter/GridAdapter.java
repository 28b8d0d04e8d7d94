/*
 * Shows ConfigEntity items as text cells whose text colour and background tint follow each item's
 * selected flag. setPositionStatus toggles the tapped item, either on its own or while clearing
 * all the others in single-choice mode. It refuses a new selection once maxSelected items are
 * already selected. getHttpData walks the same list and joins the ids of the selected items with
 * commas. The selection state lives in the entities themselves, so convert only reads it after
 * notifyDataSetChanged has redrawn the grid.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.ConfigEntity;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class GridAdapter extends CommonAdapter<ConfigEntity>{
	
	private Context mContext;
	private Resources res;
	/**
	 * Holds the resolved colour value of theme_text_1, not a resource id; convert compares this
	 * value with 0 to choose the colour for selected cells.
	 */
	private int themeIndex;
	/**
	 * Zero or below means no limit, because setPositionStatus checks the count only when this is
	 * positive.
	 */
	private int maxSelected;	
	private boolean singleChoiceMode = false;

	public GridAdapter(Context context, int layoutId, List<ConfigEntity> datas) {
		super(context, layoutId, datas);
		this.mContext   = context;
		this.res        = context.getResources();
		this.themeIndex = res.getColor(R.color.theme_text_1);
	}

	public void setSingleChoice(boolean flag)
	{
		this.singleChoiceMode = flag;
	}
	
	public void setPositionStatus(int pos) {
		ConfigEntity item = getItem(pos);

		// The limit applies only when selecting, so an already selected item can always be turned
		// off. With maxSelected 1 in single-choice mode and another item selected, the count is 1
		// >= 1, so the tap is refused with a toast and the selection does not move.
		if(!item.isSelect() && maxSelected > 0 && getSelectedItemCount() >= maxSelected)
		{
			ToastUtil.show(mContext, "最多选"+maxSelected+"个");
			return;
		}
				
		int count = getCount();
		
		if(singleChoiceMode)
		{
			// Toggling the tapped item and clearing every other item keeps at most one selected;
			// tapping the item that is already selected leaves none selected.
			for (int i = 0; i < count; i++) {
				ConfigEntity ce = getItem(i);
				if(i == pos)
				{
					ce.reversalState();
				}
				else
				{
					ce.setSelect(false);
				}
			}
		}
		else
		{
			getItem(pos).reversalState();
		}
		
		notifyDataSetChanged();
	}
	
	public void setMaxSelected(int max){
		this.maxSelected = max;
	}

	private int getSelectedItemCount()
	{
		
		int num = 0;
		int count = getCount();
		
		for (int i = 0; i < count; i++) {
			ConfigEntity ce = getItem(i);
			if(ce.isSelect())
			{
				num++;
			}
		}	
		
		return num;
	}
	
	//获取以,为间隔的id字符串
	public String getHttpData(){
		
		StringBuffer sb   = new StringBuffer();
		int          count = getCount();
		for (int i = 0; i < count; i++) {
			ConfigEntity ce = getItem(i);
			if(ce.isSelect())
			{
				sb.append(ce.getId());
				
				//如果是单选
				if(singleChoiceMode)
				{
					break;
				}
				
				sb.append(",");
			}
		}
		
		String result = sb.toString();
		// If ids 3 and 7 are selected, the buffer holds "3,7," and is trimmed to "3,7". In
		// single-choice mode the loop stops before appending the comma, so nothing is trimmed.
		if(StringUtil.isNotEmpty(sb)&&sb.toString().endsWith(","))
		{
			result = sb.substring(0, sb.length()-1);
		}
		
		return result;
	}

	@Override
	public void convert(final ViewHolder holder, ConfigEntity t) {
		holder.setText(R.id.customer_grid_item_name, t.getName());
		TextView tv = (TextView) holder.getView(R.id.customer_grid_item_name);
		Drawable drawable = tv.getBackground();
		
		int viewColor = 0;
		int textColor = 0;
		
		// A selected cell uses one colour for both its text and its background tint. SRC_ATOP
		// below paints that colour over only the background's opaque pixels, so the background
		// keeps its shape.
		if(t.isSelect())
		{
			if(themeIndex==0)
			{
				viewColor = res.getColor(R.color.theme_1);
			}
			else
			{
				viewColor = res.getColor(R.color.main_btn_nor);
			}
			textColor = viewColor;
		}
		else
		{
			viewColor = res.getColor(R.color.list_line);
			textColor = res.getColor(R.color.text_888);
		}	
		
		tv.setTextColor(textColor);
		
		//register color filter
		drawable.setColorFilter(viewColor, PorterDuff.Mode.SRC_ATOP);
	}
}
