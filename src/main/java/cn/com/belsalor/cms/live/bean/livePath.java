/*
 * Carries one server reply as a plain bean: a success flag, a message, and a nested ValueBean
 * holding stream addresses. Only getters and setters are defined, so the class does no checking
 * and keeps whatever a deserialiser or caller stores. Fields keep capitalised names such as
 * Success and Value. A reflective JSON mapper like Gson, which the fragments use for their own
 * reply beans, matches keys to field names exactly, so renaming a field changes which key fills
 * it.
 */
package cn.com.belsalor.cms.live.bean;

public class livePath {

    /**
     * Primitive, so it reads false when the key is absent or the bean is built by hand and never
     * set.
     */
    private boolean Success;
    private String Message;
    private ValueBean Value;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    /**
     * Static nested so it can be created without a livePath instance, as reflective deserialisers
     * require. Holds a main URL and a Sub URL for each of three videos and for VGA.
     */
    public static class ValueBean {

        private String httpVideo1Url;
        private String httpSubVideo1Url;
        private String httpVideo2Url;
        private String httpSubVideo2Url;
        /**
         * An int, so a missing value reads 0 rather than null; nothing here ties it to how many of
         * the URL fields are filled.
         */
        private int VideoCount;
        private String httpVGAUrl;
        private String httpSubVGAUrl;
        private String httpVideo3Url;
        private String httpSubVideo3Url;
        private String PassWord;
        /**
         * A String rather than a boolean, so callers compare its text themselves; it is null when
         * unset.
         */
        private String HasVGA;

        public void setHttpVideo1Url(String httpVideo1Url) {
            this.httpVideo1Url = httpVideo1Url;
        }

        public void setHttpSubVideo1Url(String httpSubVideo1Url) {
            this.httpSubVideo1Url = httpSubVideo1Url;
        }

        public void setHttpVideo2Url(String httpVideo2Url) {
            this.httpVideo2Url = httpVideo2Url;
        }

        public void setHttpSubVideo2Url(String httpSubVideo2Url) {
            this.httpSubVideo2Url = httpSubVideo2Url;
        }

        public void setVideoCount(int VideoCount) {
            this.VideoCount = VideoCount;
        }

        public void setHttpVGAUrl(String httpVGAUrl) {
            this.httpVGAUrl = httpVGAUrl;
        }

        public void setHttpSubVGAUrl(String httpSubVGAUrl) {
            this.httpSubVGAUrl = httpSubVGAUrl;
        }

        public void setHttpVideo3Url(String httpVideo3Url) {
            this.httpVideo3Url = httpVideo3Url;
        }

        public void setHttpSubVideo3Url(String httpSubVideo3Url) {
            this.httpSubVideo3Url = httpSubVideo3Url;
        }

        public void setPassWord(String PassWord) {
            this.PassWord = PassWord;
        }

        public void setHasVGA(String HasVGA) {
            this.HasVGA = HasVGA;
        }

        public String getHttpVideo1Url() {
            return httpVideo1Url;
        }

        public String getHttpSubVideo1Url() {
            return httpSubVideo1Url;
        }

        public String getHttpVideo2Url() {
            return httpVideo2Url;
        }

        public String getHttpSubVideo2Url() {
            return httpSubVideo2Url;
        }

        public int getVideoCount() {
            return VideoCount;
        }

        public String getHttpVGAUrl() {
            return httpVGAUrl;
        }

        public String getHttpSubVGAUrl() {
            return httpSubVGAUrl;
        }

        public String getHttpVideo3Url() {
            return httpVideo3Url;
        }

        public String getHttpSubVideo3Url() {
            return httpSubVideo3Url;
        }

        public String getPassWord() {
            return PassWord;
        }

        public String getHasVGA() {
            return HasVGA;
        }
    }
}
