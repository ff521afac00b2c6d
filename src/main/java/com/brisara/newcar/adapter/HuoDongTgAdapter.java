/*
 * Fills item_tg_lv rows from HuoDongDetailBean items held by MyBaseAdapter. getView inflates a row
 * once and caches its views in a ViewHolder kept as the row's tag. It then sets the image from the
 * item's list image path, the name and the price.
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

public class HuoDongTgAdapter extends MyBaseAdapter<HuoDongDetailBean>{
    private Context context;

    public HuoDongTgAdapter(Context context) {
	super(context);
	this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder ;
	// Inflation and view lookup happen only for a new row; a recycled row reuses the holder read
	// from its tag.
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = View.inflate(context, R.layout.item_tg_lv, null);
	    holder.tv_title_ms = (TextView) convertView.findViewById(R.id.tv_title_ms);
	    holder.tv_price_ms = (TextView) convertView.findViewById(R.id.tv_price_ms);
	    holder.tv_ms = (TextView) convertView.findViewById(R.id.tv_ms);
	    holder.img_ms = (ImageView) convertView.findViewById(R.id.img_ms);
	    convertView.setTag(holder);
	}else{
	    holder = (ViewHolder) convertView.getTag();
	}
	HuoDongDetailBean huoDongDetailBean = getDataList().get(position);
	PicassoUtils.setImage(context, huoDongDetailBean.getList_img().getPath(), holder.img_ms);
	holder.tv_title_ms.setText(huoDongDetailBean.getC_name());
	// A d_price of "200" shows as "钻石：200".
	holder.tv_price_ms.setText("钻石："+huoDongDetailBean.getD_price());
	return convertView;
    }

    class ViewHolder {
	TextView tv_title_ms;
	TextView tv_price_ms;
	TextView tv_ms;
	ImageView img_ms;
    }




}
