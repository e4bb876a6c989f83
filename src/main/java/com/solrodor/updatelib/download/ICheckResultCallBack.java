/*
 * Callback that receives either a parsed update-check result or a failure message.
 */
package com.solrodor.updatelib.download;

import com.solrodor.updatelib.data.CheckInfoBean;

/**
 * @<desc> 检查更新数据回调
 */

public interface ICheckResultCallBack {

    void onResult(CheckInfoBean checkInfoBean);

    void onFail(String msg);
}
