/*
 * Wraps a list of BaiduTip suggestions together with the search word they belong to and a request
 * time. Callers can ask hasData whether there is anything to show before they read the list.
 */
package com.brirenix.babytv.model.beans;

import java.util.List;

public class BaiduTipResult {
    
    private String searchWord;
    private List<BaiduTip> tipList;
    private long requestTime;
    
    /**
     * True only when the list exists and has at least one entry; a null list and an empty list
     * both give false.
     */
    public boolean hasData() {
        return tipList != null && tipList.size() > 0;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public List<BaiduTip> getTipList() {
        return tipList;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setTipList(List<BaiduTip> tipList) {
        this.tipList = tipList;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

   
}
