package com.brirenix.babytv.model.beans;

/**
 * Posted when a search is started from the results page, so the search page records the word.
 */
public class SearchWordEvent {

    private String searchWord;

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
}
