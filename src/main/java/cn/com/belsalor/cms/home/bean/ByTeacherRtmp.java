/*
 * Holds one parsed reply made of a message, a success flag and a value. The value carries a video
 * count, up to three video URLs and an optional VGA URL with a flag saying whether it exists. The
 * field names match the keys in the sample JSON below, so a mapper that binds by field name, such
 * as Gson, fills them directly.
 */
package cn.com.belsalor.cms.home.bean;

public class ByTeacherRtmp {


    /**
     * Message : string
     * Value : {"VideoCount":0,"Video1Url":"string","Video2Url":"string","Video3Url":"string","HasVGA":true,"VGAUrl":"string"}
     * Success : true
     */

    private String Message;
    /**
     * Stays null until it is set or parsed, so callers must check it before reading any URL from
     * it.
     */
    private ValueEntity Value;
    /**
     * Defaults to false, so a reply that lacks the Success key reads as a failure.
     */
    private boolean Success;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setValue(ValueEntity Value) {
        this.Value = Value;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getMessage() {
        return Message;
    }

    public ValueEntity getValue() {
        return Value;
    }

    public boolean isSuccess() {
        return Success;
    }

    /**
     * This is a non-static inner class, so each instance belongs to an outer ByTeacherRtmp object.
     */
    public class ValueEntity {
        /**
         * VideoCount : 0
         * Video1Url : string
         * Video2Url : string
         * Video3Url : string
         * HasVGA : true
         * VGAUrl : string
         */

        private int VideoCount;
        /**
         * Video1Url to Video3Url are separate slots, and nothing in this class checks that
         * VideoCount matches how many of them are set.
         */
        private String Video1Url;
        private String Video2Url;
        private String Video3Url;
        /**
         * Defaults to false; when it is false, VGAUrl may be null or meaningless.
         */
        private boolean HasVGA;
        private String VGAUrl;

        public int getVideoCount() {
            return VideoCount;
        }

        public void setVideoCount(int VideoCount) {
            this.VideoCount = VideoCount;
        }

        public String getVideo1Url() {
            return Video1Url;
        }

        public void setVideo1Url(String Video1Url) {
            this.Video1Url = Video1Url;
        }

        public String getVideo2Url() {
            return Video2Url;
        }

        public void setVideo2Url(String Video2Url) {
            this.Video2Url = Video2Url;
        }

        public String getVideo3Url() {
            return Video3Url;
        }

        public void setVideo3Url(String Video3Url) {
            this.Video3Url = Video3Url;
        }

        public boolean isHasVGA() {
            return HasVGA;
        }

        public void setHasVGA(boolean HasVGA) {
            this.HasVGA = HasVGA;
        }

        public String getVGAUrl() {
            return VGAUrl;
        }

        public void setVGAUrl(String VGAUrl) {
            this.VGAUrl = VGAUrl;
        }
    }
}
