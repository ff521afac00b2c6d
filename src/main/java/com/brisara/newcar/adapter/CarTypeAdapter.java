/*
 * Binds CarTypeDetailBean items to car-type rows. Each row shows an image, a full version name, a
 * guide price and a remaining count. The only clickable part of a row is tv_xundj, and a tap
 * passes the item and position to an optional OnListViewViewClickListener. Rows are recycled
 * through a ViewHolder stored in the view's tag.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.CarTypeDetailBean;
import com.brisara.newcar.inter.OnListViewViewClickListener;
import com.brisara.newcar.utils.PicassoUtils;
import com.brisara.newcar.utils.StringUtils;

public class CarTypeAdapter extends MyBaseAdapter<CarTypeDetailBean> {
    private Context context;
    private OnListViewViewClickListener listener;

    public CarTypeAdapter(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Optional, because the click handler checks it for null before calling.
     */
    public void setListViewViewListener(OnListViewViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_car_type, null);

            holder.tv_cartype_title = (TextView) convertView.findViewById(R.id.tv_cartype_title);
            holder.tv_cartype_zdj = (TextView) convertView.findViewById(R.id.tv_cartype_zdj);
            holder.tv_xundj = (TextView) convertView.findViewById(R.id.tv_xundj);
            holder.iv_car_pic = (ImageView) convertView.findViewById(R.id.iv_car_pic);
            holder.tv_cartype_sl = (TextView) convertView.findViewById(R.id.tv_cartype_sl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is re-tagged on each bind, so a recycled row's click reports the item it
        // currently shows.
        holder.tv_xundj.setTag(position);
        holder.tv_xundj.setOnClickListener(onClickListener);

        CarTypeDetailBean carTypeDetailBean = getDataList().get(position);
        String name = carTypeDetailBean.getVersion_full_name();
        String price = carTypeDetailBean.getMsrp();
        // The image path is read from the bean's list image object.
        String path = carTypeDetailBean.getList_img().getPath();
        String number = carTypeDetailBean.getNumber();

        // An empty field clears its view, so a recycled row keeps nothing of its last item.
        if (!StringUtils.isEmpty(path)) {
            // The image is loaded through PicassoUtils. An empty path clears the ImageView
            // instead, so it does not keep a previous item's picture.
            PicassoUtils.setImage(context, path, holder.iv_car_pic);
        } else {
            PicassoUtils.clear(context, holder.iv_car_pic);
        }
        if (!StringUtils.isEmpty(name)) {
            holder.tv_cartype_title.setText(name);
        } else {
            holder.tv_cartype_title.setText("");
        }
        if (!StringUtils.isEmpty(price)) {
            // E.g. a price of "25.8" displays as 厂商指导价：25.8万.
            holder.tv_cartype_zdj.setText("厂商指导价：" + price + "万");
        } else {
            holder.tv_cartype_zdj.setText("");
        }
        if (!StringUtils.isEmpty(number)) {
            // E.g. a number of "3" displays as 剩余数量：3.
            holder.tv_cartype_sl.setText("剩余数量：" + number);
        } else {
            holder.tv_cartype_sl.setText("");
        }

        return convertView;
    }


    /**
     * Shared by every row. It reads the position from the tag set in getView.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_xundj:
                    int position = (Integer) v.getTag();
                    // Ignores the click if no listener is set or the position is -1 or out of
                    // range for the current data.
                    if (listener != null && position != -1 && position < getCount()) {
                        listener.onClick(getItem(position), position, v);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Views of one row, found once at inflation and reused while recycling.
     */
    class ViewHolder {
        TextView tv_cartype_title;
        TextView tv_cartype_zdj;
        TextView tv_xundj;
        TextView tv_cartype_sl;
        ImageView iv_car_pic;
    }
}
