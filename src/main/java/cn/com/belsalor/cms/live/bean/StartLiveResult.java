/*
 * Holds a reply with a success flag, a message and a single string value, through plain setters
 * and getters.
 */
package cn.com.belsalor.cms.live.bean;

public class StartLiveResult {

    private String Message;
    /**
     * A string rather than the nested value object used by the other replies.
     */
    private String Value;
    private boolean Success;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getMessage() {
        return Message;
    }

    public String getValue() {
        return Value;
    }

    public boolean isSuccess() {
        return Success;
    }
}
