/*
 * Binds CarDetailBean items to car list rows showing an image, a name, a guide price, a remaining
 * count and a deposit. Each field is cleared when the item lacks it, and the deposit view is
 * hidden instead, so recycled rows do not show stale data. The adapter handles no clicks. Holders
 * are cached in the row's tag.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.CarDetailBean;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.StringUtils;

public class FindCarAdapter extends MyBaseAdapter<CarDetailBean> {
    private Context context;

    public FindCarAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_sign_info, null);

            // The holder's names differ from the layout ids; e.g. tv_name is bound to tv_name_sj
            // and shows the price.
            holder.img_left = (ImageView) convertView.findViewById(R.id.iv_car_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_sj);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_sj);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address_sj);
            holder.tv_bt = (TextView) convertView.findViewById(R.id.tv_bt);
            holder.view = convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This view is made visible on every bind, so no row ends up hiding it.
        holder.view.setVisibility(View.VISIBLE);
        CarDetailBean carDetailBean = getDataList().get(position);
        String path = carDetailBean.getList_img().getPath();

        String name = carDetailBean.getM_name();
        String interval = carDetailBean.getInterval();
        String number = carDetailBean.getNumber();
        String deposit = carDetailBean.getDeposit();

        // A recycled row is cleared of the fields this item lacks.
        if (!StringUtils.isEmpty(path)) {
            PicassoUtils.setImage(context, path, holder.img_left);
        } else {
            PicassoUtils.clear(context, holder.img_left);
        }
        if (!StringUtils.isEmpty(name)) {
            holder.tv_title.setText(name);
        } else {
            holder.tv_title.setText("");
        }
        if (!StringUtils.isEmpty(interval)) {
            // E.g. an interval of "20-25" displays as 厂家指导价：20-25万 in a fixed text colour.
            holder.tv_name.setText("厂家指导价：" + interval + "万");
            holder.tv_name.setTextColor(Color.parseColor("#D41719"));
        } else {
            holder.tv_name.setText("");
        }
        if (!StringUtils.isEmpty(number)) {
            // E.g. a number of "3" displays as 仅剩3台.
            holder.tv_address.setText("仅剩" + number + "台");
        } else {
            holder.tv_address.setText("");
        }
        if (!StringUtils.isEmpty(deposit)) {
            holder.tv_bt.setText("定金：\u00A5" + deposit);
            holder.tv_bt.setVisibility(View.VISIBLE);
        } else {
            // Without a deposit, the view is hidden rather than emptied.
            holder.tv_bt.setVisibility(View.GONE);
        }

        return convertView;
    }


    class ViewHolder {
        ImageView img_left;
        TextView tv_title, tv_name, tv_address, tv_bt;
        View view;
    }

}
