/*
 * Keeps up to six recent search words, newest first, in a static list. The list is loaded lazily
 * from AppPref and written back as one Split-joined string after each change. Every public method
 * loads the list first if it is still null.
 */
package com.brirenix.babytv.model.managers;

import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

    private static final String Key = "search_hitory_key_hanju_aaaaa";
    private static final String Split = "_oh_shit_i_am_spilt_";
    private static List<String> historyList = null;
    private static final int MaxNum = 6;

    private static void getSaved(){
        historyList = new ArrayList<String>();
        String saved = AppPref.getString(Key, null);
        if(!StringUtil.isEmpty(saved)){
            String[] arrays = saved.split(Split);
            for(String his : arrays){
                if(!StringUtil.isEmpty(his)){
                    historyList.add(his);
                    // Loading stops at six entries, ignoring any further saved words.
                    if(historyList.size()>= MaxNum){
                        return;
                    }
                }
            }
        }
    }

    public static List<String> getHistoryList(){
        if(historyList == null){
            getSaved();
        }
        return historyList;
    }

    public static void add(String word){
        if(StringUtil.isEmpty(word)){
            return;
        }
        if(historyList == null){
            getSaved();
        }
        // A repeated word is moved to the front instead of being duplicated.
        if(historyList.contains(word)){
            historyList.remove(word);
        }
        historyList.add(0, word);
        // Only one word can overflow: with six stored, adding g gives seven, and the oldest, at
        // index 6, is dropped.
        if(historyList.size()>MaxNum){
            historyList.remove(MaxNum);
        }
        saveHistory();
    }

    public static void delete(String word){
        if(historyList == null){
            getSaved();
        }
        historyList.remove(word);
        saveHistory();
    }

    public static void clear(){
        if(historyList == null){
            getSaved();
        }
        historyList.clear();

        saveHistory();
    }

    private static void saveHistory(){
        if(historyList == null){
            return;
        }
        if(historyList.size() == 0){
            // An empty string is stored, which getSaved reads back as an empty list.
            AppPref.setString(Key, "");
        }else{
            StringBuilder sb = new StringBuilder("");
            // The cap is applied here too, so at most six words are written.
            for(int i=0; i<historyList.size() && i<MaxNum; i++){
                if(i == 0){
                    sb.append(historyList.get(i));
                }else{
                    sb.append(Split + historyList.get(i));
                }
            }
            AppPref.setString(Key, sb.toString());
        }
    }
}
