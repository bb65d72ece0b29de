/*
 * Bundles one series with its play items, plus a result code, a timestamp and an sid string. It
 * links a SeriesItem to the PlayItem rows of that series, though nothing here checks that the sid
 * field matches the series' own sid.
 */
package com.brirenix.babytv.model.beans;

import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.model.dbs.SeriesItem;

import java.util.List;

public class PlayItemResult {
	private int rescode;
	private long ts;
	private String sid;
	private SeriesItem series;
	private List<PlayItem> playItems;
	
	public void setRescode(int rescode) {
		this.rescode = rescode;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	public void setSeries(SeriesItem series) {
		this.series = series;
	}
	public void setPlayItems(List<PlayItem> playItems) {
		this.playItems = playItems;
	}
	public int getRescode() {
		return rescode;
	}
	public long getTs() {
		return ts;
	}
	public SeriesItem getSeries() {
		return series;
	}
	public List<PlayItem> getPlayItems() {
		return playItems;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
}
