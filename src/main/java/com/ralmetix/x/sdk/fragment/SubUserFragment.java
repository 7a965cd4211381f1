/*
 * Lists the sub-users handed in at creation and lets the user pick the default one or create
 * another. The fragment's subUsers list is the single data source for both the title and the inner
 * adapter. Selecting a row calls AccountApi.selectSubUser and, on success, marks that row as
 * default and refreshes the title. Creating one calls updateSubUser and appends the returned user
 * to the list.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.model.SubUser;

import java.util.ArrayList;
import java.util.List;

public class SubUserFragment extends BaseLoginFragment {
    private Activity activity;
    /**
     * Owned by the fragment and read directly by SubUserAdapter, so any change here must be
     * followed by notifyDataSetChanged.
     */
    private List<SubUser> subUsers = new ArrayList<>();
    private LayoutInflater inflater;
    private View rootView;

    public static SubUserFragment newInstance(List<SubUser> subUsers) {
        SubUserFragment fragment = new SubUserFragment();
        // Copies the given entries into the new fragment's list before the view exists.
        fragment.addSubUsers(subUsers);
        return fragment;
    }

    public void addSubUsers(List<SubUser> subUsers) {
        // Appends, so entries already present are kept and duplicates are not removed.
        this.subUsers.addAll(subUsers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.hl_sub_users, container, false);

        ImageView leftCloseImageView = (ImageView) rootView.findViewById(R.id.x_left_close);
        leftCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });

        final Button createButton = (Button) rootView.findViewById(R.id.hl_create_sub_user);
        final EditText nicknameEdit = (EditText) rootView.findViewById(R.id.hl_subNickname);
        final TextView currentUserTitle = (TextView) rootView.findViewById(R.id.current_user_title);
        // Shows the first checked user's nickname, or nothing after the colon when none is
        // checked.
        currentUserTitle.setText("当前选择用户:" + getCheckedNickname(subUsers));

        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        final SubUserAdapter adapter = new SubUserAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The row position indexes subUsers directly, since the adapter's count is the
                // list size.
                final SubUser subUser = subUsers.get(position);
                AccountApi.selectSubUser(activity, subUser.getSubPid(), new ErrorHandlingCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The local default mark and the title change only after the server
                        // accepts the selection.
                        adapter.setDefaultUser(position);
                        currentUserTitle.setText("当前选择用户:" + getCheckedNickname(subUsers));
                        ToastUtil.makeToast(getActivity(), "切换默认登录用户为" + subUser.getNickName() + ",请重新登录游戏切换游戏角色", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String nickname = nicknameEdit.getText().toString();
                // The nickname is sent as typed, with no local check; on success the returned user
                // goes to the end of the list.
                AccountApi.updateSubUser(activity, nickname, new ErrorHandlingCallback<SubUser>() {
                    @Override
                    public void onSuccess(SubUser subUser) {
                        ToastUtil.makeToast(getActivity(), "创建小号[" + subUser.getNickName() + "]成功", Toast.LENGTH_SHORT).show();
                        subUsers.add(subUser);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        return rootView;
    }

    /**
     * Returns the first user whose checked() is true, or an empty string when there is none or the
     * list is empty.
     */
    private String getCheckedNickname(List<SubUser> users) {
        for (SubUser user : users) {
            if (user.checked()) {
                return user.getNickName();
            }
        }
        return "";
    }


    /**
     * 用户中心小号显示适配
     */
    private class SubUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subUsers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the end; for example, with 3 users, position 3
            // fails 3 >= 4.
            if (subUsers.size() >= position + 1) {
                return subUsers.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // Inflates a row and a ViewHolder only when no recycled view is given; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.hl_sub_user_item_port, null);
                TextView textView = (TextView) view.findViewById(R.id.sub_user_title);
                ImageView imageView = (ImageView) view.findViewById(R.id.sub_user_default);
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.titleText = textView;
                viewHolder.defaultIcon = imageView;
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            SubUser subUser = (SubUser) getItem(position);
            viewHolder.titleText.setText(subUser.getNickName());
            viewHolder.defaultIcon.setVisibility(subUser.checked() ? View.VISIBLE : View.INVISIBLE);
            return view;
        }

        /**
         * Sets every user's flag to 1, then the chosen one's to 2, so exactly one entry carries 2;
         * rows are redrawn afterwards.
         */
        public void setDefaultUser(int position) {
            for (SubUser subUser : subUsers) {
                subUser.setIsDefault(1L);
            }
            SubUser subUser = (SubUser) getItem(position);
            subUser.setIsDefault(2L);
            notifyDataSetChanged();
        }

        public class ViewHolder {
            ImageView defaultIcon;
            TextView titleText;
        }
    }
}
