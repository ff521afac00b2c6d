/*
 * Binds CarColorBean items into the shared item_car_pars row layout, showing a colour name and a
 * swatch in place of a text value. The value text and the line are hidden, and the colour view is
 * shown. The stored hex value, prefixed with "#", becomes the swatch colour.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.CarColorBean;
import com.brisara.newcar.utils.StringUtils;

public class CheParColorAdapter extends MyBaseAdapter<CarColorBean> {
    private Context context;

    public CheParColorAdapter(Context context) {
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
            holder.view_color = convertView.findViewById(R.id.view_color);
            holder.view_line = convertView.findViewById(R.id.view_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarColorBean carColorBean = getDataList().get(position);
        holder.tv_par_name.setText(carColorBean.getColorKey());
        // The layout is shared with the text parameter rows, so the value text and the divider are
        // hidden here and the swatch is shown.
        holder.tv_par_value.setVisibility(View.GONE);
        holder.view_line.setVisibility(View.GONE);
        holder.view_color.setVisibility(View.VISIBLE);
        // The value is trimmed before use, so surrounding spaces do not reach parseColor.
        String valueString = carColorBean.getColorValue().trim();
        if (!StringUtils.isEmpty(valueString)) {
            // The value is stored without "#", e.g. "FF0000" becomes "#FF0000". Color.parseColor
            // throws IllegalArgumentException if the result is not a format it accepts.
            holder.view_color.setBackgroundColor(Color.parseColor("#" + valueString));
        } else {
            // An empty value removes the swatch background, so a recycled row does not keep the
            // previous colour.
            holder.view_color.setBackgroundResource(0);
        }
        return convertView;
    }


    class ViewHolder {
        TextView tv_par_name;
        TextView tv_par_value;
        LinearLayout ll_pars;
        View view_line;
        View view_color;
    }

}
