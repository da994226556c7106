/*
 * Shows a map of attributes as a list of rows, each pairing a key text with a value text. The
 * constructor splits the map into a key list and a value list once. Binding reads both lists at
 * the same index, and the row count follows the key list.
 */
package com.zalvoto.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.portal.R;
import com.zalvoto.portal.device.MapKeyValueUtils;

import io.reactivex.annotations.NonNull;

import java.util.LinkedHashMap;
import java.util.List;

public class AttrAdapter extends RecyclerView.Adapter<AttrAdapter.AttrViewHolder> {
    private final List<String> keys;
    private final List<String> values;
    private final Context context;
    /**
     * Rows line up only if getValues returns one value per key, in the same order as getKeys.
     */
    public AttrAdapter(Context context, LinkedHashMap<String, String> attrs) {
        this.keys = MapKeyValueUtils.getKeys(attrs);
        this.values = MapKeyValueUtils.getValues(attrs);
        this.context = context;
    }
    @Override
    public void onBindViewHolder(@NonNull AttrViewHolder holder, int position) {
        holder.keyText.setText(keys.get(position));
        holder.valueText.setText(values.get(position));
    }

    @Override
    public int getItemCount() {
        // Counts rows from keys alone, so values must be at least as long, or binding fails with
        // an IndexOutOfBoundsException.
        return  keys == null ? 0 : keys.size();
    }


    @NonNull
    @Override
    public AttrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttrViewHolder(LayoutInflater.from(context).inflate(R.layout.portal_item_alarm_detail_image_attr, parent, false));
    }


    static class AttrViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView keyText;
        AppCompatTextView valueText;
        public AttrViewHolder(@NonNull View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.tv_attr_key);
            valueText = itemView.findViewById(R.id.tv_attr_value);
        }
    }
}
