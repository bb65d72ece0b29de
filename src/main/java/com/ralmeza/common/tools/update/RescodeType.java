/*
 * Integer result codes from the version service; only SUCCESS lets AbsUpdateManager act on a
 * version.
 */
package com.ralmeza.common.tools.update;

public class RescodeType {
    public static final int SUCCESS     = 0;  //返回成功
    public static final int SYS_BUSY    = -1; //系统繁忙
    public static final int BAD_REQ_PARAM = -2; //请求无效的参数
    public static final int ERROR_REQ   = -3; //请求错误
}
