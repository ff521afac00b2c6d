/*
 * Binds a list of AddressDetailBean items to address rows. Each row shows the name, the phone, the
 * joined address and a default-state label. Taps on a row's default label, its edit text and its
 * delete text all go to one OnListViewViewClickListener. That listener receives the item, its
 * position and the tapped view, and it tells the three actions apart by the view's id. Rows are
 * recycled through a ViewHolder kept in the row's tag.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisara.newcar.R;
import com.brisara.newcar.entity.AddressDetailBean;
import com.brisara.newcar.inter.OnListViewViewClickListener;

public class AddressListAdapter extends MyBaseAdapter<AddressDetailBean> {
    private Context context;
    /**
     * Overwritten on every getView call, so it holds whichever item was bound last.
     */
    private AddressDetailBean addressDetailBean;
    private OnListViewViewClickListener listener;

    public AddressListAdapter(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * The listener may be left unset, in which case row clicks are ignored.
     */
    public void setListViewViewListener(OnListViewViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle. Otherwise the holder saved
        // in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_address_list, null);

            holder.tv_add_name = (TextView) convertView.findViewById(R.id.tv_add_name);
            holder.tv_add_phone = (TextView) convertView.findViewById(R.id.tv_add_phone);
            holder.tv_add_detail = (TextView) convertView.findViewById(R.id.tv_add_detail);
            holder.tv_add_isone = (TextView) convertView.findViewById(R.id.tv_add_isone);
            holder.tv_add_bianji = (TextView) convertView.findViewById(R.id.tv_add_bianji);
            holder.tv_add_delete = (TextView) convertView.findViewById(R.id.tv_add_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position tags are rewritten on every bind, so a recycled row reports its current
        // position rather than the one it first showed.
        holder.tv_add_isone.setTag(position);
        holder.tv_add_delete.setTag(position);
        holder.tv_add_bianji.setTag(position);
        // The same shared listener is reattached on each bind, and it reads the position from the
        // clicked view's tag.
        holder.tv_add_bianji.setOnClickListener(onClickListener);
        holder.tv_add_isone.setOnClickListener(onClickListener);
        holder.tv_add_delete.setOnClickListener(onClickListener);

        addressDetailBean = getDataList().get(position);
        holder.tv_add_name.setText(addressDetailBean.getTrue_name());
        holder.tv_add_phone.setText(addressDetailBean.getPhone());
        // The parts are joined with no separator, e.g. province "A", city "B", region "C" and
        // address "D" become "ABCD".
        holder.tv_add_detail.setText(addressDetailBean.getProvince() + addressDetailBean.getCity() + addressDetailBean.getRegion() + addressDetailBean.getAddress());
        String state = addressDetailBean.getState();
        // State "1" shows the default-address label with the selected icon. State "2" shows the
        // set-as-default label with the unselected icon.
        if (state.equals("1")) {
            holder.tv_add_isone.setText("默认地址");
            Drawable left = context.getResources().getDrawable(R.drawable.add_is_moren);
            // setCompoundDrawables needs explicit bounds, so the drawable is given its own minimum
            // size first.
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            holder.tv_add_isone.setCompoundDrawables(left, null, null, null);
        }
        if (state.equals("2")) {
            holder.tv_add_isone.setText("设为默认");
            Drawable left = context.getResources().getDrawable(R.drawable.add_no_moren);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            holder.tv_add_isone.setCompoundDrawables(left, null, null, null);
        }

        return convertView;
    }

    /**
     * Handles the three row buttons the same way. The receiver decides the action from v.getId().
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_add_isone:
                    int position = (Integer) v.getTag();
                    // Skips the call when no listener is set or the tagged position is -1 or not
                    // below getCount(), for example after the list has shrunk.
                    if (listener != null && position != -1 && position < getCount()) {
                        listener.onClick(getItem(position), position, v);
                    }
                    break;
                case R.id.tv_add_bianji:
                    position = (Integer) v.getTag();
                    if (listener != null && position != -1 && position < getCount()) {
                        listener.onClick(getItem(position), position, v);
                    }
                    break;
                case R.id.tv_add_delete:
                    position = (Integer) v.getTag();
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
     * Caches the row's views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView tv_add_name;
        TextView tv_add_phone;
        TextView tv_add_detail;
        TextView tv_add_isone;
        TextView tv_add_bianji;
        TextView tv_add_delete;
    }
}
