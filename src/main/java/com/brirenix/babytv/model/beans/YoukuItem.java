/*
 * Pairs one series with its list of play items; both stay null until set, and nothing here checks
 * that the items belong to that series.
 */
package com.brirenix.babytv.model.beans;

import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.babytv.model.dbs.SeriesItem;

import java.util.List;

public class YoukuItem {
    
    private SeriesItem seriesView;
    private List<PlayItem> playItemViewList;
    
    /**
     * Leaves both fields null; the setters must run before the getters return anything.
     */
    public YoukuItem() {
    }

    public SeriesItem getSeriesView() {
        return seriesView;
    }

    public List<PlayItem> getPlayItemViewList() {
        return playItemViewList;
    }

    public void setSeriesView(SeriesItem seriesView) {
        this.seriesView = seriesView;
    }

    public void setPlayItemViewList(List<PlayItem> playItemViewList) {
        this.playItemViewList = playItemViewList;
    }
    
    
}
