/*
 * Shows a path of organizations as a breadcrumb row. Every name after the first is prefixed with "
 * > ", and the last entry is drawn in the blue_6 color. Tapping any entry but the last reports
 * that organization and its adapter position to the listener. setData replaces the path, getPath
 * exposes the live list, and getPathPrefix gives the leading part of the path up to a position.
 */
package com.zalvoto.b_tvt_face.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.album.bean.response.Organization;

import java.util.ArrayList;
import java.util.List;

public class OrganizeHeadAdapter extends RecyclerView.Adapter<OrganizeHeadAdapter.OrganizeHeadViewHolder> {

    private List<Organization> path;
    private Context context;
    private OnHeadClickListener listener;

    public OrganizeHeadAdapter(Context context, List<Organization> content){
        this.context = context;
        // Copied, so later changes to the caller's list do not show here. Passing null content
        // makes this copy throw.
        this.path = new ArrayList<>(content);
    }

    @Override
    public int getItemCount() {
        return path == null ? 0 : path.size();
    }

    /**
     * The path is cleared before the empty check, so null or empty content leaves an empty path. A
     * refresh is posted in either case.
     */
    public void setData(List<Organization> content){
        if (this.path == null){
            this.path = new ArrayList<>();
        }
        this.path.clear();
        if (content == null || content.size() == 0){
            notifyDataSetChanged();
            return;
        }
        this.path.addAll(content);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnHeadClickListener listener){
        this.listener = listener;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull OrganizeHeadViewHolder holder, int position) {
        Organization organization = path.get(position);
        // For a path A, B, C the rows read "A", " > B" and " > C", and only C gets the blue_6
        // color. Both colors are set on every bind, because holders are reused.
        final String prefix = position == 0 ? "" : " > " ;
        if (position == path.size() - 1){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.blue_6));
        }else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_text));
        }
        holder.nameView.setText(prefix + organization.getOrgName().trim());

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经是最后一层，不回调
                if (position == path.size() - 1)
                    return;
                // The listener is read at tap time, so a tap with no listener set does nothing.
                if (listener != null){
                    listener.onHeadClick(organization,holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it, or later
     * setData calls, show through both ways.
     */
    public List<Organization> getPath(){
        return path;
    }

    @NonNull
    @Override
    public OrganizeHeadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root view's layout attributes are not resolved against
        // the RecyclerView.
        return new OrganizeHeadViewHolder(LayoutInflater.
                from(context).inflate(R.layout.face_organize_head_item,null));
    }

    static class OrganizeHeadViewHolder extends RecyclerView.ViewHolder{
        AppCompatTextView nameView;
        ConstraintLayout contentLayout;
        public OrganizeHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_headName);
            contentLayout = itemView.findViewById(R.id.cl_content);
        }
    }

    /**
     * For the path A, B, C, position 2 gives A, B as a view backed by the path, position 0 gives
     * null, and any position out of range, such as 3 or -1, gives the whole path.
     */
    public List<Organization> getPathPrefix(int position){
        if (position == 0)
            return null;
        if (position > 0 && position < path.size()){
            return path.subList(0,position);
        }
        return path;
    }

    public interface OnHeadClickListener{
        void onHeadClick(Organization organization,int pos);
    }
}
