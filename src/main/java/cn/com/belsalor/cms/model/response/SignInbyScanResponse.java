/*
 * Holds a string Code and a string Msg behind plain getters and setters; both read as null until
 * set.
 */
package cn.com.belsalor.cms.model.response;

public class SignInbyScanResponse {

    private String Code;
    private String Msg;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
