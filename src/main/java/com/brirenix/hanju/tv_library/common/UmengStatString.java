/*
 * Constant strings naming statistics event types, kept in one place so callers share one spelling.
 * The first two values use CamelCase, while the last three use lowercase with underscores.
 */
package com.brirenix.hanju.tv_library.common;

/**
 * 定义统计type 字符
 */
public class UmengStatString {
    public static final String BaiduPlayFailedCount="BaiduPlayFailedCount";
    public static final String PlayFailedCount="PlayFailedCount";
    public static final String PLAY_HANJU_COUNT = "play_hanju_count";
    public static final String SEARCH_HANJU_COUNT = "search_hanju_count";
    public static final String SINGLE_PLAY_TIME = "single_play_time";
}
