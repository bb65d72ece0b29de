/*
 * Host-side operations a video view calls: screen-mode switches, surface available and destroyed,
 * slide start and end, volume, sharing, switching series or video at a level, player start and
 * pause, retry and replay. Two methods return values to the view: the next valid position and a
 * series number.
 */
package com.brirenix.hanju.tv_library.media.listener;

import android.graphics.SurfaceTexture;

public interface VideoViewListener {
    
    public int getNextValidVideo(int pos, boolean isForward);

    public void onFullScreen();

    public void onFensterScreen();

    public void onSurfaceAvailable(SurfaceTexture previewSurface);
    
    public void onSurfaceDestroyed();
    
    public void onSlideStart();
    
    public void onSlideEnd(int percent);

    //voice
    public void onVolumeChanged(float volumeSet);
    
    public void onShare();
    
    public void onChangeSeries(String sid);
    
    public void onChangeVideo(int pos, int level);
    
    public int getSeriesNo(int pos);
    
    public void startPlayer();
    
    public void pausePlayer();
    
    public void onRetry();
    
    public void onReplay();
    
}
