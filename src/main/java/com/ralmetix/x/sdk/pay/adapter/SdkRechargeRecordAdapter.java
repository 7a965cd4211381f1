/*
 * A ListView adapter that shows one PayRecord per row: its icon, its amount, a success or failure
 * label and its date. Rows follow the view-holder pattern, so findViewById runs only when a row is
 * first inflated, and the holder rides on the view's tag. Item ids are simply list positions.
 */
package com.ralmetix.x.sdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.pay.model.PayRecord;

import java.util.List;

public class SdkRechargeRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<PayRecord> datas;

    public SdkRechargeRecordAdapter(Context context, List<PayRecord> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when the list has no recycled view; a recycled view brings
        // its holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hl_pay_item_recharge_record, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.hl_iv_pay_icon);
            holder.amount = (TextView) convertView.findViewById(R.id.hl_tv_amount);
            holder.result = (TextView) convertView.findViewById(R.id.hl_result);
            holder.date = (TextView) convertView.findViewById(R.id.hl_pay_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayRecord po = datas.get(position);
        holder.icon.setImageResource(po.getIconResId());
        // amount is stored in cents
        holder.amount.setText(mContext.getString(R.string.hl_pay_string_amount, "" + Integer.parseInt(po.getAmount()) / 100.0F));
        // Successful records get green text; every other record gets the red colour resource.
        if (po.isSuccess()) {
            holder.result.setText("成功");
            holder.result.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
        } else {
            holder.result.setText("不成功");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.TextColorRed));
        }

        holder.date.setText(po.getDate());

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView amount;
        TextView result;
        TextView date;
    }
}
