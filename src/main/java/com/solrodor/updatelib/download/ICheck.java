package com.solrodor.updatelib.download;

/**
 * @<desc>检查更新的接口回调
 */

public interface ICheck {
    /**
     * @<info>回调检查更新的网络结果
     */
    void onFinish(String result);

    /**
     * @<info>回调判断更新的错误信息
     */
    void onError(String errMsg);
}
