package com.brirenix.babytv.model.beans;

import com.brirenix.babytv.model.dbs.SeriesItem;

import java.util.List;

/**
 * Carries one page of series results with a result code, a timestamp, the requested tag and an
 * offset, plus a separate list of tag strings. Every field is read and written through plain
 * accessors with no checks or derived values.
 */
public class SeriesItemResult {
	private int rescode;
	private long ts;
	private String tag;
	private int offset;
	private List<String> tags;
	private List<SeriesItem> seriesList;
	
	
	public int getRescode() {
		return rescode;
	}
	public long getTs() {
		return ts;
	}

	public List<String> getTags() {
		return tags;
	}
	public List<SeriesItem> getSeriesList() {
		return seriesList;
	}
	public void setRescode(int rescode) {
		this.rescode = rescode;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	public void setSeriesList(List<SeriesItem> seriesList) {
		this.seriesList = seriesList;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
