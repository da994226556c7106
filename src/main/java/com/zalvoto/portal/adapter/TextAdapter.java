/*
 * Shows a list of strings as tappable rows, with a divider line under each one except the last.
 * Taps report the text and its position through OnTextClickListener.
 */
package com.zalvoto.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.portal.R;

import java.util.ArrayList;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {
    private ArrayList<String> texts;
    private OnTextClickListener listener;
    private Context context;
    /**
     * The list is held, not copied, so the caller's later edits to it show after a notify call.
     */
    public TextAdapter(Context context, ArrayList<String> texts) {
        this.context = context;
        this.texts = texts;

    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        holder.textView.setText(texts.get(position));
        // With three texts, rows 0 and 1 show the line and row 2 hides it; INVISIBLE keeps the
        // space the line takes up.
        if(position == texts.size() - 1){
            holder.lineView.setVisibility(View.INVISIBLE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.textView.setOnClickListener(v -> {
            // Reads the text at the current position at tap time and skips taps while the holder
            // has no position, such as during removal.
            if(listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION){
                listener.onTextClick(texts.get(holder.getAdapterPosition()),holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return texts == null?0:texts.size();
    }

    public void setOnItemClickListener(OnTextClickListener listener){
        this.listener = listener;
    }


    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.common_item_text,parent,false));
    }

    static class TextViewHolder extends RecyclerView.ViewHolder{
        AppCompatTextView textView;
        View lineView;
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Called with the tapped string and its current adapter position.
     */
    public interface OnTextClickListener{
        void onTextClick(String text, int position);
    }
}
