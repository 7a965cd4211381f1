/*
 * ListView adapter that shows a list of strings as rows, each with a label and a delete button.
 * Row taps and delete taps are forwarded by position to an OptionListener. The entry "guest" is
 * shown with the label 游客 and its delete button hidden. setItems swaps the backing list and
 * refreshes the view, and setListener must be called before any tap.
 */
package com.ralmetix.x.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.x.sdk.account.R;

import java.util.List;

public class OptionAdapter extends BaseAdapter {

    private Context context;

    private List<String> items;

    public OptionAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must be non-null, since size is called on it directly.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.hl_sdk_option_item, null);
            holder.layout = (RelativeLayout) view.findViewById(R.id.option_item_layout);
            holder.text = (TextView) view.findViewById(R.id.option_item_text);
            holder.deleteButton = (Button) view.findViewById(R.id.option_item_del);
            // This is set only when a row view is first inflated, so a recycled row keeps the
            // position number of its first use.
            holder.deleteButton.setContentDescription("option_item_del" + position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if ("guest".equals(items.get(position))){
            holder.text.setText("游客");
            // INVISIBLE keeps the button's space, so guest rows keep the same layout as the
            // others.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.text.setText(items.get(position));
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // Both listeners are set again on every getView call, so a recycled view reports the
        // position it currently shows, not the one it was created for.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemDelete(position);
            }
        });

        return view;
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public OptionListener listener;

    public interface OptionListener {
        void onItemDelete(int position);
        void onItemClick(int position);
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView text;
        Button deleteButton;
    }
}
