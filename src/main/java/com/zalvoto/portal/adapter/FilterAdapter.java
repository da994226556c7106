/*
 * Shows a list of strings in which exactly one row is highlighted as selected, starting with row
 * 0. A row tap records the old selection in previousPosition and stores the new one. It then
 * reports the new position to the listener and redraws all rows, so the old highlight is cleared.
 * isPositionChanged compares a position against that recorded previous selection.
 */
package com.zalvoto.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.portal.R;

import java.util.List;

/**
 * Describe:用于显示警报过滤等选择时所需要的列表
 */
public class FilterAdapter  extends  RecyclerView.Adapter<FilterAdapter.FilterViewHolder>{

    private final List<String> items;
    private final Context context;
    private OnFilterItemClickListener listener;
    /**
     * previousPosition keeps Java's default of 0 until the first tap.
     */
    int selectedPosition;
    int previousPosition;
    public FilterAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
        selectedPosition = 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedItem() {
        // Returns an empty string instead of throwing when the list is missing or empty, or the
        // selection is out of range.
        if(items==null||items.size()==0||selectedPosition<0||selectedPosition>=items.size()){
            return "";
        }
        return items.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        final String item = items.get(position);

        holder.titleView.setText(item);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection changes only when a listener is set; without one, taps do nothing.
                if(listener!=null){
                   // For example, with row 2 selected, tapping row 4 sets previousPosition to 2
                   // and selectedPosition to 4 before the listener sees 4.
                   previousPosition=selectedPosition;
                    selectedPosition=holder.getAdapterPosition();
                    listener.onFilterItemSelected(selectedPosition);
                    notifyDataSetChanged();
                }
            }
        });
        // Both branches set the same text color, so a selected row differs from the others only by
        // background color.
        if(position==selectedPosition){
            holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text));
            holder.contentView.setBackgroundColor(context.getResources().getColor(R.color.portal_color_item_select_bg));
        }else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text));
            holder.contentView.setBackgroundColor(context.getResources().getColor(R.color.portal_color_item_unselect_bg));
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View inflate = LayoutInflater.from(context).inflate(R.layout.portal_item_alarm_filter, parent, false);
        return new FilterViewHolder(inflate);
    }

    public interface OnFilterItemClickListener {
        void onFilterItemSelected(int position);
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleView;
        ConstraintLayout contentView;

        FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_alarmType);
            contentView = itemView.findViewById(R.id.cl_content_alarmType);
        }
    }
/**
 * After moving from row 2 to row 4, this returns true for 4 and false for 2. Before any tap it
 * returns false only for 0.
 */
public  boolean isPositionChanged(int position){
        return position!=previousPosition;
}
}
