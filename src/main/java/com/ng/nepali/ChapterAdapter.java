/*
 * Feeds a RecyclerView one inflated chapter_cell per string in labels, and writes the string into
 * the cell's root view, which must be a TextView because onBindViewHolder casts it. Each
 * ViewHolder registers itself as its cell's click listener and forwards a tap, with the holder's
 * current adapter position, to the listener given through setOnChapterClickListener.
 */
package com.ng.nepali;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One cell per chapter label; a tap on a cell is handed to the OnChapterClickListener.
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {
  private final LayoutInflater inflater;
  private final String[] labels;
  /**
   * Must be set before the first tap, because onClick calls it with no check.
   */
  private OnChapterClickListener clickListener;

  public interface OnChapterClickListener {
    void onChapterClick(View view, int position);
  }

  public ChapterAdapter(Context context, String[] labels) {
    this.inflater = LayoutInflater.from(context);
    this.labels = labels;
  }

  public String getItem(int position) {
    return labels[position];
  }

  public void setOnChapterClickListener(OnChapterClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the cell to the parent itself.
    return new ViewHolder(inflater.inflate(R.layout.chapter_cell, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    ((TextView) holder.itemView).setText(labels[position]);
  }

  @Override
  public int getItemCount() {
    return labels.length;
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // getAdapterPosition gives the position the holder is bound to now, which can be
      // RecyclerView.NO_POSITION (-1) while the layout is changing.
      clickListener.onChapterClick(view, getAdapterPosition());
    }
  }
}
