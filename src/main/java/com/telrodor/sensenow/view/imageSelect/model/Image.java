/*
 * Implements Parcelable by writing the four fields in a fixed order, which the Parcel constructor
 * reads back in the same order. The boolean travels as a byte, 1 or 0.
 */
package com.telrodor.sensenow.view.imageSelect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一个文件：MediaStore的id、路径、是否选中，duration为0是图片，大于0是视频(毫秒)
 */
public class Image implements Parcelable {
    public long id;
    public String path;
    public boolean isSelected;
    public int duration;

    public Image(long id, String path, boolean isSelected, int duration) {
        this.id = id;
        this.path = path;
        this.isSelected = isSelected;
        this.duration = duration;
    }

    /**
     * Reads must match the order in writeToParcel exactly, so any added field has to be added to
     * both methods in the same place.
     */
    protected Image(Parcel in) {
        id = in.readLong();
        path = in.readString();
        isSelected = in.readByte() != 0;
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
