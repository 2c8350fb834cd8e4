package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A video on the device: its file, size, rotation and length as read from the media store or
 * the metadata retriever, and the cover files made for it before it is published.
 */
public class LocalVideo implements Serializable {

    private int id;
    private String path;
    private String convertPath;
    private long width;
    private long height;
    private int rotation;
    private long duration;
    private int type;
    private long size;
    private String date;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private String title;

    public String coverPath;
    public String webpPath;
    public long webpTime;
    public transient Bitmap coverBitmap;

    public LocalVideo(String path, long width, long height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public LocalVideo(String path, long width, long height, int rotation, int duration) {
        this(path, width, height);
        this.rotation = rotation;
        this.duration = duration;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getConvertPath() { return convertPath; }
    public void setConvertPath(String convertPath) { this.convertPath = convertPath; }
    public long getWidth() { return width; }
    public long getHeight() { return height; }
    public int getRotation() { return rotation; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
