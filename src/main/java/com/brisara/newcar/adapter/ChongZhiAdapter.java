/*
 * Binds recharge options to grid cells. getView reads the ChongZhiBean at the given position from
 * the list held by MyBaseAdapter and fills one item_gv_chongzhi cell with its image, name and
 * price.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.ChongZhiBean;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.StringUtils;

/**
 * 充值选项网格：每个 ChongZhiBean 显示为一格 item_gv_chongzhi（图片、名称、价格）。
 */
public class ChongZhiAdapter extends MyBaseAdapter<ChongZhiBean> {

	private Context context;

	public ChongZhiAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no cell is free to recycle, so the layout is inflated and its
		// three views are looked up once. A recycled cell gets the same holder back from its tag
		// instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_gv_chongzhi, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChongZhiBean chongZhiBean = getDataList().get(position);
		// 复用的格子先清空，避免显示上一个选项的内容
		holder.tv_name.setText("");
		holder.tv_price.setText("");
		// An empty image path cancels any pending Picasso load on this view and blanks it, so a
		// recycled cell does not keep the previous option's picture.
		if (!StringUtils.isEmpty(chongZhiBean.getC_img())) {
			PicassoUtils.setImage(context, chongZhiBean.getC_img(), holder.img);
		} else {
			PicassoUtils.clear(context, holder.img);
		}
		if (!StringUtils.isEmpty(chongZhiBean.getC_name())) {
			holder.tv_name.setText(chongZhiBean.getC_name());
		}
		// A price of "30" shows as ¥30. An empty price leaves the text blank from the reset above.
		if (!StringUtils.isEmpty(chongZhiBean.getC_price())) {
			holder.tv_price.setText("¥" + chongZhiBean.getC_price());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tv_name;
		TextView tv_price;
	}

}
