/*
 * Lists organizations as rows, each showing the trimmed organization name and a next button that
 * is hidden when the mode is 1. Taps on the next button and on the row body go to the listener
 * with the organization and the holder's adapter position. The adapter keeps its own copy of the
 * list. updateData replaces that copy and refreshes the list only when non-empty content is given.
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

public class OrganizeContentAdapter extends RecyclerView.Adapter<OrganizeContentAdapter.OrganizeContentViewHolder> {

    private List<Organization> organizations;
    private Context context;
    private OnOrganizeClickListener listener;
    /**
     * Any value other than 1 shows the button.
     */
    private int displayMode; // 1 hides the next-level button

    public OrganizeContentAdapter(Context context, List<Organization> content,int mode){
        this.context = context;
        this.displayMode = mode;
        // Copied, so later changes to the caller's list do not show here. Passing null content
        // makes this copy throw.
        this.organizations = new ArrayList<>(content);
    }
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull OrganizeContentViewHolder holder, int position) {
        holder.titleView.setText(organizations.get(position).getOrgName().trim());
        holder.titleView.setSelected(true);
        if (displayMode == 1)
            holder.nextView.setVisibility(View.GONE);
        else
            holder.nextView.setVisibility(View.VISIBLE);
        // The listener is read at tap time, so one set after binding still gets the taps. With no
        // listener set, taps do nothing.
        holder.nextView.setOnClickListener(v -> {
            if (listener != null){
                listener.onNextClick(organizations.get(position),holder.getAdapterPosition());
            }
        });
        holder.contentLayout.setOnClickListener(v -> {
            if (listener != null){
                listener.onContentClick(organizations.get(position),holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return organizations == null ? 0 : organizations.size();
    }

    public void setOnItemClickListener(OnOrganizeClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public OrganizeContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row's layout parameters are
        // resolved while RecyclerView still attaches the view itself.
        return new OrganizeContentViewHolder(LayoutInflater.
                from(context).inflate(R.layout.face_organize_content_item,parent,false));
    }

    static class OrganizeContentViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleView;
        ConstraintLayout contentLayout;
        private View nextView;
        public OrganizeContentViewHolder (@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_area);
            contentLayout = itemView.findViewById(R.id.cl_content);
            nextView = itemView.findViewById(R.id.cl_next);
        }
    }

    public interface OnOrganizeClickListener{
        void onNextClick(Organization organization,int pos);
        void onContentClick(Organization organization,int pos);

    }

    /**
     * The mode is stored even when content is null or empty, but then the list is left unchanged
     * and no refresh is posted, so the new mode only shows on rows that are rebound later.
     */
    public void updateData(List<Organization> content,int mode){
        this.displayMode = mode;
        if (this.organizations == null){
            this.organizations = new ArrayList<>();
        }
        if (content == null || content.size() == 0)
            return;
        this.organizations.clear();
        this.organizations.addAll(content);
        notifyDataSetChanged();
    }
}
