/*
 * Binds a list of OrderEntity rows into order_item views and turns each order's state, pay and
 * auditing codes into either a status label or action buttons. In getView each row takes one
 * branch. Its cancel, pay and refund buttons open a ConfirmDialog. On confirm, orderCancel or
 * orderRefund posts to the server, or the pay path fills PayHelper's static fields and starts
 * ChooseModeAct. The index field, set through setData, is shared by all of these paths: it is sent
 * as orderType, picks the payment business and switches between apartment and workstation wording.
 * A successful request edits the entity in place and calls notifyDataSetChanged so the row is
 * redrawn from its new state.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.OrderEntity;
import com.cydaren.makerstar.ui.pay.ChooseModeAct;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
	Context ctx;
	List<OrderEntity> datas;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Business tab: 1 means apartment and any other value is treated as workstation. It stays 2
	 * until setData is called. Click handlers read this field when they fire, not when the row was
	 * built.
	 */
	int index = 2;

	public OrderAdapter(Context ctx, List<OrderEntity> datas) {
		this.ctx = ctx;
		this.datas = datas;
		// Uses a transparent drawable while loading, on failure and for an empty URI, and caches
		// decoded images in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent)
				.showImageOnLoading(R.drawable.transparent)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 1-公寓 2-工位
	 * @param index
	 */
	public void setData(int index){
		// Does not refresh the list. Rows already drawn keep labels chosen with the old value
		// until they are rebound, but their buttons send the new value when clicked.
		this.index=index;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers of getItem get null and getItemId always returns 0, so anything that needs the
		// order must read datas by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder in its tag, which avoids repeating the
		// findViewById lookups on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.order_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderEntity item = datas.get(position);
		String orderState = item.getOrderState();
		String orderPay = item.getOrderPay();
		String orderAuditing = item.getOrderAuditing();
		holder.order_item_name.setText(item.getOrderName());
		holder.order_item_date.setText(ViewHelper.getDisplayDate(item.getOrderDate()));
		holder.order_item_time.setText(ViewHelper.getDisplayTime2(item.getOrderTime()));
		// All three buttons are hidden first so that a recycled row never shows another order's
		// buttons; each branch below re-shows only what it needs.
		holder.refund.setVisibility(View.GONE);
		holder.cancel.setVisibility(View.GONE);
		holder.pay.setVisibility(View.GONE);
		// 复用的视图可能还带着上一条订单的退款点击事件
		holder.refund.setOnClickListener(null);
		imageLoader
				.displayImage(Config.IMG_URL_PRE + item.getPic(), holder.image, options,
						new ImageListener());

		// Orders of type "0" show only the application label, so the action buttons hidden above
		// stay hidden.
		if (item.getOrderType()!=null&&item.getOrderType().equals("0")) {
			holder.application.setVisibility(View.VISIBLE);
				// Only rent types 1 and 3 get a label, chosen from the auditing code: 0 pending, 1
				// approved, 2 rejected.
				if(item.getRentType()!=null&&(item.getRentType().equals("1")||item.getRentType().equals("3"))){

					if(item.getOrderAuditing()!=null&&item.getOrderAuditing().equals("0")){
						holder.application.setText("待审核");
					}else if(item.getOrderAuditing()!=null&&item.getOrderAuditing().equals("1")){
						holder.application.setText("已审核");
					}else if(item.getOrderAuditing()!=null&&item.getOrderAuditing().equals("2")){
						holder.application.setText("未通过");
					}
				}

		}else {

			holder.application.setVisibility(View.GONE);
			// Branches are tested in order and the first match wins. TextUtils.equals makes a null
			// code simply fail to match. Example: state 0, pay 0, auditing 1 shows cancel and pay;
			// state 0, pay 1, auditing 0 falls to the refund-request branch.
			if (TextUtils.equals(orderState, "0") && TextUtils.equals(orderPay, "0")
					&& (TextUtils.equals(orderAuditing, "0") || TextUtils.equals(orderAuditing, "1"))) {//点击取消或是普通支付
				//默认状态
				holder.cancel.setVisibility(View.VISIBLE);
				holder.pay.setVisibility(View.VISIBLE);

				// A new listener is bound on every bind and captures this row's item, which
				// replaces whatever a recycled view held.
				holder.cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// isFastClick filters rapid repeat taps so that a double tap opens only
						// one dialog.
						if (!AppUtil.isFastClick()) {
							ConfirmDialog dialog = new ConfirmDialog(ctx, new ConfirmDialog.OnConfirmEvent() {
								@Override
								public void onConfirm() {
									orderCancel(item);

								}

								@Override
								public void onCancel() {

								}
							});
							dialog.show();
							dialog.setContentText("确定要取消吗");
						}
					}
				});
				holder.pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!AppUtil.isFastClick()) {
							ConfirmDialog dialog = new ConfirmDialog(ctx, new ConfirmDialog.OnConfirmEvent() {
								@Override
								public void onConfirm() {
									// An unparsable price leaves 0.00; for example "12.5" gives
									// 12.5 and "abc" gives 0.0 after the stack trace is printed.
									double price = 0.00;
									try {
										price = Double.parseDouble(item.getPrice());
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}

									// PayHelper's static fields are set before the activity
									// starts; the same price and order id also travel as intent
									// extras.
									PayHelper.payPrice = price;
									PayHelper.orderId = item.getOrderId();

									// index 1 maps to APARTMENT; 2 or any other value maps to
									// SPACE.
									if (1 == index) {
										PayHelper.payBusiness = PayHelper.PayBusiness.APARTMENT;
									} else {
										PayHelper.payBusiness = PayHelper.PayBusiness.SPACE;
									}
									Intent intent = new Intent(ctx, ChooseModeAct.class);
									intent.putExtra("payPrice", price);
									intent.putExtra("tabIndex", index);
									intent.putExtra("orderId", item.getOrderId());
									// orderType is sent as the string form of index, e.g. "2".
									intent.putExtra("orderType", index + "");
									intent.putExtra("fromType", "1");
									ctx.startActivity(intent);

								}

								@Override
								public void onCancel() {

								}
							});
							dialog.show();
							dialog.setContentText("确定要支付吗");
						}
					}
				});


			} else if (TextUtils.equals(orderState, "1") && TextUtils.equals(orderPay, "0")
					&& (TextUtils.equals(orderAuditing, "0") || TextUtils.equals(orderAuditing, "1"))) {//点击取消
				// Cancelled orders show a greyed label with no click handler, because the refund
				// listener was cleared above.
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText("已取消");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "5") && TextUtils.equals(orderPay, "0")
					&& TextUtils.equals(orderAuditing, "0")) {//点击取消
				//已取消
				holder.refund.setVisibility(View.VISIBLE);

				holder.refund.setText("已取消");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "0") && TextUtils.equals(orderPay, "1")
					&& !TextUtils.equals(orderAuditing, "2")) {   //退款申请
				//申请退款
				holder.refund.setVisibility(View.VISIBLE);

				// This is the only branch that attaches a click handler to the refund button;
				// every other refund label is display only.
				holder.refund.setText("申请退款");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.order_text));
				holder.refund.setBackgroundResource(R.drawable.shape_cancel_order);

				// A confirmed refund calls orderRefund, which on success sets state "3" so the row
				// is redrawn with the in-refund label.
				holder.refund.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!AppUtil.isFastClick()) {
							ConfirmDialog dialog = new ConfirmDialog(ctx, new ConfirmDialog.OnConfirmEvent() {
								@Override
								public void onConfirm() {
									orderRefund(item);

								}

								@Override
								public void onCancel() {

								}
							});
							dialog.show();
							dialog.setContentText("确定要申请退款吗");
						}
					}
				});
			} else if (TextUtils.equals(orderState, "6") && TextUtils.equals(orderPay, "1")
					&& TextUtils.equals(orderAuditing, "2")) {
				//审核失败
				holder.refund.setVisibility(View.VISIBLE);

				holder.refund.setText("审核失败");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "3") && TextUtils.equals(orderPay, "1")
					&& !TextUtils.equals(orderAuditing, "2")) {
				//退款中
				holder.refund.setVisibility(View.VISIBLE);

				holder.refund.setText("退款中");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "4") && TextUtils.equals(orderPay, "2")) {
				//已退款
				holder.refund.setVisibility(View.VISIBLE);

				holder.refund.setText("已退款");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "7") && TextUtils.equals(orderPay, "1") ||
					TextUtils.equals(orderState, "1") && TextUtils.equals(orderPay, "3")) { //退款失败 和 取消订单进入退款流程并退款失败

				holder.refund.setVisibility(View.VISIBLE);

				holder.refund.setText("退款失败");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "3") && TextUtils.equals(orderPay, "1")
					&& TextUtils.equals(orderAuditing, "1")) {   //待入驻

				//待入住  已支付 已审核
				holder.refund.setVisibility(View.VISIBLE);
				// The wording depends on index: 1 uses the apartment word, any other value uses
				// the workstation word; the same rule applies to the next two branches.
				holder.refund.setText(1== index?"待入住":"待入驻");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "6") && TextUtils.equals(orderPay, "1")
					&& TextUtils.equals(orderAuditing, "1")) {

				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText(1== index?"入住失败":"入驻失败");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "9") && TextUtils.equals(orderPay, "1")
					&& TextUtils.equals(orderAuditing, "1")) {

				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText(1== index?"已入住":"已入驻");
				holder.refund.setTextColor(ctx.getResources().getColor(R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else {
				// Any other combination shows no button at all, including state "2", which
				// orderCancel writes after a successful cancel.
				holder.refund.setVisibility(View.GONE);
				holder.cancel.setVisibility(View.GONE);
				holder.pay.setVisibility(View.GONE);
			}
		}

		return convertView;
	}


	/**
	 * Caches one inflated row's child views; one instance is created per inflation and stored as
	 * the view's tag.
	 */
	class ViewHolder{
		Button application;
		TextView order_item_name;
		TextView order_item_time;
		ImageView image;
		TextView order_item_date;
		Button cancel;
		Button pay;
		Button refund;
		public ViewHolder(View v){
			application=(Button) v.findViewById(R.id.application);
			order_item_name=(TextView) v.findViewById(R.id.order_item_name);
			order_item_time=(TextView) v.findViewById(R.id.order_item_time);
			image=(ImageView) v.findViewById(R.id.image);
			order_item_date=(TextView) v.findViewById(R.id.order_item_date);
			cancel=(Button) v.findViewById(R.id.cancel);
			pay=(Button) v.findViewById(R.id.pay);
			refund=(Button) v.findViewById(R.id.refund);
			// The cancel label is set once per inflation because no branch in getView changes it.
			cancel.setText("取消订单");
		}
	}

	/**
	 * 取消订单
	 * @param item
	 */
	private void orderCancel(final OrderEntity item) {
		LogUtil.e("requestData", "id===" + item.getOrderId());
		// The request sends the token, the order id and the current index as orderType.
		AjaxParams params = HttpParamsBuilder.begin().addToken()
				.add("orderId", item.getOrderId())
				.add("orderType",index)
				.end();
		// Only success is handled here; on success the entity is marked state "2" in place and the
		// list is redrawn.
		CommonHttp http = new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl(){
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				ToastUtil.show(ctx, "取消成功");
				item.setOrderState("2");
				notifyDataSetChanged();
			}
		});
		http.configMethod(CommonHttp.Method.POST).sendRequest(Constant.CANCEL_ORDER, params);
	}

	/**
	 * 申请退款
	 * @param item
	 */
	private void orderRefund(final OrderEntity item) {
		// Same parameters as orderCancel, posted to the refund endpoint instead.
		AjaxParams params = HttpParamsBuilder.begin().addToken()
				.add("orderId", item.getOrderId())
				.add("orderType",index)
				.end();
		CommonHttp http = new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl(){
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				ToastUtil.show(ctx, "申请成功，已进入退款流程，请耐心等待");
				item.setOrderState("3");
				notifyDataSetChanged();
			}
		});
		http.configMethod(CommonHttp.Method.POST).sendRequest(Constant.ORDER_REFUND, params);
	}
}
