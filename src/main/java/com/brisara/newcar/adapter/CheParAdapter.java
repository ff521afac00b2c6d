/*
 * Binds ParsSignBean items to rows that each show a config name and its display value. A row whose
 * value is exactly "s标配 -无配置" gets a gray background, and every other row has its background
 * removed. The layout is the same item_car_pars row that the colour adapter uses.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.ParsSignBean;
import com.brisara.newcar.utils.StringUtils;

public class CheParAdapter extends MyBaseAdapter<ParsSignBean> {
    private Context context;

    public CheParAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_car_pars, null);

            holder.tv_par_name = (TextView) convertView.findViewById(R.id.tv_par_name);
            holder.tv_par_value = (TextView) convertView.findViewById(R.id.tv_par_value);
            holder.ll_pars = (LinearLayout) convertView.findViewById(R.id.ll_pars);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ParsSignBean parsSignBean = getDataList().get(position);
        holder.tv_par_name.setText(parsSignBean.getConfig_name());
        holder.tv_par_value.setText(parsSignBean.getDisplay_val());

        // The value is read back from the TextView and trimmed, so a value with surrounding spaces
        // still matches.
        String valueString = holder.tv_par_value.getText().toString().trim();
        if (!StringUtils.isEmpty(valueString)) {
            // Only this exact string turns the row gray.
            if (valueString.equals("s标配 -无配置")) {
                holder.ll_pars.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg_color));
            } else {
                // Clears the background so a recycled row that was gray before does not stay gray.
                holder.ll_pars.setBackgroundResource(0);
            }
        } else {
            holder.ll_pars.setBackgroundResource(0);
        }
        return convertView;
    }


    class ViewHolder {
        TextView tv_par_name;
        TextView tv_par_value;
        LinearLayout ll_pars;
    }

}
