package com.brirenix.babytv.model.beans;

/**
 * One comment on a series: the commenter's avatar URL and nickname, and the text.
 */
public class SeriesComment {

	private String portrait;
	private String nickName;
	private String content;

	public String getPortrait() {
		return portrait;
	}
	public String getNickName() {
		return nickName;
	}
	public String getContent() {
		return content;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
