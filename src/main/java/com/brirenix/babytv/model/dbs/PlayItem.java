/*
 * Stores one playable episode as a LitePal row that is upserted by pid, with its playback sources
 * kept as JSON text in sources and parsed lazily into sourceList. saveByPid and saveAllByPid write
 * rows, the second inside batched transactions. getSource and getPage pick a source or page string
 * from the parsed list, and isValid checks the source that getSource(0) returns. getSource and
 * getPage fill sourceList from sources only while it is null or empty, so the text must be set
 * before either is first called.
 */
package com.brirenix.babytv.model.dbs;

import com.alibaba.fastjson.JSON;
import com.brirenix.babytv.model.dbs.bean.PlayItemSource;
import com.brirenix.hanju.tv_library.common.StringUtil;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class PlayItem extends DataSupport {

    private String pid;
    
    /**
     * 序号
     */
    private int serialNo;

    private long publishTime;

    private String sid;

    private String seriesName;

    private String thumb;

    private int count;

    private String sources;

    /**
     * Parsed form of sources; once it is filled, later changes to sources are not parsed again.
     */
    private List<PlayItemSource> sourceList;

    private String title;

    public List<PlayItemSource> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<PlayItemSource> sourceList) {
        this.sourceList = sourceList;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public String getSid() {
        return sid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public int getCount() {
        return count;
    }

    public String getPid() {
        return pid;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getSources() {
        return sources;
    }

    public void saveByPid() {
        // Updates every row whose pid matches and inserts only when none did; the string
        // concatenation turns a null pid into the text "null".
        int updateSize = updateAll("pid = ?", "" + pid);
        if (updateSize <= 0) {
            save();
        }
    }

    public static void saveAllByPid(List<PlayItem> playItemViewList) {
        if (playItemViewList != null && playItemViewList.size() > 0) {
            // Opens a transaction on LitePal's shared database so the saves are written in batches
            // rather than one by one.
            Connector.getDatabase().beginTransaction();
            for (int i = 0; i < playItemViewList.size(); i++) {
                playItemViewList.get(i).saveByPid();
                // Commits and reopens the transaction after indexes 200, 400 and so on; a list of
                // 450 items goes in three transactions: items 0 to 200, 201 to 400, and 401 to
                // 449.
                if (i % 200 == 0 && i > 0) {
                    Connector.getDatabase().setTransactionSuccessful();
                    Connector.getDatabase().endTransaction();
                    Connector.getDatabase().beginTransaction();
                }
            }
            // Commits the items written since the last batch boundary.
            Connector.getDatabase().setTransactionSuccessful();
            Connector.getDatabase().endTransaction();
        }
    }

    /**
     * 获取指定位置的视频来源，该来源类型为1时优先使用类型为0的来源
     */
    public PlayItemSource getSource(int position) {
        PlayItemSource source = null;
        // Parses only when the list is null or empty; an exception is swallowed and leaves
        // sourceList as it was, so the method then returns null.
        if (sourceList == null || sourceList.size() == 0) {
            try {
                sourceList = JSON.parseArray(sources, PlayItemSource.class);
            } catch (Exception ex) {
            }
        }
        // An empty list, or a position at or past its size, gives null; a negative position
        // reaches get and throws.
        if (sourceList != null && sourceList.size() != 0 && position < sourceList.size()) {
            // Example: with types [1, 0] and position 0, the type 0 entry at index 1 is returned
            // instead; if no entry has type 0, the entry at position is used.
            if (sourceList.get(position) != null && sourceList.get(position).getType() == 1) {
                for (PlayItemSource s : sourceList) {
                    if (s.getType() == 0) {
                        source = s;
                        break;
                    }
                }
            }
            if (source == null) {
                source = sourceList.get(position);
            }
        }
        return source;
    }

    public String getPage() {
        String youku_page = null;
        String iqiyi_page = null;
        // Same lazy parse as getSource, and it also fills sourceList for later calls.
        if (sourceList == null || sourceList.size() == 0) {
            try {
                sourceList = JSON.parseArray(sources, PlayItemSource.class);
            } catch (Exception ex) {

            }
        }
        // Later entries overwrite earlier ones, so the last non-empty youku page and the last
        // non-empty iqiyi page are kept; any other src value is ignored.
        if (sourceList != null) {
            for (int i = 0; i < sourceList.size(); i++) {
                if (!StringUtil.isEmpty(sourceList.get(i).getPage())) {
                    if (StringUtil.equal(sourceList.get(i).getSrc(), "youku")) {
                        youku_page = sourceList.get(i).getPage();
                    } else if (StringUtil.equal(sourceList.get(i).getSrc(), "iqiyi")) {
                        iqiyi_page = sourceList.get(i).getPage();
                    }
                }
            }
        }
        // Prefers the youku page and falls back to iqiyi; for example, sources with only an iqiyi
        // page "p" return "p", and with neither page the result is null.
        if (StringUtil.isEmpty(youku_page)) {
            if (StringUtil.isEmpty(iqiyi_page)) {
                youku_page = null;
            } else {
                youku_page = iqiyi_page;
            }
        }
        return youku_page;
    }

    public boolean isValid() {
        // Valid when the chosen first source has a page, or when its src is baiduyun even with no
        // page; getSource(0) may pick a type 0 entry rather than the one at index 0.
        return getSource(0) != null
                && (!StringUtil.isEmpty(getSource(0).getPage()) || StringUtil.equal(getSource(0).getSrc(),
                        "baiduyun"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
