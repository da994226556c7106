/*
 * Shows a list of alarm records as rows and tracks which rows are selected for bulk actions. Each
 * row shows a device name, date, type, an unread marker, a fever badge, a temperature line, a
 * no-mask marker and a rounded thumbnail. Selection is stored on each AlarmBean through setSelect,
 * not in the adapter, so it survives view recycling. It is cleared when the adapter is built and
 * when setAlarms replaces the contents. While edit mode is on, rows show a checkbox and a tap
 * toggles selection; otherwise the tap goes to the item-click listener.
 */
package com.zalvoto.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;

import io.reactivex.annotations.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    private final Context context;
    /**
     * Holds the list passed to the constructor itself, so setAlarms clears and refills that same
     * list object and the caller sees the change.
     */
    private List<AlarmBean> alarms;
    private OnAlarmItemClickListener itemClickListener;
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean editMode;

    public AlarmAdapter(Context context, List<AlarmBean> alarms) {
        this.alarms = alarms;
        clearSelection();
        this.context = context;
        editMode = false;
    }

    private void clearSelection() {
        if (alarms != null){
            for (int i = 0; i < alarms.size(); i++) {
                alarms.get(i).setSelect(false);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        holder.titleView.setText(alarms.get(position).getDeiceName());
        holder.timeView.setText(alarms.get(position).getDate());
        holder.typeView.setText(alarms.get(position).getStrAlarmType());
        // A read status of 1 shows the unread marker, and markAsReadAndGet sets it to 2; any other
        // value hides the marker but keeps its space.
        if (alarms.get(position).getReadStatue() == 1){
            holder.unReadView.setVisibility(View.VISIBLE);
        }else {
            holder.unReadView.setVisibility(View.INVISIBLE);
        }
        // A fever code of 1 selects the high-fever badge and 2 the low-fever badge; any other code
        // hides the badge.
        if (alarms.get(position).isFever() == 1) {
            holder.feverView.setVisibility(View.VISIBLE);
            holder.feverView.setBackgroundResource(R.mipmap.common_bg_fever);
            holder.feverView.setText(context.getResources().getString(R.string.common_alarm_fever));
        }else if (alarms.get(position).isFever() == 2){
            holder.feverView.setVisibility(View.VISIBLE);
            holder.feverView.setBackgroundResource(R.mipmap.common_bg_fever_low);
            holder.feverView.setText(context.getResources().getString(R.string.common_alarm_fever_low));
        }else {
            holder.feverView.setVisibility(View.INVISIBLE);
        }
        // The temperature line appears only for a positive value: the label string, then the
        // value, a space and the degree-Celsius sign. Otherwise it is GONE, so it takes no space.
        if (alarms.get(position).getFeverValue() > 0){
            holder.temperatureView.setVisibility(View.VISIBLE);
            holder.temperatureView.setText(DelegateApplication.getInstance().mApplication.getString(R.string.str_alarm_title_temperature)+alarms.get(position).getFeverValue()+" \u00b0C");
        }else {
            holder.temperatureView.setVisibility(View.GONE);
        }
        if (alarms.get(position).isNoMask()){
            holder.noMaskView.setVisibility(View.VISIBLE);
        }else {
            holder.noMaskView.setVisibility(View.INVISIBLE);
        }

        // The corner radius is 5 dp converted to pixels for this device. The icon_alarm image is
        // passed for both fallback arguments.
        ImageLoader.loadRoundedImage(holder.imageView,alarms.get(position).getBitmapSoucePath(),R.mipmap.icon_alarm,R.mipmap.icon_alarm, DensityUtils.dpToPx(context,5));
        // Holders are reused, so the checked state is restored from the bean on every bind.
        holder.checkBox.setChecked(alarms.get(position).isSelect());
        if (editMode){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The position is read at click time, not captured at bind, so it stays correct after
        // items move. A negative value means the holder is no longer bound to an item, and the
        // click is ignored.
        holder.checkBox.setOnClickListener(v->{
            int currentAdapterPosition = holder.getAdapterPosition();
            if (currentAdapterPosition < 0) return;
            // The checkbox has already toggled itself before this listener runs, so isChecked
            // gives the new state.
            alarms.get(currentAdapterPosition).setSelect(holder.checkBox.isChecked());
        });
        holder.contentView.setOnClickListener(v->{
            int currentAdapterPosition = holder.getAdapterPosition();
            if (currentAdapterPosition < 0) return;
            // A row tap in edit mode flips the checkbox by hand and copies the result to the bean,
            // the same as tapping the checkbox.
            if (editMode){
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                alarms.get(currentAdapterPosition).setSelect(holder.checkBox.isChecked());
            }else {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(currentAdapterPosition);
                }
            }
        });
    }

    /**
     * Returns 0 for a missing or empty list; otherwise returns the id of the last item in list
     * order.
     */
    public long getLastId() {
        return alarms == null || alarms.isEmpty() ? 0 :alarms.get(alarms.size()-1).getId();
    }

    /**
     * Builds a new list of the selected beans in adapter order; it is empty when nothing is
     * selected.
     */
    public ArrayList<AlarmBean> getSelectedAlarms(){
        ArrayList<AlarmBean> selectedAlarms = new ArrayList<>();
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).isSelect()){
                selectedAlarms.add(alarms.get(i));
            }
        }
        return selectedAlarms;
    }

    @Override
    public int getItemCount() {
        return alarms==null?0:alarms.size();
    }

    public void setOnItemClickListener(OnAlarmItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlarmViewHolder(LayoutInflater.from(context).inflate(R.layout.portal_item_alarm_list, parent, false));
    }

    /**
     * Replaces the contents in place and resets every selection before a full redraw.
     */
    public void setAlarms(List<AlarmBean> alarms) {
        if (this.alarms == null) {
            this.alarms=new ArrayList<>();
        }
        this.alarms.clear();
        this.alarms.addAll(alarms);
        clearSelection();
        notifyDataSetChanged();
    }

    /**
     * Redraws the row only when its status actually changes, and returns the bean whether or not
     * it changed.
     */
    public AlarmBean markAsReadAndGet(int position) {
       if(alarms.get(position).getReadStatue()!= 2){
           alarms.get(position).setReadStatue(2);
           notifyItemChanged(position);
       }

       return alarms.get(position);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Appends without clearing existing selections; a null list is ignored.
     */
    public void addAlarms(List<AlarmBean> deviceList) {
        if (deviceList == null){
            return;
        }
        if (alarms == null){
            alarms = new ArrayList<>();
        }
        alarms.addAll(deviceList);
        notifyDataSetChanged();
    }

    public AlarmBean getAlarm(int pos) {
        return alarms.get(pos);
    }

    /**
     * Redraws every row so each one rebinds its checkbox visibility for the new mode.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        notifyDataSetChanged();
    }

    public interface OnAlarmItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up each child view once when the row layout is inflated, so binding does not search
     * the view tree again.
     */
    static class AlarmViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleView;
        AppCompatTextView timeView;
        AppCompatImageView imageView;
        AppCompatTextView typeView;
        private View contentView;
        private AppCompatCheckBox checkBox;
        AppCompatImageView unReadView;
        AppCompatTextView temperatureView;
        AppCompatTextView feverView;
        View noMaskView;
        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.cl_content);
            titleView = itemView.findViewById(R.id.tv_alarmTitle);
            timeView = itemView.findViewById(R.id.tv_alarmTime);
            typeView = itemView.findViewById(R.id.tv_alarmType);
            unReadView = itemView.findViewById(R.id.iv_alarmUnRead);
            imageView = itemView.findViewById(R.id.iv_alarmImg);
            checkBox = itemView.findViewById(R.id.cb_item);
            feverView = itemView.findViewById(R.id.tv_fever);
            noMaskView = itemView.findViewById(R.id.tv_noMask);
            temperatureView = itemView.findViewById(R.id.tv_alarmTemperature);
        }
    }
}
