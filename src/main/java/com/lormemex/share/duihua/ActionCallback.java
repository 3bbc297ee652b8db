package com.lormemex.share.duihua;

/**
 * 动作事件回调
 */
public interface ActionCallback {

    // 确认执行
    void onConfirm();

    // 取消执行
    void onCancel();

}
