/*
 * Callback that receives a message's what code, two int arguments and an object as separate
 * parameters.
 */
package cn.com.belsalor.cms.base;

public interface IHandlerNotify {
    void onHandler(int MsgWhat, int arg1, int arg2, Object obj);
}
