/*
 * Holds a parsed reply about stored video, made of a message, a success flag and a value. The
 * value has record and upload counts plus total and maximum sizes for recorded, uploaded and all
 * video. Field names match the keys in the sample JSON, so a field-name mapper such as Gson fills
 * them directly. Every numeric field defaults to 0 when its key is absent.
 */
package cn.com.belsalor.cms.home.bean;

public class StragePace {


    /**
     * Message : string
     * Value : {"TotalRecordVideoCount":0,"TotalUploadVideoCount":0,"MaxUploadVideoSize":0,"MaxRecordVideoSize":0,"TotalRecordVideoSize":0,"MaxAllVideoSize":0,"TotalUploadVideoSize":0}
     * Success : true
     */

    private String Message;
    /**
     * Null until it is set or parsed, so callers must check it before reading any count or size.
     */
    private ValueEntity Value;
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
     * Each total has a matching maximum, for record, upload and all video, and nothing here checks
     * that a total stays within its maximum.
     */
    public class ValueEntity {
        /**
         * TotalRecordVideoCount : 0
         * TotalUploadVideoCount : 0
         * MaxUploadVideoSize : 0
         * MaxRecordVideoSize : 0
         * TotalRecordVideoSize : 0
         * MaxAllVideoSize : 0
         * TotalUploadVideoSize : 0
         */

        private long TotalRecordVideoCount;
        /**
         * Unlike the record count, which is a long, this is an int, so it cannot hold values above
         * 2,147,483,647.
         */
        private int TotalUploadVideoCount;
        /**
         * Any ratio of a total to its maximum must handle a maximum of 0, the value left when the
         * key is missing, because long division by zero throws ArithmeticException.
         */
        private long MaxUploadVideoSize;
        /**
         * The record maximum pairs with TotalRecordVideoSize, just as the upload maximum pairs
         * with TotalUploadVideoSize.
         */
        private long MaxRecordVideoSize;
        private long TotalRecordVideoSize;
        /**
         * MaxAllVideoSize is stored on its own. No sum of the record and upload maxima is computed
         * here, so it is read as the server sends it.
         */
        private long MaxAllVideoSize;
        private long TotalUploadVideoSize;

        public long getTotalRecordVideoCount() {
            return TotalRecordVideoCount;
        }

        public void setTotalRecordVideoCount(long TotalRecordVideoCount) {
            this.TotalRecordVideoCount = TotalRecordVideoCount;
        }

        public int getTotalUploadVideoCount() {
            return TotalUploadVideoCount;
        }

        public void setTotalUploadVideoCount(int TotalUploadVideoCount) {
            this.TotalUploadVideoCount = TotalUploadVideoCount;
        }

        public long getMaxUploadVideoSize() {
            return MaxUploadVideoSize;
        }

        public void setMaxUploadVideoSize(long MaxUploadVideoSize) {
            this.MaxUploadVideoSize = MaxUploadVideoSize;
        }

        public long getMaxRecordVideoSize() {
            return MaxRecordVideoSize;
        }

        public void setMaxRecordVideoSize(long MaxRecordVideoSize) {
            this.MaxRecordVideoSize = MaxRecordVideoSize;
        }

        public long getTotalRecordVideoSize() {
            return TotalRecordVideoSize;
        }

        public void setTotalRecordVideoSize(long TotalRecordVideoSize) {
            this.TotalRecordVideoSize = TotalRecordVideoSize;
        }

        public long getMaxAllVideoSize() {
            return MaxAllVideoSize;
        }

        public void setMaxAllVideoSize(long MaxAllVideoSize) {
            this.MaxAllVideoSize = MaxAllVideoSize;
        }

        public long getTotalUploadVideoSize() {
            return TotalUploadVideoSize;
        }

        public void setTotalUploadVideoSize(long TotalUploadVideoSize) {
            this.TotalUploadVideoSize = TotalUploadVideoSize;
        }
    }
}
