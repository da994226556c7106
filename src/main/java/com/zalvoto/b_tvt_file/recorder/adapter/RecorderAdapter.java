/*
 * Lists recording groups, each as a time header over a nested three-column grid of that group's
 * images, and manages a selection that spans all groups. The adapter registers itself as the
 * listener of every nested grid. A long press enters selection mode, which clears the selection
 * and rebinds every row, and checkbox changes add or remove paths in the shared list.
 * deleteSelected then removes the chosen paths from the groups, drops groups left empty, and hands
 * a copy of the paths to the outer listener.
 */
package com.zalvoto.b_tvt_file.recorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.recorder.bean.RecorderBean;

import java.util.ArrayList;
import java.util.List;

public class RecorderAdapter extends RecyclerView.Adapter<RecorderAdapter.RecorderViewHolder> implements ImageGridAdapter.ImageSelectListener {


    private List<RecorderBean> recorders;
    private RecorderItemListener listener;
    private Context context;
    /**
     * Holds the paths chosen across all groups; addSelected keeps the list free of duplicates.
     */
    private List<String> selectedPaths = new ArrayList<>();

    private boolean selectMode=false;
    public RecorderAdapter(Context context, List<RecorderBean> recorders) {
        this.context = context;
        this.recorders = recorders;
        this.selectMode =false;
        selectedPaths.clear();
    }

    @NonNull
    @Override
    public RecorderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecorderViewHolder(LayoutInflater.from(context).inflate(R.layout.file_item_recorder,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecorderViewHolder holder, int position) {
        holder.timeText.setText(recorders.get(position).getTime());
        setupNestedGrid(holder);
    }

    public void detachContext(){
        // After this, the adapter has no Context for inflating rows, building grids or reading the
        // warning text.
        this.context = null;
    }

    @Override
    public int getItemCount() {
        return recorders == null?0:recorders.size();
    }


    /**
     * Builds a new grid layout manager and a new ImageGridAdapter on every bind, picking the group
     * by the holder's adapter position and passing the current selectMode, which is how a mode
     * change reaches the nested grids.
     */
    private void setupNestedGrid(RecorderViewHolder holder) {
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context,3, GridLayoutManager.VERTICAL,false));
        ImageGridAdapter adapter = new ImageGridAdapter(context,recorders.get(holder.getAdapterPosition()).getPaths(),selectMode);
        adapter.setOnLongClickListener(this);
        holder.recyclerView.setAdapter(adapter);
    }


    /**
     * Replaces the contents of the list held since construction rather than the reference, so that
     * list object itself is cleared and refilled; a null argument leaves it empty.
     */
    public void setData(List<RecorderBean> list){
        if (recorders == null){
            recorders = new ArrayList<>();
        }
        recorders.clear();

        if (list != null){
            recorders.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecorderItemListener listener){
        this.listener = listener;
    }

    @Override
    public void onItemClick(String path) {
        if (null != listener){
            listener.onItemClick(path);
        }
    }

    public interface RecorderItemListener {
        void onSelectionStarted();

        void onItemsDeleted(ArrayList<String> stringArrayList);

        void onItemClick(String path);

        void showWarning(String string);
    }

    public int getSelectedCount(){
        return selectedPaths == null?0:selectedPaths.size();
    }

    public void deleteSelected() {
        // At most 20 files can be deleted at once
        if (selectedPaths.size() > 20){
            if (listener != null){
                listener.showWarning(context.getString(R.string.file_str_warr_surpass_max_delete));
            }
            return;
        }
        // Removes each selected path from the list of every group that holds it.
        for (int i = 0;i<selectedPaths.size();i++){
            for (int j = 0;j<recorders.size();j++){
                for (int k = 0 ; k< recorders.get(j).getPaths().size();k++){
                    if (selectedPaths.get(i).equals(recorders.get(j).getPaths().get(k))){
                        recorders.get(j).getPaths().remove(selectedPaths.get(i));
                    }
                }
            }
        }

        // Walks backwards so that removing an empty group does not shift the groups still to be
        // checked.
        for (int i = recorders.size() - 1;i>=0;i--){
            if (recorders.get(i).getPaths().size() <=0){
                recorders.remove(i);
            }
        }
        if (null != listener){
            // The listener gets a copy, so clearing the selection right after does not empty what
            // it received.
            listener.onItemsDeleted(new ArrayList<>(selectedPaths));
            selectedPaths.clear();
        }

    }

    /**
     * Entering or leaving selection mode always starts from an empty selection.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectedPaths != null){
            selectedPaths.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick() {
        setSelectMode(true);
        if (listener != null){
            listener.onSelectionStarted();
        }
    }

    @Override
    public void onItemCheckChanged(String path, boolean isChecked) {
        if (isChecked){
            addSelected(path);
        }else {
            removeSelected(path);
        }
    }

    private void removeSelected(String path) {
        boolean contains = false;
        for (int i = 0; i< selectedPaths.size(); i++){
            if (selectedPaths.get(i).equals(path)){
                contains = true;
            }
        }
        if (contains){
            selectedPaths.remove(path);
        }
    }

    private void addSelected(String path) {
        boolean contains = false;
        for (int i = 0; i< selectedPaths.size(); i++){
            if (selectedPaths.get(i).equals(path)){
                contains = true;
            }
        }
        if (!contains){
            selectedPaths.add(path);
        }
    }

    static class RecorderViewHolder extends RecyclerView.ViewHolder {

        public RecorderViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            recyclerView = itemView.findViewById(R.id.rv_recorder);
        }


        AppCompatTextView timeText;
        RecyclerView recyclerView;

    }
}
