package com.privavio.catfaceimage.core.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sorts by timestamp, newest first. Parcels carry only file name and timestamp, so selected is
 * lost.
 */
public class PhotoItem implements Parcelable, Comparable {
    // This field is required in the parcelable class
    public static final Parcelable.Creator<PhotoItem> CREATOR =
            new Parcelable.Creator<PhotoItem>() {
                public PhotoItem createFromParcel(Parcel source) {
                    // Use parcelable constructor
                    return createPhotoItem(source);
                }

                public PhotoItem[] newArray(int size) {
                    // Helper method
                    return createPhotoItemArray(size);
                }

                public PhotoItem[] createPhotoItemArray(int size) {
                    return new PhotoItem[size];
                }

                public PhotoItem createPhotoItem(Parcel source) {
                    return new PhotoItem(source);
                }
            };
    private String fileName;
    private long timestamp;
    private boolean selected;

    public PhotoItem(String fileName, long timestamp) {
        this.fileName = fileName;
        this.timestamp = timestamp;
        selected = false;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is important!
        dest.writeString(fileName);
        dest.writeLong(timestamp);
    }

    /**
     * Reads fields in the same order writeToParcel writes them. selected is not parceled and stays
     * false.
     */
    public PhotoItem(Parcel source) {
        // Order is important!
        fileName = source.readString();
        timestamp = source.readLong();
    }

    /**
     * Whole seconds from this item's timestamp to the other's, truncated toward zero. For example,
     * 1000 and 3500 give 2. A null other gives 1.
     */
    public int secondsBetween(PhotoItem otherItem) {
        return otherItem == null ? 1 : (int) ((otherItem.getTimestamp() - timestamp) / 1000);
    }

    @Override
    public int compareTo(Object otherItem) {
        // Positive when the other item is later, so an ascending sort puts newer items first.
        // Compares the exact timestamps, so items under a second apart still keep their order.
        // Anything not a PhotoItem throws ClassCastException.
        return Long.compare(((PhotoItem) otherItem).getTimestamp(), timestamp);
    }
}
