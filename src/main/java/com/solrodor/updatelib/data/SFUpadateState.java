package com.solrodor.updatelib.data;

/**
 * APP升级状态
 */
public class SFUpadateState {
    /**
     * 不需要升级
     */
    public static final int UPDATE_NONE = 0;

    /**
     * 可选升级
     */
    public static final int UPDATE_OPTION = 1;

    /**
     * 强制升级
     */
    public static final int UPDATE_FORCE = 2;
    /**
     * 设备不支持
     */
    public static final int UNSUPORT_SYS = 3;

}
