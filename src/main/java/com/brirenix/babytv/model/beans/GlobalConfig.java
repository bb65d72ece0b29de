/*
 * Carries five configuration values in fields named with underscores, each read and written
 * through a plain getter and setter pair with no checks. The templates and tags are kept as raw
 * strings.
 */
package com.brirenix.babytv.model.beans;

public class GlobalConfig {
	private String source_template;
	/**
	 * Boxed, so it stays null when never set; unboxing it into a plain boolean would then throw.
	 */
	private Boolean play_on_page;
	private String search_template;
	private String yk_template;
	private String tags;
	public String getSource_template() {
		return source_template;
	}
	public void setSource_template(String source_template) {
		this.source_template = source_template;
	}
	public Boolean getPlay_on_page() {
		return play_on_page;
	}
	public void setPlay_on_page(Boolean play_on_page) {
		this.play_on_page = play_on_page;
	}
	public String getSearch_template() {
		return search_template;
	}
	public void setSearch_template(String search_template) {
		this.search_template = search_template;
	}
	public String getYk_template() {
		return yk_template;
	}
	public void setYk_template(String yk_template) {
		this.yk_template = yk_template;
	}
    public String getTags() {
        return tags;
    }
    public void setTags(String tags) {
        this.tags = tags;
    }
	
}
