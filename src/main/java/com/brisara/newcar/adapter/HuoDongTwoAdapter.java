/*
 * Fills item_hd_lv rows from HuoDongDetailBean items held by MyBaseAdapter. getView builds or
 * reuses a row through a ViewHolder stored in the row's tag, then binds the list image path, name
 * and d_price of the item at that position, clearing any view whose value is empty. The
 * constructor's Context serves both row inflation and PicassoUtils loading.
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

public class HuoDongTwoAdapter extends MyBaseAdapter<HuoDongDetailBean>{
    private Context context;

    public HuoDongTwoAdapter(Context context) {
	super(context);
	this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder ;
	// A null convertView means a fresh row, so the layout is inflated and its views are looked up
	// once; otherwise the cached holder is read back from the tag.
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = View.inflate(context, R.layout.item_hd_lv, null);
	    holder.tv_title_ms = (TextView) convertView.findViewById(R.id.tv_title_ms);
	    holder.tv_price_ms = (TextView) convertView.findViewById(R.id.tv_price_ms);
	    holder.tv_ms = (TextView) convertView.findViewById(R.id.tv_ms);
	    holder.img_ms = (ImageView) convertView.findViewById(R.id.img_ms);
	    convertView.setTag(holder);
	}else{
	    holder = (ViewHolder) convertView.getTag();
	}
	HuoDongDetailBean huoDongDetailBean = getDataList().get(position);
	String path = huoDongDetailBean.getList_img().getPath();
	// An empty path, name or price clears that view, so a recycled row keeps nothing of its last item.
	if(!StringUtils.isEmpty(path)){
	    PicassoUtils.setImage(context, path, holder.img_ms);
	}else{
	    PicassoUtils.clear(context, holder.img_ms);
	}
	String name = huoDongDetailBean.getC_name();
	if(!StringUtils.isEmpty(name)){
	    holder.tv_title_ms.setText(name);
	}else{
	    holder.tv_title_ms.setText("");
	}
	String price = huoDongDetailBean.getD_price();
	if(!StringUtils.isEmpty(price)){
	    // A price of "150" reads "钻石：150".
	    holder.tv_price_ms.setText("钻石："+price);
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
