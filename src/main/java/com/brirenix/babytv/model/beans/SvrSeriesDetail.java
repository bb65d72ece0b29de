/*
 * Holds a series with its play items and writes both to the database. saveToDB upserts the series
 * by sid, then stamps every item with the series' count, sid and name before it upserts the items
 * by pid. Nothing is written when series is null, and a null item list writes only the series.
 */
package com.brirenix.babytv.model.beans;

import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.model.dbs.SeriesItem;

import java.util.List;

public class SvrSeriesDetail {

	private int rescode;
	private List<PlayItem> playItems;
	private SeriesItem series;
	private long ts;
	/**
	 * Starts false, and only setInResult changes it; saveToDB ignores it.
	 */
	private boolean inResult = false;
	public int getRescode() {
		return rescode;
	}
	public void setRescode(int rescode) {
		this.rescode = rescode;
	}
	public List<PlayItem> getPlayItems() {
		return playItems;
	}
	public void setPlayItems(List<PlayItem> playItems) {
		this.playItems = playItems;
	}
	public SeriesItem getSeries() {
		return series;
	}
	public void setSeries(SeriesItem series) {
		this.series = series;
	}
	public long getTs() {
		return ts;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	
	public boolean isInResult() {
		return inResult;
	}
	public void setInResult(boolean inResult) {
		this.inResult = inResult;
	}
	
	public void saveToDB() {
        if (series != null) {
            series.saveBySid();
            
            // Computed once before the loop; a null sid counts as not matching the prefix, so the
            // items keep their publish time.
            boolean isBaidu = series.getSid() != null && series.getSid().startsWith("baidu_search_");
            
            if (playItems != null) {
                
                for (PlayItem item : playItems) {
                    // These values overwrite whatever the items carried, so each stored item row
                    // carries its series' sid, count and name.
                    item.setCount(series.getCount());
                    item.setSid(series.getSid());

                    // 百度搜索来源的剧集不保存发布时间
                    if (isBaidu) {
                        item.setPublishTime(0);
                    }
                    item.setSeriesName(series.getName());
                }
                // Runs only after every item is stamped, so the rows are written with the series
                // data already in place.
                PlayItem.saveAllByPid(playItems);
            }
        }
	}
	
}
