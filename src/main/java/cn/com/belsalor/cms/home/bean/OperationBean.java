/*
 * Holds an operation reply with a success flag, a message and a boolean Value that is separate
 * from Success; until set, the flags are false and the message is null.
 */
package cn.com.belsalor.cms.home.bean;

public class OperationBean {

    private boolean Success;
    private String Message;
    private boolean Value;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isValue() {
        return Value;
    }

    public void setValue(boolean value) {
        Value = value;
    }
}
