/*
 * Holds the parsed preview-stream reply: a success flag, a message and up to four stream URLs.
 * Gson fills the private fields by reflection, so renaming one breaks its mapping to the JSON key.
 */
package cn.com.belsalor.cms.coursetable.bean;

/**
 * Gson bean of RecordLive/GetRtmpPrewStream's reply, a classroom's preview streams. Field names
 * are the JSON keys. Same shape as home.bean.ByTeacherRtmp.
 */
public class ReacordBean {
    private boolean Success;
    private String Message;
    private ValueBean Value;

    public boolean isSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }

    public ValueBean getValue() {
        return Value;
    }

    public static class ValueBean {
        /**
         * Gson leaves a missing key at its default, null for these URLs and false for HasVGA.
         */
        private String Video1Url;
        private String Video2Url;
        private String Video3Url;
        private boolean HasVGA;
        private String VGAUrl;

        public String getVideo1Url() {
            return Video1Url;
        }

        public String getVideo2Url() {
            return Video2Url;
        }

        public String getVideo3Url() {
            return Video3Url;
        }

        public boolean isHasVGA() {
            return HasVGA;
        }

        public String getVGAUrl() {
            return VGAUrl;
        }
    }
}
