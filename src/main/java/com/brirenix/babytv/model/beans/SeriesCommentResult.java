package com.brirenix.babytv.model.beans;

import java.util.List;

/**
 * Server response with one page of comments. offset is not in the response: the request sets it
 * to the offset it asked for.
 */
public class SeriesCommentResult {
	private int rescode;
	private long ts;
	private List<SeriesComment> comments;
	private int offset;

	public int getRescode() {
		return rescode;
	}
	public long getTs() {
		return ts;
	}
	public List<SeriesComment> getComments() {
		return comments;
	}
	public int getOffset() {
		return offset;
	}
	public void setRescode(int rescode) {
		this.rescode = rescode;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	public void setComments(List<SeriesComment> comments) {
		this.comments = comments;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
