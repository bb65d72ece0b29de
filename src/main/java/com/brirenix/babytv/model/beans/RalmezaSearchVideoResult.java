/*
 * Bundles the series found for one search word with a result code and a timestamp. The list holds
 * SeriesItem objects, the same database type that other results in this package carry.
 */
package com.brirenix.babytv.model.beans;

import com.brirenix.babytv.model.dbs.SeriesItem;

import java.util.List;

public class RalmezaSearchVideoResult {
	private String searchWord;
	private int rescode;
	private long ts;
	private List<SeriesItem> seriesList;
	
	public String getSearchWord() {
		return searchWord;
	}
	public int getRescode() {
		return rescode;
	}
	public long getTs() {
		return ts;
	}
	public List<SeriesItem> getSeriesList() {
		return seriesList;
	}
	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}
	public void setRescode(int rescode) {
		this.rescode = rescode;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	public void setSeriesList(List<SeriesItem> seriesList) {
		this.seriesList = seriesList;
	}
}
