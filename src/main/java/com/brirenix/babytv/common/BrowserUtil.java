package com.brirenix.babytv.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirenix.babytv.model.dbs.PlayItem;
import com.brirenix.hanju.tv_library.common.StringUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Plays an episode outside the app: opens its web page in the browser.
 */
public class BrowserUtil {

    /**
     * Opens the page of the stored episode seriesNo of sid. Nothing happens when the episode or its
     * page is missing.
     */
    public static void openBrowser(Context context, String sid, int seriesNo) {
        List<PlayItem> items = DataSupport.where("sid = ? and serialNo = ?", sid, String.valueOf(seriesNo))
                .find(PlayItem.class);
        String page = items.size() > 0 ? items.get(0).getPage() : null;
        if (!StringUtil.isEmpty(page)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
