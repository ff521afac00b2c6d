/*
 * Fills item_market_lv rows from HuoDongDetailBean items. getView inflates a row only when no
 * recycled view is given and caches its child views in a ViewHolder set as the row's tag. It then
 * binds the item's image, name and price, resetting each view whose value is missing. The Context
 * from the constructor is reused for inflation and for PicassoUtils.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.HuoDongDetailBean;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.StringUtils;

public class MarketAdapter extends MyBaseAdapter<HuoDongDetailBean> {
	private Context context;

	public MarketAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored with setTag, so later calls with this recycled row skip
		// findViewById and read it back with getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_market_lv, null);
			holder.tv_title_ms = (TextView) convertView.findViewById(R.id.tv_title_ms);
			holder.tv_price_ms = (TextView) convertView.findViewById(R.id.tv_price_ms);
			holder.tv_ms = (TextView) convertView.findViewById(R.id.tv_ms);
			holder.img_ms = (ImageView) convertView.findViewById(R.id.img_ms);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is fetched fresh on each call, since a recycled row may have shown a different
		// position before.
		HuoDongDetailBean huoDongDetailBean = getDataList().get(position);
		// getList_img() is checked for null before its path is read, so an item without an image
		// object binds with the picture cleared.
		if(huoDongDetailBean.getList_img()!=null && !StringUtils.isEmpty(huoDongDetailBean.getList_img().getPath())){
		    PicassoUtils.setImage(context, huoDongDetailBean.getList_img().getPath(), holder.img_ms);
		}else{
		    PicassoUtils.clear(context, holder.img_ms);
		}
		// An empty name or price clears that view; a price of "200" reads "钻石：200".
		if(!StringUtils.isEmpty(huoDongDetailBean.getC_name())){
		    holder.tv_title_ms.setText(huoDongDetailBean.getC_name());
		}else{
		    holder.tv_title_ms.setText("");
		}
		if(!StringUtils.isEmpty(huoDongDetailBean.getD_price())){
		    holder.tv_price_ms.setText("钻石：" + huoDongDetailBean.getD_price());
		}else{
		    holder.tv_price_ms.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title_ms;
		TextView tv_price_ms;
		TextView tv_ms;
		ImageView img_ms;
	}

}
