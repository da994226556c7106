/*
 * A RecyclerView adapter that lists LogBean rows, showing each one's name and its time and size,
 * and can switch into a select mode with checkboxes. Normal mode forwards row clicks and long
 * clicks to an OnLogClickListener. In select mode those clicks are ignored, and each checkbox
 * change is written into the bean's select flag. getSelectedCount and removeSelected then read
 * those flags, and removeSelected takes the chosen rows out and returns their paths. Selection
 * lives in the beans rather than the holders, so recycled rows reflect it again each time they are
 * bound.
 */
package com.zalvoto.b_tvt_file.logfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.log.bean.LogBean;

import java.util.ArrayList;
import java.util.List;

public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.LogViewHolder> {
    /**
     * When true, rows show the checkbox strip and the listener's click callbacks are suppressed.
     */
    private boolean selectMode;
    /**
     * The constructor keeps the caller's list itself, so setData and removeSelected change that
     * same list in place.
     */
    private List<LogBean> logs;
    private Context context;
    private OnLogClickListener listener;

    static class LogViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameView;
        AppCompatTextView descView;
        View lineView;
        ConstraintLayout contentLayout;
        AppCompatCheckBox selectBox;
        View selectLayout;

        public LogViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_log_dis);
            lineView = itemView.findViewById(R.id.view_line);
            contentLayout = itemView.findViewById(R.id.cl_content);
            selectBox = itemView.findViewById(R.id.cb_select);
            selectLayout = itemView.findViewById(R.id.cl_select);
        }
    }

    public LogListAdapter(Context context, List<LogBean> logs) {
        this.context = context;
        this.logs = logs;
    }

    /**
     * Counts beans whose select flag is set. Example: three rows with two ticked gives 2. A null
     * list gives 0.
     */
    public int getSelectedCount() {
        if (this.logs == null) return 0;
        int count = 0;
        for (int i = 0; i < this.logs.size(); i++) {
            if (this.logs.get(i).isSelect())
                count++;
        }
        return count;
    }

    /**
     * After this call, onCreateViewHolder has no context to inflate with, so no new rows should be
     * created.
     */
    public void clearContext() {
        this.context = null;
    }

    @Override
    public int getItemCount() {
        return logs == null ? 0 : logs.size();
    }

    public void setData(List<LogBean> logs) {
        if (this.logs == null) {
            this.logs = new ArrayList<>();
        }
        // Copies the input before clearing. If a caller passes this adapter's own list, clear()
        // would otherwise empty the source too and leave no rows.
        List<LogBean> source = logs == null ? null : new ArrayList<>(logs);
        this.logs.clear();
        if (source != null)
            this.logs.addAll(source);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnLogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
        holder.nameView.setText(logs.get(position).getName());
        holder.descView.setText(logs.get(position).getTime() + " - " + logs.get(position).getLength());

        // The last row has no divider line
        if (holder.getAdapterPosition() == logs.size() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        if (selectMode) {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectLayout.setVisibility(View.VISIBLE);

            // The checkbox state is restored from the bean because holders are reused for other
            // positions.
            if (logs.get(holder.getAdapterPosition()).isSelect()) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
        } else {
            holder.selectBox.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.GONE);
        }

        // The NO_POSITION check skips taps that land while the row is being removed or rebound.
        holder.contentLayout.setOnClickListener(v -> {
            if (listener != null && !selectMode && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemClick(logs.get(holder.getAdapterPosition()), holder.getAdapterPosition());
        });
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override

            public boolean onLongClick(View v) {

                if (listener != null && !selectMode)
                    listener.onItemLongClick();

                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire.
                return true;

            }

        });
        // Every checked change, whether from a direct tap, a tap on the strip, or setChecked
        // during binding, is stored in the bean at the holder's current position.
        holder.selectBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                logs.get(holder.getAdapterPosition()).setSelect(isChecked)
        );

        // Tapping anywhere on the select strip flips the box, and the checked-change listener
        // above records the new state.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.selectBox != null) {
                    if (selectMode) {
                        holder.selectBox.setChecked(!holder.selectBox.isChecked());
                    }
                }
            }
        });


        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.selectBox != null) {
                    if (selectMode) {
                        logs.get(holder.getAdapterPosition()).setSelect(holder.selectBox.isChecked());
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LogViewHolder(LayoutInflater.from(context).inflate(R.layout.file_item_log, parent, false));
    }

    /**
     * Unchanged mode returns early and keeps selections. Entering or leaving select mode clears
     * every flag, so each selection session starts empty.
     */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) return;
        this.selectMode = selectMode;
        if (this.logs != null) {
            for (int i = 0; i < this.logs.size(); i++) {
                this.logs.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks backwards so that removing index i does not shift entries not yet visited. Example:
     * with [A*, B*, C], a forward walk would remove A and then skip B. Paths come back in reverse
     * list order.
     */
    public List<String> removeSelected() {
        List<String> paths = new ArrayList<>();
        if (this.logs != null) {
            for (int i = this.logs.size() - 1; i >= 0; i--) {
                if (this.logs.get(i).isSelect()) {
                    paths.add(this.logs.get(i).getPath());
                    this.logs.remove(i);
                }
            }
        }
        notifyDataSetChanged();
        return paths;
    }

    /**
     * onItemClick receives the bean and its position. Neither callback is invoked while select
     * mode is on.
     */
    public interface OnLogClickListener {
        void onItemClick(LogBean logBean, int index);
        void onItemLongClick();
    }
}
