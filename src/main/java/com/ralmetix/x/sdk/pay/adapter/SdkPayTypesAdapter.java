/*
 * A RecyclerView adapter that lists payment methods, one row per PayType, using the landscape or
 * portrait row layout chosen when it is built. Each row shows the type's icon and name and, if an
 * info text exists, an info icon that toasts it. Tapping a row passes the PayType to the optional
 * listener and then finishes the host activity, so picking a method also closes the screen.
 */
package com.ralmetix.x.sdk.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.pay.PayType;

import java.util.List;

public class SdkPayTypesAdapter extends RecyclerView.Adapter<SdkPayTypesAdapter.MyViewHolder> {

    /**
     * May stay unset; a row tap still closes the activity, only without reporting the choice.
     */
    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    private OnPayTypeClickListener listener;
    private Activity activity;
    private List<PayType> payTypes;
    private Boolean landscape;

    public interface OnPayTypeClickListener {
        void onPayTypeClick(PayType payType);
    }

    public SdkPayTypesAdapter(Activity activity, List<PayType> payTypes,Boolean landscape) {
        this.activity = activity;
        this.payTypes = payTypes;
        this.landscape = landscape;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The flag is fixed at construction, so every row uses the same orientation layout.
        int id = landscape?R.layout.hl_pay_item_pay_type_land:R.layout.hl_pay_item_pay_type_port;
        View view = LayoutInflater.from(activity)
                .inflate(id, parent,
                        false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final PayType model = payTypes.get(position);

        holder.ivLogo.setImageResource(model.getIconResId());
        holder.tvText.setText(model.getName());
        // The discount label is hidden on every row.
        holder.tvDiscount.setVisibility(View.GONE);
        // The icon appears only for a positive resource id; INVISIBLE rather than GONE keeps its
        // space, so rows line up either way.
        if (model.getInfoTextResId() > 0) {
            holder.ivInfo.setVisibility(View.VISIBLE);
            holder.ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, model.getInfoTextResId(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.ivInfo.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayTypeClick(model);
                }
                // The listener runs first, while the activity is still open, and then the screen
                // is closed.
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    /**
     * The four row views are looked up once when a row is inflated and reused on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvText, tvDiscount;
        ImageView ivLogo, ivInfo;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.id_type_text);
            tvDiscount = (TextView) itemView.findViewById(R.id.id_dicount);
            ivLogo = (ImageView) itemView.findViewById(R.id.id_logo);
            ivInfo = (ImageView) itemView.findViewById(R.id.id_info);
        }
    }
}
