/*
 * Wraps a PlayHistoryView with a selection flag, which starts false and can be set directly or
 * flipped.
 */
package com.brirenix.babytv.model.dbs.bean;

import com.brirenix.babytv.model.dbs.PlayHistoryView;

public class PlayHistoryItem {

    PlayHistoryView historyView;
    boolean isSelected = false;

    public PlayHistoryView getHistoryView() {
        return historyView;
    }

    public void setHistoryView(PlayHistoryView historyView) {
        this.historyView = historyView;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean select){
        this.isSelected = select;
    }

    /**
     * Flips the flag, so two calls in a row restore the original state.
     */
    public void reverseSelect(){
        isSelected = !isSelected;
    }
}
