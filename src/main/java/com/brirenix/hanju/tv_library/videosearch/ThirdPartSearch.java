/*
 * Classifies a video id as coming from an outside search source by checking whether it begins with
 * one of the two prefixes held in TYPE.
 */
package com.brirenix.hanju.tv_library.videosearch;

import com.brirenix.hanju.tv_library.common.StringUtil;

/**
 * 第三方搜索
 *
 *  @see TYPE
 */
public class ThirdPartSearch {

    public static class TYPE {
        public static final String TYPE_BAIDU = "baidu_search_";
        public static final String TYPE_YOUKU = "youku_search_";
    }

    /**
     * @return true第三方视频，false非第三方视频
     */
    public static boolean isThirdPartVideo(String sid) {
        // Ids that StringUtil reports as empty skip the prefix checks and return false; for
        // example "youku_search_42" returns true while "42" returns false.
        if (!StringUtil.isEmpty(sid)) {
            if (sid.startsWith(TYPE.TYPE_BAIDU)) {
                return true;
            } else if (sid.startsWith(TYPE.TYPE_YOUKU)) {
                return true;
            }
        }
        return false;
    }
}
