/*
 * Shows a user's orders as list rows, with buttons that depend on the order's type and on its
 * state, payment and auditing codes. getView resets the refund, cancel and pay buttons on every
 * bind. Long-rent orders (orderType "0") show only an auditing label. Other orders go through an
 * ordered chain of state, payment and auditing checks, and the first match picks the button.
 * Cancel and refund first ask for confirmation, then POST through CommonHttp; on success they
 * change the local order state and call notifyDataSetChanged, so the row is drawn again from the
 * new state. Pay fills the static PayHelper fields and opens ChooseModeAct. The index field is
 * sent with every request and with the payment, and changes some labels.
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

public class SpaceOrderAdapter extends BaseAdapter {
	Context ctx;
	List<OrderEntity> datas;
	/**
	 * Business index sent as orderType in the cancel and refund requests and passed to the payment
	 * screen. It also picks APARTMENT or SPACE in PayHelper and the apartment or space wording of
	 * some labels. It defaults to space orders.
	 */
	int index = 2;// 1 公寓 2 空间
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public SpaceOrderAdapter(Context ctx, List<OrderEntity> datas) {
		this.ctx = ctx;
		this.datas = datas;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .showImageOnLoading(R.drawable.transparent).cacheOnDisk(true).build();
	}

	/**
	 * Sets the business index and should be called before rows are bound or clicked. It neither
	 * refreshes the list nor changes the data.
	 */
	public void setData(int i) {
		index = i;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.order_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final OrderEntity item = datas.get(arg0);
		// 订单的状态，0表示新建1取消，2失败 3申请退款,4退款成功,5到期，6入住订单审核报名不通过
		final String orderState = item.getOrderState();
		// 支付的状态，0表示未支付,1表示支付成功,2退款,3取消预订
		final String orderPay = item.getOrderPay();
		// 0待审核，1审核通过，2审核未通过，
		final String orderAuditing = item.getOrderAuditing();


		holder.order_item_name.setText(item.getOrderName());
		holder.order_item_date.setText(ViewHelper
				.getDisplayDate(item.getOrderDate()));
		holder.order_item_time.setText(ViewHelper.getDisplayTime2(item.getOrderTime()));
		// Hides all three action buttons on every bind so a recycled row starts clean. Each branch
		// below then shows only what it needs.
		holder.refund.setVisibility(View.GONE);
		holder.cancel.setVisibility(View.GONE);
		holder.pay.setVisibility(View.GONE);
		// 复用的视图可能带着上一条订单的退款监听
		holder.refund.setOnClickListener(null);

		imageLoader.displayImage(Config.IMG_URL_PRE + item.getPic(), holder.image, options,
                new ImageListener());

		// orderType 区分轮播订单和长租订单并进行相应显示  0为长租订单  其他为轮播订单
		if(TextUtils.equals(item.getOrderType(), "0")){ //说明是长租订单，则进行审核结果的显示
			// Long-rent orders hide the auditing label by default. It is shown only for rent types
			// "1" and "3" with an auditing code of "0", "1" or "2". Any other combination leaves
			// the row with no action button.
			holder.tv_long_order.setVisibility(View.VISIBLE);
			holder.application.setVisibility(View.GONE);
			if (item.getRentType() != null) // 长租才有状态的显示
			{
				// 仅在入住申请和入驻续租申请才显示这三种状态
				if (item.getRentType().equals("1")
						|| item.getRentType().equals("3")) {
					if (item.getOrderAuditing() != null
							&& item.getOrderAuditing().equals("0")) {
						// 待审核状态
						holder.application.setVisibility(View.VISIBLE);
						holder.application.setText("待审核");
						holder.application.setTextColor(ctx.getResources().getColor(
								R.color.order_text));
						holder.application.setBackgroundResource(R.drawable.shape_cancel_order);

					} else if (item.getOrderAuditing() != null
							&& item.getOrderAuditing().equals("1")) {
						// 审核通过状态
						holder.application.setVisibility(View.VISIBLE);
						holder.application.setText("已审核");
						holder.application.setTextColor(ctx.getResources().getColor(
								R.color.order_text));
						holder.application.setBackgroundResource(R.drawable.shape_cancel_order);

					} else if (item.getOrderAuditing() != null
							&& item.getOrderAuditing().equals("2")) {
						// 不通过状态
						holder.application.setVisibility(View.VISIBLE);
						holder.application.setText("审核未通过");
						holder.application.setTextColor(ctx.getResources().getColor(
								R.color.text_888));
						holder.application.setBackgroundResource(R.drawable.shape_unable_btn);

					}
				}
			}
		}
		else{  // 说明是轮播订单，需要隐藏长租相关视图
			holder.tv_long_order.setVisibility(View.GONE);
			holder.application.setVisibility(View.GONE);
			// The order of these checks matters: the first matching branch wins. For example,
			// state "3" with pay "1" and auditing "1" is caught here by the earlier "已支付" branch,
			// which only requires auditing not to be "2".
			if (TextUtils.equals(orderState, "0") && TextUtils.equals(orderPay, "0")  //未支付
					&& (TextUtils.equals(orderAuditing, "0") || TextUtils.equals(orderAuditing, "1"))) {    // 待审核、已审核
				holder.cancel.setVisibility(View.VISIBLE);
				holder.pay.setVisibility(View.VISIBLE);

				// The cancel and pay listeners are set only when the buttons are visible. A
				// recycled row that takes another branch hides these buttons again, so their old
				// listeners cannot fire.
				holder.cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// AppUtil.isFastClick screens out repeated taps, so rapid taps do not
						// stack up dialogs or payment screens.
						if(!AppUtil.isFastClick()) {
							ConfirmDialog confirm = new ConfirmDialog(ctx,
									new ConfirmDialog.OnConfirmEvent() {
										@Override
										public void onConfirm() {

											orderCancel(item);

										}

										@Override
										public void onCancel() {
										}
									});
							confirm.show();
							// The dialog text is set after show().
							confirm.setContentText("确定要取消订单吗？");
						}
					}
				});

				holder.pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(!AppUtil.isFastClick()) {
                            double price = 0.0;
                            try {
                                // A missing or non-numeric price is caught and leaves the payment
                                // amount at 0.0.
                                price = Double.parseDouble(item.getPrice());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // PayHelper's static fields hold the pending payment for the payment
                            // flow, and the same values also go as Intent extras.
                            PayHelper.payPrice = price;
                            PayHelper.orderId = item.getOrderId();
                            if(1 == index)
                                 PayHelper.payBusiness = PayHelper.PayBusiness.APARTMENT;
                            else
                                PayHelper.payBusiness = PayHelper.PayBusiness.SPACE;

                            Intent itn = new Intent(ctx, ChooseModeAct.class);
                            itn.putExtra("payPrice", price);
                            itn.putExtra("tabIndex", index);// 公寓订单index = 1
                            // 空间订单index = 2
                            itn.putExtra("orderId", item.getOrderId());
                            // orderType is sent as a string ("1" or "2"), unlike the int tabIndex.
                            itn.putExtra("orderType", index + "");
                            itn.putExtra("fromType", "1");
                            ctx.startActivity(itn);
                        }
					}
				});

			} else if (TextUtils.equals(orderState, "1") && TextUtils.equals(orderPay, "0") //已取消
					&& (TextUtils.equals(orderAuditing, "0") || TextUtils.equals(orderAuditing, "1"))) {    // 待审核、已审核
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText("已取消");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);

			} else if (TextUtils.equals(orderState, "5") && TextUtils.equals(orderPay, "0") && TextUtils.equals(orderAuditing, "0")) {     //未支付  已到期
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText("已取消");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);

			} else if (TextUtils.equals(orderState, "0") && TextUtils.equals(orderPay, "1") && !TextUtils.equals(orderAuditing, "2")) {  // 已支付  未审核失败  未取消
				// The only branch with a live refund action. It shows when the order is new and
				// paid and auditing is anything but "2", including null.
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText("申请退款");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.order_text));
				holder.refund.setBackgroundResource(R.drawable.shape_cancel_order);
				holder.refund.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(!AppUtil.isFastClick()){
							ConfirmDialog confirm = new ConfirmDialog(ctx, new ConfirmDialog.OnConfirmEvent() {
								@Override
								public void onConfirm() {
									orderRefund(item);
								}

								@Override
								public void onCancel() {

								}
							});
							confirm.show();
							confirm.setContentText("确定要申请退款吗");
						}
					}
				});

			} else if (TextUtils.equals(orderState, "6") && TextUtils.equals(orderPay, "1") && TextUtils.equals(orderAuditing, "2")) {   // 已支付   已审核未通过状态下
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText("审核失败");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			}  else if (TextUtils.equals(orderState, "3") && TextUtils.equals(orderPay, "1") && !TextUtils.equals(orderAuditing, "2")) {   // 已支付
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText("已支付");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			}else if (TextUtils.equals(orderState, "4") && TextUtils.equals(orderPay, "2")) {   // 已退款
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText("已退款");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "7") && TextUtils.equals(orderPay, "1") || (TextUtils.equals(orderState, "1") && TextUtils.equals(orderPay, "3"))) {   // 退款失败
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText("退款失败");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "3") && TextUtils.equals(orderPay, "1") && TextUtils.equals(orderAuditing, "1")) {   // 待入住
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText(1==index?"待入住":"已支付");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else if (TextUtils.equals(orderState, "6") && TextUtils.equals(orderPay, "1") && TextUtils.equals(orderAuditing, "1")) {   // 入住失败
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText(1==index?"入住失败":"入驻失败");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			}else if (TextUtils.equals(orderState, "9") && TextUtils.equals(orderPay, "1") && TextUtils.equals(orderAuditing, "1")) {   // 已入住
				holder.refund.setVisibility(View.VISIBLE);
				holder.refund.setText(1==index?"已入住":"已入驻");

				holder.refund.setTextColor(ctx.getResources().getColor(
						R.color.text_888));
				holder.refund.setBackgroundResource(R.drawable.shape_unable_btn);
			} else {
				holder.refund.setVisibility(View.GONE);
				holder.cancel.setVisibility(View.GONE);
				holder.pay.setVisibility(View.GONE);
			}
		}

		return view;
	}

	/**
	 * Posts a cancel for one order with the token, the orderId and the index as orderType. On
	 * success it sets the state to "1" locally and redraws. With pay "0" and auditing "0" or "1",
	 * the row then shows the disabled "已取消" label.
	 */
	private void orderCancel(final OrderEntity item) {
		LogUtil.e("requestData", "id===" + item.getOrderId());
		AjaxParams params = HttpParamsBuilder.begin().addToken()
				.add("orderId", item.getOrderId()).add("orderType", index)
				.end();
		new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				ToastUtil.show(ctx, "取消成功");
				item.setOrderState("1");
				notifyDataSetChanged();
			}
		}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.CANCEL_ORDER, params);

	}

	/**
	 * Posts a refund request. On success it sets the state to "3" and redraws. With pay "1" and
	 * auditing not "2", the row then matches the "已支付" branch, so the refund button is disabled.
	 */
	private void orderRefund(final OrderEntity item) {
		AjaxParams params = HttpParamsBuilder.begin().addToken()
				.add("orderId", item.getOrderId()).add("orderType", index)
				.end();
		new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				ToastUtil.show(ctx, "申请成功，已进入退款流程，请耐心等待");
				item.setOrderState("3");
				notifyDataSetChanged();
			}
		}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.ORDER_REFUND, params);

	}

    /**
     * Caches the row's child views once per inflated row. The cancel button's text is fixed here
     * because it never changes between binds.
     */
    class ViewHolder {
		TextView order_item_name, order_item_time, order_item_date,tv_long_order;
		ImageView image;
		Button cancel, pay, refund,application;

		public ViewHolder(View view) {
			application = (Button) view.findViewById(R.id.application);
			order_item_name = (TextView) view
					.findViewById(R.id.order_item_name);
			order_item_time = (TextView) view
					.findViewById(R.id.order_item_time);
			image = (ImageView) view.findViewById(R.id.image);
			order_item_date = (TextView) view
					.findViewById(R.id.order_item_date);
			cancel = (Button) view.findViewById(R.id.cancel);
			pay = (Button) view.findViewById(R.id.pay);
			refund = (Button) view.findViewById(R.id.refund);
			cancel.setText("取消订单");
			tv_long_order = (TextView) view.findViewById(R.id.tv_long_order);
		}
	}

}
