/*
 * Shows one album's photos as image cells in a grid view and opens a photo through PhotoNavigator
 * when its cell is tapped. newInstance puts the list into the fragment's arguments, and
 * onCreateView reads it back into the photos field. The inner adapter and the click handler both
 * index that field by grid position.
 */
package com.privavio.catfaceimage.core.app.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.app.camera.PhotoNavigator;
import com.privavio.catfaceimage.core.app.model.PhotoItem;
import com.privavio.catfaceimage.util.GridSizes;
import com.privavio.catfaceimage.util.ImageLoader;

import java.util.ArrayList;

/**
 * The page of one album: its photos in a grid of four columns. A tap opens the photo.
 */
public class AlbumFragmentFactory extends Fragment {
    private ArrayList<PhotoItem> photos;

    public static Fragment newInstance(ArrayList<PhotoItem> photos) {
        Bundle args = new Bundle();
        // Kept in the arguments bundle so the list is available again when the system recreates
        // the fragment.
        args.putParcelableArrayList("photos", photos);
        AlbumFragmentFactory fragment = new AlbumFragmentFactory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on each view creation and before the adapter is set, because both the adapter and
        // the click handler use this field.
        photos = getArguments().getParcelableArrayList("photos");
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_album, container, false);
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position equals the index into photos, since the adapter maps each
                // position to the same index.
                PhotoNavigator.getInstance().openPhoto(getActivity(), photos.get(position));
            }
        });
        return grid;
    }

    /**
     * Not static, so it can read the enclosing fragment's photos list.
     */
    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Square cells whose side comes from GridSizes.itemSize(). CENTER_CROP fills the
                // square and cuts off the photo's longer side.
                imageView.setLayoutParams(new AbsListView.LayoutParams(GridSizes.itemSize(), GridSizes.itemSize()));
            }
            // Called on each bind with this position's file name, so a recycled cell is pointed at
            // the right photo.
            ImageLoader.displayFile(photos.get(position).getFileName(), imageView, null);
            return imageView;
        }
    }
}
