/*
 * Fills item_hot_info rows from CarDetailBean items held by the MyBaseAdapter parent. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and on
 * every call rebinds the item at that position: its picture, name, current price, struck-through
 * second price and remaining count. The Context passed to the constructor is kept for inflating
 * rows and for PicassoUtils image loading.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.CarDetailBean;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.StringUtils;

public class HotAdapter extends MyBaseAdapter<CarDetailBean> {

	private Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for inflation and findViewById; a recycled convertView hands back
		// its ViewHolder through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_hot_info, null);
			holder.iv_car_pic = (ImageView) convertView.findViewById(R.id.iv_car_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
			holder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
			holder.tv_noumber = (TextView) convertView.findViewById(R.id.tv_noumber);
			holder.view = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarDetailBean carDetailBean = getDataList().get(position);
		String path = carDetailBean.getList_img().getPath();
		// A recycled row is cleared of the fields this item lacks.
		if (!StringUtils.isEmpty(path)) {
			PicassoUtils.setImage(context, path, holder.iv_car_pic);
		} else {
			PicassoUtils.clear(context, holder.iv_car_pic);
		}
		String name = carDetailBean.getM_name();
		if (!StringUtils.isEmpty(name)) {
			holder.tv_title.setText(name);
		} else {
			holder.tv_title.setText("");
		}
		if (!StringUtils.isEmpty(carDetailBean.getPrice())) {
			// A price of "12.5" shows as "¥12.5万".
			holder.tv_price1.setText("¥" + carDetailBean.getPrice() + "万");
		} else {
			holder.tv_price1.setText("");
		}
		if (!StringUtils.isEmpty(carDetailBean.getSmrp())) {
			// The strike-through bit is ORed into the view's existing paint flags, so any other
			// flags already set on it stay set.
			holder.tv_price2.setPaintFlags(holder.tv_price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_price2.setText("¥" + carDetailBean.getSmrp() + "万");
		} else {
			holder.tv_price2.setText("");
		}
		if (!StringUtils.isEmpty(carDetailBean.getNumber())) {
			// A number of "3" shows as "仅剩3台".
			holder.tv_noumber.setText("仅剩" + carDetailBean.getNumber() + "台");
		} else {
			holder.tv_noumber.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_car_pic;
		TextView tv_title;
		TextView tv_price1;
		TextView tv_price2;
		TextView tv_noumber;
		View view;
	}

	public HotAdapter(Context context) {
		super(context);
		this.context = context;
	}

}
