/*
 * Declares the connect, disconnect and version-signal steps a stream presenter subclass must
 * supply.
 */
package cn.com.belsalor.cms.presenter;

public abstract class BaseStreamPresenter {

    /**
     * 连接流服务器，并拉取数据
     */
    public abstract void connect();

    /**
     * 断开连接
     */
    public abstract void disconnect();

    /**
     * 发送版本信令
     */
    protected abstract boolean sendVersion();

}
