/*
 * Shows OrderInfoDetailBean orders in item_order_list rows and turns clicks into callbacks.
 * getView reuses rows through a ViewHolder tag, stamps each clickable control with the row
 * position and attaches the one shared onClickListener. It then switches controls between the pay
 * layout and the finished layout by the order's state string, and binds shop name, title, price
 * and image. On a click, onClickListener reads the position back from the control's tag and hands
 * the item, position and view to the listener registered through setListViewViewListener; until
 * one is set, clicks do nothing.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.OrderInfoDetailBean;
import com.brisara.newcar.inter.OnListViewViewClickListener;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.StringUtils;

/**
 * Binds OrderInfoDetailBean orders to item_order_list rows and forwards clicks on the pay, delete and
 * buy-again controls to an OnListViewViewClickListener.
 */
public class OrderListAdapter extends MyBaseAdapter<OrderInfoDetailBean> {
	private Context context;

	/**
	 * Receives the pay, delete and buy-again clicks; it can be set or replaced at any time, since
	 * onClick reads the field when the click happens.
	 */
	private OnListViewViewClickListener listener;
	public void setListViewViewListener(OnListViewViewClickListener listener) {
		this.listener = listener;
	}
	public OrderListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_order_list, null);
			holder.tv_sj_name = (TextView) convertView.findViewById(R.id.tv_sj_name);
			holder.tv_state_pay = (TextView) convertView.findViewById(R.id.tv_state_pay);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price_order = (TextView) convertView.findViewById(R.id.tv_price_order);
			holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
			holder.ll_order_finish = (LinearLayout) convertView.findViewById(R.id.ll_order_finish);
			holder.ll_state = (LinearLayout) convertView.findViewById(R.id.ll_state);
			holder.iv_finish = (ImageView) convertView.findViewById(R.id.iv_finish);
			holder.iv_delect = (ImageView) convertView.findViewById(R.id.iv_delect);
			holder.tv_buy_again = (TextView) convertView.findViewById(R.id.tv_buy_again);
			holder.tv_delect = (TextView) convertView.findViewById(R.id.tv_delect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions are re-stamped on every bind because recycled rows move between positions;
		// without this a click would report the row's old position.
		holder.tv_buy.setTag(position);
		holder.tv_delect.setTag(position);
		holder.iv_delect.setTag(position);
		holder.tv_buy_again.setTag(position);
		// Setting the same listener again on each bind keeps fresh rows wired and changes nothing
		// for recycled ones.
		holder.iv_delect.setOnClickListener(onClickListener);
		holder.tv_buy.setOnClickListener(onClickListener);
        holder.tv_delect.setOnClickListener(onClickListener);
        holder.tv_buy_again.setOnClickListener(onClickListener);
		OrderInfoDetailBean orderInfoDetailBean = getDataList().get(position);
		if(!StringUtils.isEmpty(orderInfoDetailBean.getS_name())){
		    holder.tv_sj_name.setText(orderInfoDetailBean.getS_name());
		}else{
		    holder.tv_sj_name.setText("");
		}
		String state = orderInfoDetailBean.getState();
		// State "2" shows the pending-payment controls (the pay button, the delete text and the
		// state label set to "等待付款") and hides the finished section and buy-again.
		if(!StringUtils.isEmpty(state) && state.equals("2")){
			holder.ll_state.setVisibility(View.VISIBLE);
			holder.tv_buy.setVisibility(View.VISIBLE);
			holder.tv_state_pay.setVisibility(View.VISIBLE);
			holder.tv_delect.setVisibility(View.VISIBLE);
			holder.ll_order_finish.setVisibility(View.GONE);
			holder.tv_buy_again.setVisibility(View.GONE);
			holder.tv_state_pay.setText("等待付款");
		}
		// State "1" shows the finished section and buy-again and hides the pay, delete-text and
		// state controls; the two checks exclude each other, so at most one of them runs per bind.
		if(!StringUtils.isEmpty(state) && state.equals("1")){
			holder.ll_state.setVisibility(View.GONE);
			holder.tv_state_pay.setVisibility(View.GONE);
			holder.tv_buy.setVisibility(View.GONE);
			holder.ll_order_finish.setVisibility(View.VISIBLE);
			holder.tv_buy_again.setVisibility(View.VISIBLE);
			holder.tv_delect.setVisibility(View.GONE);
		}
		if(!StringUtils.isEmpty(orderInfoDetailBean.getC_name())){
		    holder.tv_title.setText(orderInfoDetailBean.getC_name());
		}else{
		    holder.tv_title.setText("");
		}
		if(!StringUtils.isEmpty(orderInfoDetailBean.getC_price())){
		    holder.tv_price_order.setText(orderInfoDetailBean.getC_price());
		}else{
		    holder.tv_price_order.setText("");
		}
		if(!StringUtils.isEmpty(orderInfoDetailBean.getC_img())){
		    PicassoUtils.setImage(context, orderInfoDetailBean.getC_img(), holder.iv_title);
		}else{
		    PicassoUtils.clear(context, holder.iv_title);
		}

		return convertView;
	}

	/**
	 * 监听条目中的点击控件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All four controls forward in the same way; the listener tells them apart by the view
			// it receives, for example by its id.
			switch (v.getId()) {
				case R.id.tv_buy:
					int position = (int) v.getTag();
					// The bounds check drops a click whose tag points past the current item count,
					// such as a tag of 5 after the list shrank to 4 items, and the -1 test skips
					// that marker value.
					if (listener != null && position != -1 && position < getCount()) {
						listener.onClick(getItem(position), position, v);
					}
					break;
				case R.id.tv_buy_again:
					int position_buy_again = (int) v.getTag();
					if (listener != null && position_buy_again != -1 && position_buy_again < getCount()) {
						listener.onClick(getItem(position_buy_again), position_buy_again, v);
					}
					break;
				case R.id.tv_delect:
					int position_di = (int) v.getTag();
					if (listener != null && position_di != -1 && position_di < getCount()) {
						listener.onClick(getItem(position_di), position_di, v);
					}
					break;
				case R.id.iv_delect:
					int position_del = (int) v.getTag();
					if (listener != null && position_del != -1 && position_del < getCount()) {
						listener.onClick(getItem(position_del), position_del, v);
					}
					break;
			}
		}
	};

	class ViewHolder {
		TextView tv_sj_name;
		TextView tv_state_pay;
		TextView tv_title;
		TextView tv_price_order;
		TextView tv_buy;
		ImageView iv_title;
		LinearLayout ll_order_finish;
		LinearLayout ll_state;
		ImageView iv_finish;
		ImageView iv_delect;
		TextView tv_buy_again;
		TextView tv_delect;
	}

}
