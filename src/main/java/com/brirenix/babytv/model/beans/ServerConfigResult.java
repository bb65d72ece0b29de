/*
 * Wraps a GlobalConfig with a result code and a timestamp; the nested config is null until
 * setGlobalConfigs is called.
 */
package com.brirenix.babytv.model.beans;

public class ServerConfigResult {
	private long ts;
	private int rescode;
	private GlobalConfig globalConfigs;
	
	
	public int getRescode() {
		return rescode;
	}
	public long getTs() {
		return ts;
	}
	public GlobalConfig getGlobalConfigs() {
		return globalConfigs;
	}
	public void setRescode(int rescode) {
		this.rescode = rescode;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	public void setGlobalConfigs(GlobalConfig globalConfigs) {
		this.globalConfigs = globalConfigs;
	}
}
