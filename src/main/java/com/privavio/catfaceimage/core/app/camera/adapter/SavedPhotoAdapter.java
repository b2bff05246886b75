/*
 * Lists saved photos in a recycler view. Each row is inflated from a layout and filled with the
 * photo's name, its time text and a thumbnail that ImageLoader is given the file path for. Clicks
 * are wired once per holder and passed by position to the listener set through
 * setOnItemClickListener.
 */
package com.privavio.catfaceimage.core.app.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.app.model.SavedPhoto;
import com.privavio.catfaceimage.util.ImageLoader;

import java.util.ArrayList;

/**
 * A row per saved photo: thumbnail, name and date. A tap reports the row's position.
 */
public class SavedPhotoAdapter extends RecyclerView.Adapter<SavedPhotoAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ArrayList<SavedPhoto> photos;
    private Context context;
    /**
     * May stay null, in which case taps do nothing.
     */
    private OnItemClickListener listener;

    public SavedPhotoAdapter(ArrayList<SavedPhoto> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_saved_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SavedPhoto photo = photos.get(position);
        holder.name.setText(photo.getName());
        holder.date.setText(photo.getTime());
        // Called on each bind, so a recycled row's ImageView is pointed at this row's file path.
        ImageLoader.displayFile(photo.getPath(), holder.thumbnail, null);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            // Attached once when the holder is created. getAdapterPosition is read at tap time, so
            // the reported index follows the row's current place in the adapter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a listener set after the rows were created still
                    // receives taps.
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
