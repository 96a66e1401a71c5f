package cn.com.belsalor.cms.interfaces;

/**
 * 拉流状态回调，由显示拉流画面的界面实现
 */
public interface IStreamPullerListener {

    /**
     * 收到一个视频或音频数据包
     */
    void onLoadVideoDataSuccess();

    /**
     * 收到未知数据包或接收出错
     */
    void onLoadVideoDataFailed();
}
