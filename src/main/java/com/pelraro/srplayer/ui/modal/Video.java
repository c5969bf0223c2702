/*
 * Mutable bean for one video: its id, display name, file path and a checked flag. The fields start
 * as 0, null and false until the setters run.
 */
package com.pelraro.srplayer.ui.modal;

/**
 * One video file of the listed folder.
 */
public class Video {
    private int videoId;
    private String name;
    private String filepath;
    private boolean checked;

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public boolean isChecked() {
        return checked;
    }
}
