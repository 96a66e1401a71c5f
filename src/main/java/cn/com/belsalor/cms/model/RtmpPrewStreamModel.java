/*
 * Describes the RTMP preview streams offered to the client: a video count, up to three video URLs
 * and an optional VGA stream, all filled from JSON by create. Parsing follows the key order and
 * returns the partly filled model at the first value that cannot be converted. Each field is set
 * on its own, so a reader should check each URL for null.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * RTMP预览流数据模型
 */
public class RtmpPrewStreamModel implements Serializable {

    /**
     * Taken as sent; create does not check it against the number of non-null video URLs.
     */
    private int videoCount;

    private String video1Url;
    private String video2Url;
    private String video3Url;

    private String vGAUrl;
    /**
     * Stays false when HasVGA is absent or parsing stopped earlier. vGAUrl and hasVGA are read
     * separately, so either can be set without the other.
     */
    private boolean hasVGA;

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getVideo1Url() {
        return video1Url;
    }

    public void setVideo1Url(String video1Url) {
        this.video1Url = video1Url;
    }

    public String getVideo2Url() {
        return video2Url;
    }

    public void setVideo2Url(String video2Url) {
        this.video2Url = video2Url;
    }

    public String getVideo3Url() {
        return video3Url;
    }

    public void setVideo3Url(String video3Url) {
        this.video3Url = video3Url;
    }

    public boolean isHasVGA() {
        return hasVGA;
    }

    public void setHasVGA(boolean hasVGA) {
        this.hasVGA = hasVGA;
    }

    /**
     * The getter and setter keep the lowercase v of the field name, as in getvGAUrl, while the
     * JSON key is VGAUrl.
     */
    public String getvGAUrl() {
        return vGAUrl;
    }

    public void setvGAUrl(String vGAUrl) {
        this.vGAUrl = vGAUrl;
    }

    @Override
    public String toString() {
        return "RtmpPrewStreamModel{" +
                "videoCount=" + videoCount +
                ", video1Url='" + video1Url + '\'' +
                ", video2Url='" + video2Url + '\'' +
                ", video3Url='" + video3Url + '\'' +
                ", hasVGA=" + hasVGA +
                ", vGAUrl='" + vGAUrl + '\'' +
                '}';
    }

    /**
     * Returns null for a null argument, otherwise a model that may be partly filled.
     */
    public static RtmpPrewStreamModel create(JSONObject jsonObject) {
        if (jsonObject == null) { return null; }

        RtmpPrewStreamModel rtmpPrewStreamModel = null;
        try {
            rtmpPrewStreamModel = new RtmpPrewStreamModel();
        } catch (Exception e) {
            return null;
        }

        try {
            // VideoCount is read first; a value getInt cannot convert means no URL or VGA field is
            // read at all.
            if (jsonObject.has("VideoCount")) {
                rtmpPrewStreamModel.setVideoCount(jsonObject.getInt("VideoCount"));
            }

            if (jsonObject.has("Video1Url")) {
                rtmpPrewStreamModel.setVideo1Url(jsonObject.getString("Video1Url"));
            }

            if (jsonObject.has("Video2Url")) {
                rtmpPrewStreamModel.setVideo2Url(jsonObject.getString("Video2Url"));
            }

            if (jsonObject.has("Video3Url")) {
                rtmpPrewStreamModel.setVideo3Url(jsonObject.getString("Video3Url"));
            }

            if (jsonObject.has("VGAUrl")) {
                rtmpPrewStreamModel.setvGAUrl(jsonObject.getString("VGAUrl"));
            }

            // getBoolean accepts a JSON boolean or the text true or false in any letter case;
            // other values throw. This key is last, so all URLs have already been set by then.
            if (jsonObject.has("HasVGA")) {
                rtmpPrewStreamModel.setHasVGA(jsonObject.getBoolean("HasVGA"));
            }

        } catch (Exception e) {
            return rtmpPrewStreamModel;
        }
        return rtmpPrewStreamModel;
    }

}
