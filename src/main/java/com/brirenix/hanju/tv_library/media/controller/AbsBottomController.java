/*
 * Defines the bottom bar contract on the LinearLayout-based controller base. It keeps a
 * BottomCallback through which a subclass can report user actions. Its progress, duration, pause
 * and type hooks do nothing by default, so a subclass overrides only the ones it needs.
 */
package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.tv_library.media.listener.BottomCallback;

/**
 * APP底部控制器的接口
 */
public abstract class AbsBottomController extends BaseLController {
   /**
    * Stays null until setCallback runs, so a subclass has to check it before calling it.
    */
   protected BottomCallback mCallback;

    public AbsBottomController(Context context) {
        super(context);
    }

    public AbsBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(BottomCallback callback) {
        this.mCallback = callback;
    }

    public void setProgress(int progress) {
        
    }

    public void setSecondProgress(int percent) {

    }


    public void setCurrentProgress(int time) {

    }

    public void setVideoLength(int duration) {

    }

    public void pause(boolean isPause) {

    }

    public void setType(int flag) {
    }

    public void hideType() {
    }

    public int getType() {
        return 0;
    }
}
