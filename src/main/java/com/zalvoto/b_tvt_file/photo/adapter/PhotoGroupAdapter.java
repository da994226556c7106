/*
 * Lists dated groups of images, each row holding a three-column grid driven by its own
 * PhotoChildAdapter, and registers itself as every child's listener. A long press in any grid
 * switches the whole list into select mode and rebinds all rows, so new child adapters show
 * checkboxes. Check changes build a selectedPaths list without duplicates. deleteSelected removes
 * the chosen paths from the group data, drops groups left empty and passes a copy of the selection
 * to onDeleteRequested. Thumbnail clicks pass straight through to the PhotoGroupListener.
 */
package com.zalvoto.b_tvt_file.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.screenshot.bean.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoGroupAdapter extends RecyclerView.Adapter<PhotoGroupAdapter.GroupViewHolder> implements PhotoChildAdapter.ChildListener {

    private Context context;
    private List<PhotoBean> groups;
    private PhotoGroupListener listener;
    private boolean selectMode = false;

    /**
     * Paths currently checked across all groups; it is emptied on every select-mode change and
     * after a delete request.
     */
    private List<String> selectedPaths = new ArrayList<>();

    public PhotoGroupAdapter(Context context, List<PhotoBean> groups) {
        this.context = context;
        this.groups = groups;
        selectMode = false;
        selectedPaths.clear();
    }

    /**
     * Clears the Context used for inflation, grid setup and the delete warning, so call it only
     * once the adapter will no longer bind or delete.
     */
    public void detachContext() {
        context = null;
    }


    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Copies into the existing list rather than replacing it; because the constructor keeps the
     * caller's list, clearing here also empties that caller's list.
     */
    public void setData(List<PhotoBean> groups) {
        if (null == this.groups) {
            this.groups = new ArrayList<PhotoBean>();
        }
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PhotoGroupListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.file_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        holder.timeText.setText(groups.get(position).getTime());
        // Every bind builds a fresh layout manager and child adapter, which is how a change of
        // selectMode reaches the grids after notifyDataSetChanged.
        bindChildList(holder);

    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView timeText;
        RecyclerView childList;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            childList = itemView.findViewById(R.id.rv_photo);
        }
    }

    private void bindChildList(GroupViewHolder holder) {
        holder.childList.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
        // The child adapter is given the list returned by getPaths for this row, together with the
        // current selectMode.
        PhotoChildAdapter adapter = new PhotoChildAdapter(context, groups.get(holder.getAdapterPosition()).getPaths(), selectMode);
        adapter.setOnLongClickListener(this);
        holder.childList.setAdapter(adapter);
    }

    public interface PhotoGroupListener {
        void onItemClick(String path);

        void onDeleteRequested(ArrayList<String> deleteList);

        void onShowWarning(String msg);

        void onSelectModeEntered();
    }

    @Override
    public void onItemClick(String path) {
        if (listener != null)
            listener.onItemClick(path);
    }


    public int getSelectedCount() {
        return selectedPaths == null ? 0 : selectedPaths.size();
    }

    public void deleteSelected() {
        // More than 20 selected paths only raises a warning: nothing is removed and the selection
        // stays as it is, so 21 selected gives the warning while 20 proceeds.
        if (selectedPaths.size() > 20) {
            if (listener != null)
                listener.onShowWarning(context.getString(R.string.file_str_warr_surpass_max_delete));
        } else {
            // Each selected path is matched against every path of every group and removed from the
            // group that holds it.
            for (int i = 0; i < selectedPaths.size(); i++) {
                for (int j = 0; j < groups.size(); j++) {
                    for (int k = 0; k < groups.get(j).getPaths().size(); k++) {
                        if (selectedPaths.get(i).equals(groups.get(j).getPaths().get(k))) {
                            groups.get(j).getPaths().remove(selectedPaths.get(i));
                        }
                    }
                }
            }
            // Going backwards means removing group j does not shift the indices of groups still to
            // be checked.
            for (int j = groups.size() - 1; j >= 0; j--) {
                if (groups.get(j).getPaths().size() <= 0)
                    groups.remove(j);
            }
            if (listener != null) {
                // A copy is handed over so that clearing selectedPaths on the next line does not
                // empty the list the listener received.
                listener.onDeleteRequested(new ArrayList<>(selectedPaths));
                selectedPaths.clear();
            }
        }

    }

    /**
     * Entering or leaving select mode always starts with an empty selection and rebinds every row.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        if (selectedPaths != null)
            selectedPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onLongClick() {
        // Child adapters only call this outside select mode, so it marks the switch into select
        // mode before the outer listener is told.
        setSelectMode(true);
        if (listener != null) {
            listener.onSelectModeEntered();
        }
    }

    @Override
    public void onSelectChanged(String path, boolean checked) {
        if (checked)
            addSelected(path);
        else
            removeSelected(path);
    }

    /**
     * Only the first matching entry is removed, which is enough because addSelected never stores a
     * path twice.
     */
    private void removeSelected(String path) {
        boolean contain = false;
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).equals(path)) {
                contain = true;
            }
        }
        if (contain) {
            selectedPaths.remove(path);
        }
    }

    /**
     * The linear scan keeps each path at most once, even if a checkbox reports checked repeatedly.
     */
    private void addSelected(String path) {
        boolean contain = false;
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).equals(path)) {
                contain = true;
            }
        }
        if (!contain) {
            selectedPaths.add(path);
        }
    }
}
