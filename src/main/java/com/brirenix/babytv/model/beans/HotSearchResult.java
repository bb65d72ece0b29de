/*
 * Carries a list of hot search words together with a timestamp and a result code, exposed through
 * plain getters and setters.
 */
package com.brirenix.babytv.model.beans;

import java.util.List;

public class HotSearchResult {
	private long ts;
	private int rescode;
	private List<String> hotWords;
	
	public long getTs() {
		return ts;
	}
	public int getRescode() {
		return rescode;
	}
	public List<String> getHotWords() {
		return hotWords;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	public void setRescode(int rescode) {
		this.rescode = rescode;
	}
	public void setHotWords(List<String> hotWords) {
		this.hotWords = hotWords;
	}
}
