/*
 * Pairs a language name with an sid; SeriesItem.getList builds a list of these by parsing its
 * languages JSON text.
 */
package com.brirenix.babytv.model.beans;

public class LanguagesList {

    private String langName;
    private String sid;

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
