/*
 * Binds a list of playback filter items to clickable text rows. Each row shows an item's name and
 * its current background drawable. selectItem marks the item whose value matches as selected and
 * resets every other item, then refreshes all rows. A click hands the item and its position to the
 * registered listener, if one is set.
 */
package com.zalvoto.b_tvt_playback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.filter.bean.PlayBackFilterItem;
import com.zalvoto.b_tvt_playback.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

  private Context             context;
  private List<PlayBackFilterItem> items;
  private OnFilterClickListener    listener;

  public FilterAdapter(Context context, List<PlayBackFilterItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return items == null ? 0 : items.size();
  }

  @Override
  public void onBindViewHolder(
      final @NonNull @NotNull FilterAdapter.FilterViewHolder holder, final int position) {
    holder.textView.setText(items.get(position).getName());
    holder.textView.setBackgroundResource(items.get(position).getBgDrawable());
    holder.textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null){
          // The position is captured at bind time, so it is valid only until the list changes and
          // rows are rebound.
          listener.onItemClick(items.get(position), position);
        }
      }
    });
  }

  public void release() {
    // Inflating new rows uses this context, so rows should not be created after release.
    this.context = null;
  }

  @NonNull
  @NotNull
  @Override
  public FilterAdapter.FilterViewHolder onCreateViewHolder(
      final @NonNull @NotNull ViewGroup parent, final int viewType) {
    View itemView =
        LayoutInflater.from(context)
            .inflate(R.layout.item_playback_filter, parent, false);
    return new FilterViewHolder(itemView);
  }
  static class FilterViewHolder extends RecyclerView.ViewHolder {
    
    public AppCompatTextView textView;

    public FilterViewHolder(@NonNull @NotNull View itemView) {
      super(itemView);
      textView = itemView.findViewById(R.id.tv_item);
    }
  }

  public void selectItem(PlayBackFilterItem item){
    if (item == null){
      return;
    }

    if (items == null){
      // A null list becomes empty, so the loop below does nothing and the count stays 0.
      items = new ArrayList<>();
    }
    for (PlayBackFilterItem item1:items){
      // Matching is by getItemValue compared with ==; if no item matches, all are deselected, and
      // if several match, all are selected.
      if (item1.getItemValue() == item.getItemValue()){
        item1.setSelect(true);
        item1.setBgDrawable(R.drawable.circle_bg_box_select);
      } else {
        item1.setSelect(false);
        item1.setBgDrawable(R.drawable.circle_bg_box);
      }
    }

    // Full refresh, since any number of rows may have changed background.
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnFilterClickListener listener){
    this.listener = listener;
  }

  public interface OnFilterClickListener{
    void onItemClick(PlayBackFilterItem item, int position);
  }

}
