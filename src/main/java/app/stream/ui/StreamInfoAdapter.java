/*
 * Backs a list of video streams: each row shows a label picked from the stream_id string array by
 * the stream's id, and the row whose id matches selectedId gets the selected colour. setData swaps
 * the list and redraws, while setSelectedId only changes the field, so the colour moves at the
 * next redraw.
 */
package app.stream.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;

public class StreamInfoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StreamInfo> streams = new ArrayList<>();
    /**
     * Starts at 2, so the stream with id "2" is highlighted until setSelectedId is called.
     */
    private int selectedId = 2;
    public StreamInfoAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<StreamInfo> mdata) {
        Logger.log("MySimpleAdapter", "setdata: " + mdata.toString());
        // Keeps the caller's list object itself, so later changes to that list show here on the
        // next redraw.
        this.streams = mdata;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return streams == null ? 0 : streams.size();
    }

    @Override
    public StreamInfo getItem(int position) {
        return streams == null ? null : streams.get(position);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a row only when no recycled view is offered and stores the TextView in the tag,
        // so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String[] stream_id = context.getResources().getStringArray(R.array.stream_id);
        String id = "";
        // Ids "1" to "4" map to entries 0 to 3 of the array; any other id leaves the label empty.
        if ("1".equals(streams.get(position).id)) {
            id = stream_id[0];
        } else if ("2".equals(streams.get(position).id)) {
            id = stream_id[1];
        } else if ("3".equals(streams.get(position).id)) {
            id = stream_id[2];
        } else if ("4".equals(streams.get(position).id)) {
            id = stream_id[3];
        }
        // Compares as strings, so selectedId 2 matches id "2" but not "02".
        String s = String.valueOf(selectedId);
        if (s.equals(streams.get(position).id)) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.live_videoview_selected));
        } else {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.info));
        }
        viewHolder.textView.setText(id);

        return convertView;
    }

    static class ViewHolder {
        TextView textView;
    }
}
