/*
 * Pairs a search word with the YoukuItem results found for it, each holding a series and its play
 * items.
 */
package com.brirenix.babytv.model.beans;

import java.util.List;

public class YoukuSearchEvent {
    
    private String searchWord;
    
    private List<YoukuItem> youkuItemList;

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public List<YoukuItem> getYoukuItemList() {
        return youkuItemList;
    }

    public void setYoukuItemList(List<YoukuItem> youkuItemList) {
        this.youkuItemList = youkuItemList;
    }

}
