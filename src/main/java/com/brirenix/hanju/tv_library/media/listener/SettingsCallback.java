/*
 * Reports a new volume as a float and brightness as an int.
 */
package com.brirenix.hanju.tv_library.media.listener;

public interface SettingsCallback {

    //voice
    public void onVoiceChanged(float volumeSet);

    //light
    public void onBrightnessChanged(int brightnessSet);

}
