/*
 * Shows a breadcrumb path of tree nodes as a row of text cells, one per node, with the last node
 * highlighted. Each cell after the first is prefixed with an arrow. A tap reports the node and its
 * current position to the PathClickListener. setData replaces the held list in place, while
 * getData hands out a copy.
 */
package com.cg.media.nodeadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.R;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 文件名：PathAdapter
 * 描述: 路径适配器
 */
public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathHolder> {
    private Context context;
    private List<TreeNode> items;
    private PathClickListener listener;

    public PathAdapter(Context context, List<TreeNode> items) {
        this.context = context;
        this.items = items;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull @NotNull PathHolder holder, int position) {
        // The holder's adapter position decides the text and colour. For items [Root, A, B] the
        // cells read "Root ", " -> A" and " -> B", and only B gets blue_6.
        if (holder.getAdapterPosition() == 0) {
            holder.nameView.setText(items.get(position).getNodeName() + " ");
        } else {
            holder.nameView.setText(" -> " + items.get(position).getNodeName());
        }
        if (holder.getAdapterPosition() == items.size() - 1) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.blue_6));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_text));
        }
        holder.contentLayout.setOnClickListener(v -> {
            // The position is read at click time. NO_POSITION, which is reported while the row is
            // being removed, is skipped so that items.get never receives -1.
            int pos = holder.getAdapterPosition();
            if (this.listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(pos), pos);
            }
        });
    }

    /**
     * Returns null for a missing or empty list, otherwise the deepest node on the path.
     */
    public TreeNode getLastItem() {
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(items.size() - 1);
    }

    public void clearContext() {
        this.context = null;
    }

    public List<TreeNode> getData() {
        // Returns a copy, so callers can edit it without changing the displayed path.
        return new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<TreeNode> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // When the held list itself is passed, the clear-and-copy step is skipped, because
        // clearing would empty it before addAll could read it; only a refresh is issued.
        if (data == items) {
            notifyDataSetChanged();
            return;
        }
        items.clear();
        if (data == null) {
            notifyDataSetChanged();
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(PathClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @NotNull
    @Override
    public PathHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new PathHolder(LayoutInflater.from(context).inflate(R.layout.item_hor_text, parent, false));
    }

    static class PathHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView nameView;
        private ConstraintLayout contentLayout;

        public PathHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.cl_content);
        }
    }

    public interface PathClickListener {
        void onItemClick(TreeNode item, int position);
    }
}
