/*
 * Stores one series as a LitePal row that is upserted by sid, and implements Serializable. Its
 * languages field is JSON text that getList parses into LanguagesList entries. getChineseSid and
 * getEnglishSid scan those entries for a fixed language name and return that entry's sid.
 * SvrSeriesDetail.saveToDB calls saveBySid before it writes the series' play items, and
 * saveAllBySid writes many series in one transaction.
 */
package com.brirenix.babytv.model.dbs;

import com.alibaba.fastjson.JSON;
import com.brirenix.babytv.model.beans.LanguagesList;
import com.brirenix.hanju.tv_library.common.StringUtil;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class SeriesItem extends DataSupport implements Serializable {

	/**
     * id
     */
    private String sid;

    /**
     * Name
     */
    private String name;

    /**
     * 集数
     */
    private int count;

    private Integer rank;

    /**
     * 是否完结
     */
    private Boolean isFinished;

    /**
     * 发布时间
     */
    private long publishTime;

    /**
     * 介绍
     */
    private String intro;

    /**
     * 预览图
     */
    private String thumb;

    /**
     * 视频来源
     */
    private String source;
    
    /**
     * 可选语言
     */
    private String languages;
    
    /**
     * Boxed, so it is null when never set; callers that unbox it must handle that.
     */
    private Boolean multiLang;

    /**
     * 该剧集最小适应年龄
     */
    private Integer minAge;

    /**
     * 该剧集最大适应年龄
     */
    private Integer maxAge;
    
    private String extData;
    
    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public Integer getRank() {
        return rank;
    }

    public Boolean getIsFinished() {
        return isFinished;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getIntro() {
        return intro;
    }

    public String getThumb() {
        return thumb;
    }

    public int getCount() {
        return count;
    }

    public String getSource() {
        return source;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setIsFinished(Boolean isFinished) {
        this.isFinished = isFinished;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSource(String source) {
        this.source = source;
    }
    
    public void setLanguages(String languages) {
		this.languages = languages;
	}

	public String getLanguages() {
		return languages;
	}
    
    public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}
	
	public Boolean getMultiLang() {
		return multiLang;
	}

	public void setMultiLang(Boolean multiLang) {
		this.multiLang = multiLang;
	}

	public Integer getMinAge() {
        return minAge;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public void saveBySid() {
        // Updates all rows with this sid and inserts only when none matched, so saving the same
        // sid again refreshes the existing rows instead of adding a copy.
        int updateSize = updateAll("sid = ?", "" + sid);
        if (updateSize <= 0) {
            save();
        }
    }

    public static void saveAllBySid(List<SeriesItem> seriesViewList) {
        if (seriesViewList != null && seriesViewList.size() > 0) {
            // Unlike PlayItem.saveAllByPid, the whole list goes into a single transaction with no
            // batching.
            Connector.getDatabase().beginTransaction();
            for (SeriesItem item : seriesViewList) {
                item.saveBySid();
            }
            Connector.getDatabase().setTransactionSuccessful();
            Connector.getDatabase().endTransaction();
        }
    }
    
    /**
     * Parses the text again on each call and keeps no copy, so each sid lookup pays for a fresh
     * parse.
     */
    public List<LanguagesList> getList() {
    	return JSON.parseArray(languages,
    			LanguagesList.class);
    }
    /**
     * Returns the sid of the first entry named "中文". Returns null when languages is null or blank,
     * or no entry matches.
     */
    public String getChineseSid() {
    	String sid = null;
    	if (!StringUtil.isEmpty(languages)) {
			// Returns the first match only, and later entries with the same name are ignored.
			List<LanguagesList> langList = getList();
			for (LanguagesList langItem : langList) {
	    		// Compares the exact name; putting the constant first keeps an entry with a null
	    		// name from throwing.
	    		if ("中文".equals(langItem.getLangName())) {
	    			sid = langItem.getSid();
	    			break;
	    		}
	    	}
	    	
		}
        return sid;
    }
    
    /**
     * Mirrors getChineseSid with the name 英文: the first match wins, and null comes back for empty
     * languages or when no entry matches.
     */
    public String getEnglishSid() {
    	String sid = null;
    	if (!StringUtil.isEmpty(languages)) {
			List<LanguagesList> langList = getList();
			for (LanguagesList langItem : langList) {
	    		if ("英文".equals(langItem.getLangName())) {
	    			sid = langItem.getSid();
	    			break;
	    		}
	    	}
	    	
		}
        return sid;
    }
}
