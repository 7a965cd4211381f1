/*
 * Shows one tab of payment records. newInstance stores a tab index in the fragment arguments, and
 * onCreateView passes that index to the host TradDetailActivityNew's loadOrders. When the callback
 * delivers the list, the fragment shows either the record list or an empty image. Tapping a record
 * shows its message as a short toast when it has one.
 */
package com.ralmetix.x.sdk.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.pay.model.PayRecord;
import com.ralmetix.x.sdk.pay.activity.TradDetailActivityNew;
import com.ralmetix.x.sdk.pay.adapter.SdkRechargeRecordAdapter;

import java.util.List;

public class TradFragment extends Fragment {

    private ListView listView;
    private ImageView emptyView;
    private TradDetailActivityNew detailActivity;
    /**
     * Tab index from the "index" argument; stays 0 when the fragment was created without
     * arguments.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The cast requires the fragment to be hosted by TradDetailActivityNew; any other host
        // throws ClassCastException here.
        detailActivity = (TradDetailActivityNew) getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index");
        }
        View view = layoutInflater.inflate(R.layout.hl_pay_fragment_trad_list, viewGroup, false);

        listView = view.findViewById(R.id.id_listView);
        emptyView = view.findViewById(R.id.id_no_datas);

        // Both views start hidden so neither the list nor the empty image shows until loadOrders
        // answers.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        detailActivity.loadOrders(index, new TradDetailActivityNew.OrderListCallback() {
            @Override
            public void onOrdersLoaded(List<PayRecord> list) {
                // A null list is treated like an empty one and shows only the empty image.
                if (list == null || list.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    listView.setAdapter(new SdkRechargeRecordAdapter(detailActivity, list));

                    listView.setOnItemClickListener((adapterView, itemView, position, id) -> {
                        String message = list.get(position).getMessage();
                        // Records with a null or empty message do nothing when tapped.
                        if (null != message && message.length() > 0) {
                            ToastUtil.makeToast(detailActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Passing the index through the arguments bundle rather than a field lets it survive when the
     * framework recreates the fragment.
     */
    public static TradFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        TradFragment tradFragment = new TradFragment();
        tradFragment.setArguments(bundle);
        return tradFragment;
    }

}
