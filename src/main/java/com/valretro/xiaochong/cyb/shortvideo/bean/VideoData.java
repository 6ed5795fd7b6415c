package com.valretro.xiaochong.cyb.shortvideo.bean;

import java.io.Serializable;

/**
 * One video of the pager, built from ShortVideoData or MyLikeData and passed between screens as a
 * Serializable. fileAllTime is the duration in seconds, 0 when unknown.
 */
public class VideoData implements Serializable {

    private String code;
    private String content;
    private String coverUrl;
    private String fileUrl;
    private boolean isLike;
    private int fileAllTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public int getFileAllTime() {
        return fileAllTime;
    }

    public void setFileAllTime(int fileAllTime) {
        this.fileAllTime = fileAllTime;
    }
}
