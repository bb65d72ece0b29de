/*
 * Serves episode data for one series to the player from the local LitePal database.
 * initPlayItemList loads the PlayItem rows for a sid into mVideoSource and indexes their serial
 * numbers in mPosMapping. The getters read an item by list index, use only its first source, and
 * return null, false or -1 when isPlayItemValid rejects the index. Other methods write
 * play-history rows and post UpdataDetailEvent, read series and language rows for a sid, and walk
 * the list to find the next playable entry. initPlayItemList must run before the index-based
 * methods give results, as getNextValidVideo reads mVideoSource without a null check.
 */
package com.brirenix.babytv.media;

import android.util.SparseArray;

import com.brirenix.babytv.event.UpdataDetailEvent;
import com.brirenix.babytv.model.beans.LanguagesList;
import com.brirenix.babytv.model.dbs.PlayHistoryView;
import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.model.dbs.SeriesItem;
import com.brirenix.babytv.model.dbs.bean.PlayItemSource;
import com.brirenix.babytv.model.dbs.bean.PlayItemSourceLevel;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.media.data.IVideoHelper;
import com.brirenix.hanju.tv_library.media.data.SeriesBean;
import com.brirenix.hanju.tv_library.media.data.VideoBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * <pre>
 * desc   : 视频数据帮助类
 * </pre>
 */
public class VideoHelper implements IVideoHelper {

    private List<PlayItem> mVideoSource; // 数据源（直接从数据库读出）
    /**
     * Maps serial number to index in mVideoSource; it stays empty when initPlayItemList finds no
     * non-null first item.
     */
    private SparseArray<Integer> mPosMapping = new SparseArray<>();
    private updateCallback mCallback; // 视频error时回调

    @Override
    public void initPlayItemList(String sid) {
        // Replaces the list on every call; the mapping is cleared right after, so serial numbers
        // from the previous sid do not survive.
        mVideoSource = DataSupport.where("sid = ?", sid).find(PlayItem.class);
        mPosMapping.clear();
        // Indexing runs only when the entry at index 0 exists and is non-null, and null entries
        // further on are skipped. Example: serial numbers 1, 2, 3 at indices 0, 1, 2 give 1 to 0,
        // 2 to 1, 3 to 2; a repeated serial number keeps its last index.
        if (isPlayItemValid(0)) {
            for (int i = 0; i < mVideoSource.size(); i++) {
                PlayItem item = mVideoSource.get(i);
                if (item != null) {
                    mPosMapping.put(item.getSerialNo(), i);
                }
            }
        }
    }

    @Override
    public boolean isPlayItemValid(int position) {
        // True only for an index below the list size whose entry is non-null; false while no list
        // has been loaded.
        return mVideoSource != null && mVideoSource.size() > position && mVideoSource.get(position) != null;
    }

    @Override
    public int getPlayItemListSize() {
        return mVideoSource == null ? 0 : mVideoSource.size();
    }

    /**
     * The level argument is not read: the bean always comes from the last entry of the first
     * source's level list, so with three levels index 2 is used. Null comes back for an invalid
     * position or a source without levels; a null last entry still yields a bean with default
     * fields.
     */
    @Override
    public VideoBean getVideoBean(int position, int level) {
        VideoBean bean = null;
        if (isPlayItemValid(position)) {
            PlayItemSource source = mVideoSource.get(position).getSource(0);
            if (source == null || source.getLevels() == null || source.getLevels().size() == 0) {
                return null;
            }
            // 取最后一个清晰度
            PlayItemSourceLevel levelItem = source.getLevels().get(source.getLevels().size() - 1);
            bean = new VideoBean();
            if (levelItem != null) {
                bean.setExtra(levelItem.getExtra());
                bean.setPlayUrl(levelItem.getPlayUrl());
                bean.setLevel(levelItem.getLevel());
                bean.setIsM3U8(levelItem.getIsM3U8());
            }
            // A "baiduyun" source overrides whatever the level said and sets both the M3U8 and
            // BaiduYun flags.
            if (StringUtil.equal(source.getSrc(), "baiduyun")) {
                bean.setIsM3U8(true);
                bean.setIsBaiduYun(true);
            }
        }
        return bean;
    }

    @Override
    public String getSourcePage(int position) {
        if (isPlayItemValid(position)) {
            PlayItemSource source = mVideoSource.get(position).getSource(0);
            if (source != null) {
                return source.getPage();
            }
        }
        return null;
    }

    @Override
    public String getPlayItemPid(int position) {
        return isPlayItemValid(position) ? mVideoSource.get(position).getPid() : null;
    }

    @Override
    public String getSourceVid(int position) {
        if (isPlayItemValid(position)) {
            PlayItemSource source = mVideoSource.get(position).getSource(0);
            if (source != null) {
                return source.getVid();
            }
        }
        return null;
    }

    @Override
    public String getSourceSrc(int position) {
        if (isPlayItemValid(position)) {
            PlayItemSource source = mVideoSource.get(position).getSource(0);
            if (source != null) {
                return source.getSrc();
            }
        }
        return null;
    }

    /**
     * Rebuilds the first source's level list from beans, copying level, URL, extra and both flags;
     * a null or empty list leaves the existing levels untouched. The position must hold a loaded
     * item with a first source, as there is no validity check here.
     */
    @Override
    public void setLevels(int position, List<VideoBean> beans) {
        List<PlayItemSourceLevel> levels = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (VideoBean bean : beans) {
                PlayItemSourceLevel level = new PlayItemSourceLevel();
                level.setLevel(bean.getLevel());
                level.setPlayUrl(bean.getPlayUrl());
                level.setExtra(bean.getExtra());
                level.setIsBaiduYun(bean.isBaiduYun());
                level.setIsM3U8(bean.isM3U8());
                levels.add(level);
            }
            mVideoSource.get(position).getSource(0).setLevels(levels);
        }
    }

    /**
     * The list builders below return fixed empty arrays or null, and both level getters return the
     * constant 2 for any input.
     */
    @Override
    public int[] createVideoList() {
        return new int[0];
    }

    @Override
    public int[] createSeriesNoList() {
        return new int[0];
    }

    @Override
    public boolean[] createLevelList(int position, int curLevel) {
        return null;
    }

    @Override
    public int getAdjustedLevel() {
        return 2;
    }

    @Override
    public int getDefaultLevel(String sid) {
        return 2;
    }

    /**
     * False for every position and level.
     */
    @Override
    public boolean hasLocalFile(int position, int level) {
        return false;
    }

    /**
     * Both source checks compare the first source's src string and give false for an invalid
     * position or a missing source.
     */
    @Override
    public boolean isFromBaiduYun(int position) {
        if (isPlayItemValid(position)) {
            PlayItemSource source = mVideoSource.get(position).getSource(0);
            return source != null && StringUtil.equal(source.getSrc(), "baiduyun");
        }
        return false;
    }

    @Override
    public boolean isFromYouku(int position) {
        if (isPlayItemValid(position)) {
            PlayItemSource source = mVideoSource.get(position).getSource(0);
            return source != null && StringUtil.equal(source.getSrc(), "youku");
        }
        return false;
    }

    /**
     * Ignores position and only forwards to the registered callback's onError; with no callback
     * set the call does nothing.
     */
    @Override
    public void updateVideoItem(int position) {
        if (mCallback != null) {
            mCallback.onError();
        }
    }

    @Override
    public void setUpdateCallback(updateCallback callback) {
        mCallback = callback;
    }

    /**
     * History rows are keyed by sid plus the item's serial number stored as seriesItemId. The
     * first SeriesItem row for the sid must exist, since get(0) is read before either branch.
     */
    @Override
    public void savePlayHistory(int position, int progress) {
        if (isPlayItemValid(position)) {
            PlayItem item = mVideoSource.get(position);
            List<PlayHistoryView> playHistoryViewList = DataSupport.where("sid = ? and seriesItemId = ?", String.valueOf(item.getSid()), String.valueOf(item.getSerialNo())).find(PlayHistoryView.class);
            SeriesItem seriesItem = DataSupport.where("sid = ?", item.getSid()).find(SeriesItem.class).get(0);
            // No row yet: a full record is created from the series name, thumb and count, the
            // progress and the current time.
            if (playHistoryViewList.size() == 0) {
                PlayHistoryView newHis = new PlayHistoryView();
                newHis.setSid(item.getSid());
                newHis.setName(seriesItem.getName());
                newHis.setThumb(seriesItem.getThumb());
                newHis.setCount(seriesItem.getCount());
                newHis.setSeriesItemId(item.getSerialNo());
                newHis.setLastPlayTime(progress);
                newHis.setLastPlayEndTime(System.currentTimeMillis());
                newHis.save();
            } else {
                // Existing rows: a new object carrying only progress and end time is passed to
                // updateAll, which applies them to every row with the same key.
                PlayHistoryView newHis = new PlayHistoryView();
                newHis.setLastPlayEndTime(System.currentTimeMillis());
                newHis.setLastPlayTime(progress);
                newHis.updateAll("sid = ? and seriesItemId = ?", String.valueOf(item.getSid()), String.valueOf(item.getSerialNo()));
            }
            // Posted after either branch, so listeners get one UpdataDetailEvent per save.
            EventBus.getDefault().post(new UpdataDetailEvent());
        }
    }

    @Override
    public int getSeriesNo(int pos) {
        return !isPlayItemValid(pos) ? -1 : mVideoSource.get(pos).getSerialNo();
    }

    @Override
    public int getHistoryPlayTime(String sid, int pos) {
        // -1 means no history. An invalid pos makes getSeriesNo return -1, which then becomes the
        // seriesItemId in the query; only the first matching row is read.
        int result = -1;
        List<PlayHistoryView> playHistoryViewList = DataSupport.where("sid = ? and seriesItemId = ?", String.valueOf(sid), String.valueOf(getSeriesNo(pos))).find(PlayHistoryView.class);
        if (playHistoryViewList.size() > 0) {
            result = playHistoryViewList.get(0).getLastPlayTime();
        }
        return result;
    }

    @Override
    public int getNextValidVideo(String sid, int pos, boolean isForward) {
        // Recursive scan from pos, one step forward or back per call. An entry is skipped when it
        // is null, has no first source, or has an empty page while its src is not "baiduyun".
        // Example: forward from 3 with index 3 null, index 4 an empty page from another src and
        // index 5 with a page returns 5. Stepping past either end returns EMPTY_VIDEO_POS, and
        // each skipped entry adds one stack frame.
        if (pos >= 0 && pos < mVideoSource.size()) {
            PlayItem item = mVideoSource.get(pos);
            if (item == null) {
                return getNextValidVideo(sid, isForward ? pos + 1 : pos - 1, isForward);
            } else {
                PlayItemSource source = item.getSource(0);
                if (source == null || (StringUtil.isEmpty(source.getPage()) && !StringUtil.equal(source.getSrc(), "baiduyun"))) {
                    return getNextValidVideo(sid, isForward ? pos + 1 : pos - 1, isForward);
                } else {
                    return pos;
                }
            }
        }
        return EMPTY_VIDEO_POS;
    }

    @Override
    public SeriesBean getSeriesBean(String sid, int pos) {
        // Only the first SeriesItem row for sid is used, and only when its languages field is
        // non-null; otherwise null is returned and the prepared bean is dropped. pos is copied
        // into the bean unchanged.
        SeriesBean bean = new SeriesBean();
        List<SeriesItem> series = DataSupport.where("sid = ?", sid).find(SeriesItem.class);
        if (series != null && series.size() > 0) {
            SeriesItem s = series.get(0);
            if (s != null && s.getLanguages() != null) {
                bean.setSid(s.getSid());
                bean.setPosition(pos);
                bean.setName(s.getName());
                bean.setCount(s.getCount());
                return bean;
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getSeriesType(String sid) {
        // Builds language name to sid from the first row's list; null when there is no row or the
        // list is empty, and a repeated name keeps the last sid. BabyVideoBridge searches this
        // map's values to name a missing version.
        List<SeriesItem> series = DataSupport.where("sid = ?", sid).find(SeriesItem.class);
        if (series != null && series.size() > 0) {
            SeriesItem item = series.get(0);
            if (item != null) {
                List<LanguagesList> lanList = item.getList();
                if (lanList != null && lanList.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    for (LanguagesList lan : lanList) {
                        map.put(lan.getLangName(), lan.getSid());
                    }
                    return map;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isSourceValid(String sid, int pos) {
        // Checks whether sid has a PlayItem with the same serial number as the entry at pos in the
        // loaded list. An invalid pos makes the query look for serial number -1.
        List<PlayItem> playItemView = DataSupport.where("sid = ? and serialNo = ?", String.valueOf(sid),
                String.valueOf(getSeriesNo(pos))).find(PlayItem.class);
        return playItemView != null && playItemView.size() > 0 && playItemView.get(0) != null;
    }

    @Override
    public int getPositionBySeriesNo(int seriesNo) {
        // Falls back to 0 when the mapping is empty, the serial number is unknown (default -1), or
        // the stored index is outside the current list. Example: a mapping of 5 to 4 with a list
        // of 3 items returns 0.
        if (mPosMapping.size() > 0) {
            int pos = mPosMapping.get(seriesNo, -1);
            if (pos >= 0 && pos < getPlayItemListSize()) {
                return pos;
            }
        }
        return 0;
    }
}
