/*
 * Integer codes for a play item: 0 to 2 describe the item itself and 10 to 13 its local caching
 * status, so the two groups never share a value.
 */
package com.brirenix.hanju.tv_library.media;

/**
 * 播放item的状态，用于判断是否缓存到本地
 *
 */
public class PlayItemState {
    public static final int NORMAL = 0;             //初始
    public static final int NEW = 1;                //最新
    public static final int INVALID = 2;            //不可用

    public static final int CACHED = 10;            //已经缓存
    public static final int CACHING = 11;           //缓存中
    public static final int UNCACHED = 12;          //未缓存
    public static final int NOSOURCE = 13;          //无源
    
}
