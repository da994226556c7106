/*
 * Shows the path from the root to the current node as a row of names, with the last one
 * highlighted. The first name is plain and each later one is prefixed by an arrow. Tapping an
 * earlier name reports that node so the caller can move back to it, while the last, current node
 * ignores taps. getLastNode and getNodes let callers read the path without reaching into the list.
 */
package com.zalvoto.portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.portal.R;

import java.util.ArrayList;
import java.util.List;

public class NodePathAdapter extends RecyclerView.Adapter<NodePathAdapter.HeadViewHolder> {
    private Context context;
    private List<TreeNode> nodes;

    private OnNodeClickListener listener;
    public NodePathAdapter(Context context, List<TreeNode> nodes) {
        this.context = context;
        this.nodes = nodes;
    }
    /**
     * Returns null for a null or empty path, so callers must check before using the result.
     */
    public TreeNode getLastNode() {
        if (nodes == null || nodes.size() == 0) {
            return null;
        }
        return nodes.get(nodes.size() - 1);
    }

    @Override
    public int getItemCount() {

        return nodes == null ? 0 : nodes.size();
    }


    /**
     * Null or empty input clears the list and notifies before returning, so no rows stay drawn.
     */
    public void setData(List<TreeNode> nodes) {
        if (this.nodes == null) {
            this.nodes = new ArrayList<>();
        }
        this.nodes.clear();
        if (nodes == null || nodes.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        this.nodes.addAll(nodes);
        notifyDataSetChanged();

    }


    public void setOnItemClickListener(OnNodeClickListener listener) {
        this.listener = listener;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HeadViewHolder holder, int position) {
        // For the path A, B, C the rows read "A ", " -> B" and " -> C", and only C gets blue_6.
        if(holder.getAdapterPosition() == 0){
            holder.nameText.setText(nodes.get(position).getNodeName() + " ");
        }else{
            holder.nameText.setText(" -> " + nodes.get(position).getNodeName() );
        }
        if(holder.getAdapterPosition() == nodes.size() - 1){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.blue_6));
        }else{
            holder.nameText.setTextColor(context.getResources().getColor(R.color.common_text));
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Throttle.isCalledWithin(500L))return;
                // Compares the bind-time position with the path's current last index, so a tap on
                // the current node does nothing.
                if (position == nodes.size() - 1) return;
                // The node is read at the holder's current position, and the tap is skipped while
                // that position is NO_POSITION, for example during removal.
                if(listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    listener.onNodeClick(nodes.get(holder.getAdapterPosition()),holder.getAdapterPosition());
                }
            }
        });
    }

    public List<TreeNode> getNodes() {
        // Returns a copy, so the caller's changes don't reach the adapter until passed back
        // through setData.
        return new ArrayList<>(nodes);
    }
    @NonNull
    @Override
    public HeadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.common_item_device_head,parent,false));
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView nameText;
        ConstraintLayout rootLayout;
        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_headName);
            rootLayout = itemView.findViewById(R.id.cl_content);
        }
    }

    /**
     * Receives the tapped earlier node and its index in the path.
     */
    public interface OnNodeClickListener {
        void onNodeClick(TreeNode node,int position);
    }
}
