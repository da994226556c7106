/*
 * Shows saved logins in a list, one row per LoginInfo with its address, port, user name and
 * platform name plus a delete button. Rows are inflated once and reused through a ViewHolder kept
 * in the view tag, and taps are passed by row index to the listener set through
 * setItemActionListener. The constructor's list is kept by reference and refilled in place by
 * replaceLoginInfos.
 */
package com.zalvoto.portal.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.portal.R;

import java.util.List;

public class LoginListAdapter extends BaseAdapter {

    private List<LoginInfo> loginInfos;
    private Context context;
    private OnItemActionListener listener;

    public LoginListAdapter(Context context,List<LoginInfo> loginInfos){
        this.loginInfos = loginInfos;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return loginInfos == null ? 0 : loginInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.portal_popwindow_listview_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.addressText = convertView.findViewById(R.id.login_listView_item_tv);
            viewHolder.deleteButton = (ImageButton)convertView.findViewById(R.id.login_listView_item_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Handlers are bound again on every call because a reused row may now stand for another
        // position; a listener must be set before any row is tapped.
        viewHolder.addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });

        LoginInfo loginInfo = loginInfos.get(position);
        // For address nvr, port 80, user admin and platform main the row reads
        // nvr:80---admin--main.
        viewHolder.addressText.setText(loginInfo.getAddress()+":"+loginInfo.getPort()+"---"+loginInfo.getUserName()+"--"+loginInfo.getPlatformName());
        return convertView;
    }

    public void replaceLoginInfos(List<LoginInfo> loginInfos) {
        // Clearing and refilling the same list object keeps the adapter's reference, so the
        // caller's original list changes too; a null argument leaves it empty.
        this.loginInfos.clear();
        if(loginInfos != null) {
            this.loginInfos.addAll(loginInfos);
        }
        notifyDataSetChanged();
    }

    public void setItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public LoginInfo getLoginInfo(int position) {
        // Positions out of range, such as -1, give null instead of throwing.
        if(position >= 0 && position < loginInfos.size()) {
            return loginInfos.get(position);
        }
        return null;
    }

    static class ViewHolder {
        TextView addressText;
        ImageButton deleteButton;
    }

    public interface OnItemActionListener {
        void onDeleteClick(int index);
        void onItemClick(int index);
    }

}
