/*
 * Binds recharge-history rows to item_cz_list. getView reads the CzDetailTwoBean at the given
 * position and fills one row with its name, amount and date.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.CzDetailTwoBean;
import com.brisara.newcar.utils.StringUtils;

/**
 * 充值记录列表：每条 CzDetailTwoBean 显示为一行 item_cz_list（名称、金额、时间）。
 */
public class CzListAdapter extends MyBaseAdapter<CzDetailTwoBean> {

	private Context context;

	public CzListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for a new row. A recycled row brings back its
		// holder from setTag, which saves the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_cz_list, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CzDetailTwoBean czDetailTwoBean = getDataList().get(position);
		// All three texts are reset first, so an empty field in this record never shows text left
		// over from the row's earlier record.
		holder.tv_name.setText("");
		holder.tv_price.setText("");
		holder.tv_time.setText("");
		if (!StringUtils.isEmpty(czDetailTwoBean.getC_name())) {
			holder.tv_name.setText(czDetailTwoBean.getC_name());
		}
		if (!StringUtils.isEmpty(czDetailTwoBean.getC_price())) {
			// An amount of "50" displays as ¥50. An empty or null amount stays blank.
			holder.tv_price.setText("¥" + czDetailTwoBean.getC_price());
		}
		if (!StringUtils.isEmpty(czDetailTwoBean.getC_date())) {
			holder.tv_time.setText(czDetailTwoBean.getC_date());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_price;
		TextView tv_time;
	}

}
