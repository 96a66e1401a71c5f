/*
 * Holds a result as a message string, a value string and a success flag, each with its own getter
 * and setter. Success stays false until setSuccess is called.
 */
package cn.com.belsalor.cms;

public class BaseBean {

    private String Message;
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
