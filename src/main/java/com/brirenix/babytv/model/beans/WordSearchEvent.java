/*
 * Pairs a search word with the series list found for it, held together in one object and read back
 * through plain accessors.
 */
package com.brirenix.babytv.model.beans;

import com.brirenix.babytv.model.dbs.SeriesItem;

import java.util.List;

public class WordSearchEvent {
    
    private String searchWord;
    
    private List<SeriesItem> seriesViewList;

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public List<SeriesItem> getSeriesViewList() {
        return seriesViewList;
    }

    public void setSeriesViewList(List<SeriesItem> seriesViewList) {
        this.seriesViewList = seriesViewList;
    }
    
    

}
