package cn.com.belsalor.cms.interfaces;

import cn.com.belsalor.cms.model.InteractiveModel;

/**
 * 互动连麦请求的回调，由发起请求的界面实现
 */
public interface IInteractiveView {

    /**
     * 请求成功；服务器未返回成功时 model 为 null
     */
    void onInteractiveAddSuccess(InteractiveModel model);

    /**
     * 请求或解析失败
     */
    void onInteractiveAddFail(String message);
}
