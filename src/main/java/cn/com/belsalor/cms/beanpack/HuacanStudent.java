/*
 * Holder for a reply that carries a message, a redirect URL and a code, all as strings with plain
 * getters and setters; every field stays null until it is set.
 */
package cn.com.belsalor.cms.beanpack;

public class HuacanStudent {

    private String Msg;
    private String RedirectUrl;
    private String Code;

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public void setRedirectUrl(String RedirectUrl) {
        this.RedirectUrl = RedirectUrl;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public String getCode() {
        return Code;
    }
}
