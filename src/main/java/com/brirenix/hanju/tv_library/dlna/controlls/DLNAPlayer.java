/*
 * Drives playback on a chosen DLNA renderer by turning each public command into one background
 * thread. That thread calls the IController with DeviceSearcher's current device and reports back
 * through DLNAPlayerListener. A single volatile isRequesting flag gates the commands: a call made
 * while another is in flight returns false at once; otherwise the flag is set, the worker runs,
 * and its finally block clears the flag. Results travel as Message codes to DLNAHandler on the
 * main looper, so listener callbacks run on the main thread. totalLength is filled after a
 * successful play and must be non-zero before getCurrentPosition will query progress.
 */
package com.brirenix.hanju.tv_library.dlna.controlls;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirenix.hanju.tv_library.dlna.interfaces.IController;
import com.brirenix.hanju.tv_library.dlna.server.ServerManager;
import com.brirenix.hanju.tv_library.dlna.utils.LogUtil;
import com.brirenix.hanju.tv_library.dlna.utils.TimeSecUtil;

public class DLNAPlayer {

    /**
     * Receiver of all results. It is read only when a message is handled on the main thread, so
     * while it is null the results are dropped.
     */
    private DLNAPlayerListener listener;

    /**
     * A position reply equal to this string is ignored by getCurrentPosition, the same as an empty
     * reply.
     */
    private final static String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    /**
     * String values handed to controller.setMute: setMute(true) sends MUTE and setMute(false)
     * sends UNMUTE.
     */
    private final static String MUTE = "1";
    private final static String UNMUTE = "0";

    /**
     * Callbacks, each delivered on the main thread by DLNAHandler. onDLNAMute and onDLNAUnMute
     * share one message code and are told apart by arg1.
     */
    public interface DLNAPlayerListener {
        void onDLNAUrlError();

        void onDLNADeviceMissing();

        void onDLNAPlaySuccess();

        void onDLNAPlayError();

        void onDLNAPlayProgress(int pos, int total);

        void onDLNAMute();

        void onDLNAUnMute();

        void onDLNAMaxVolumn(int volumn);

        void onDLNACurrentVolumn(int volumn);

        void onDLNAStopPlay();

        void onDLNAPausePlay();

        void onDLNAContinuePlay();

    }

    /**
     * Busy flag shared by the calling thread and the workers. It is volatile so that the worker's
     * reset in finally is seen by the next caller. getTotalLength is the only background task that
     * runs without setting it.
     */
    private volatile boolean isRequesting = false;

    public void setListener(DLNAPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Total media length as parsed by TimeSecUtil.getIntLength. It is reset to 0 after each
     * successful play, filled by getTotalLength's thread, and sent as arg2 with every progress
     * message.
     */
    private int totalLength;

    private IController controller;
    private DLNAHandler handler;

    public DLNAPlayer() {
        // Bound to the main looper, so every post* call made from a worker thread ends up in
        // handleMessage on the main thread.
        handler = new DLNAHandler(Looper.getMainLooper());
        controller = new MultiPointController();
    }

    /**
     * Hands the local path to ServerManager.open and plays the URL it returns; an empty URL ends
     * in onDLNAUrlError through startPlay. The busy check here avoids opening the file while a
     * command is already running.
     */
    public boolean startPlayLocalFile(String path) {
        if (isRequesting) {
            return false;
        }
        String url = ServerManager.open(path);
        return startPlay(url);
    }


    /**
     * Returns true when the request was started, not when playback succeeded; the outcome arrives
     * later as onDLNAPlaySuccess, onDLNAPlayError or onDLNADeviceMissing. Returns false with no
     * callback while busy, and returns false after posting a URL error for null or empty input.
     */
    public boolean startPlay(final String videoUrl) {
        LogUtil.log("videoUrl : " + videoUrl);
        if (isRequesting) {
            return false;
        }

        if (TextUtils.isEmpty(videoUrl)) {
            postUrlError();
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The busy flag, set before the worker starts, is cleared in finally. Every
                    // exit, including the early return for a missing device, frees the player for
                    // the next call.
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    boolean isOk = controller.play(DeviceSearcher.getInstance().getCurrentSelectDevice(), videoUrl);
                    if (isOk) {
                        postPlaySuccess();
                        // The old length is cleared first so that progress queries wait until the
                        // new media's length is known; getTotalLength then fills it on its own
                        // thread.
                        totalLength = 0;
                        getTotalLength();
                    } else {
                        postPlayError();
                    }

                } catch (Exception e) {
                    postPlayError();
                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    /**
     * Polls the renderer's position and posts it together with totalLength. While the length is
     * still 0, it only starts another length query and returns false, so a caller polling
     * repeatedly gets no progress until that query has stored a non-zero value.
     */
    public boolean getCurrentPosition() {
        if (isRequesting) {
            return false;
        }

        if (totalLength == 0) {
            getTotalLength();
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    //获取当前进度(例如00:10:31)
                    String position = controller.getPositionInfo(DeviceSearcher.getInstance().getCurrentSelectDevice());
                    LogUtil.log("position info : " + position);
                    // An empty reply, the NOT_IMPLEMENTED reply, or a parsed position of 0 or less
                    // all end without any callback, and the finally block still frees the player.
                    if (TextUtils.isEmpty(position)) {
                        return;
                    }

                    if (NOT_IMPLEMENTED.equals(position)) {
                        return;
                    }

                    int currentPosition = TimeSecUtil.getIntLength(position);
                    if (currentPosition > 0) {
                        postPlayProgress(currentPosition);
                    }

                } catch (Exception e) {

                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    /**
     * Reports the renderer's maximum volume, falling back to 100 when the controller returns 0 or
     * less or throws. Once the request is started, the listener therefore gets onDLNAMaxVolumn
     * unless the device is missing.
     */
    public boolean getMaxVolumn() {
        if (isRequesting) {
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    int value = controller.getMaxVolumeValue(DeviceSearcher.getInstance().getCurrentSelectDevice());
                    if (value <= 0) {
                        value = 100;
                        postMaxVolumn(value);
                    } else {
                        postMaxVolumn(value);
                    }

                } catch (Exception e) {
                    postMaxVolumn(100);
                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    /**
     * Sets the volume and, only on success, echoes the requested value back as
     * onDLNACurrentVolumn. A false result or an exception produces no callback.
     */
    public boolean setPlayVolumn(final int voice) {
        if (isRequesting) {
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    boolean isSuccess = controller.setVoice(DeviceSearcher.getInstance().getCurrentSelectDevice(), voice);

                    if (isSuccess) {
                        postCurrentVolumn(voice);
                    }

                } catch (Exception e) {

                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    public boolean getCurrentVolumn() {
        if (isRequesting) {
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    // The controller's value is posted as it is, without the fallback that
                    // getMaxVolumn applies.
                    int voice = controller.getVoice(DeviceSearcher.getInstance().getCurrentSelectDevice());
                    postCurrentVolumn(voice);
                } catch (Exception e) {

                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    /**
     * Mutes or unmutes; onDLNAMute or onDLNAUnMute follows only when the controller reports
     * success. If the controller throws, the exception leaves the thread, but finally still clears
     * the busy flag.
     */
    public boolean setMute(final boolean mute) {
        if (isRequesting) {
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    boolean isSuccess = controller.setMute(DeviceSearcher.getInstance().getCurrentSelectDevice(), mute ? MUTE : UNMUTE);

                    if (isSuccess) {
                        postMute(mute);
                    }
                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    /**
     * Stops playback; onDLNAStopPlay is posted only when the controller reports success.
     */
    public boolean stopPlay() {
        if (isRequesting) {
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    boolean isSuccess = controller.stop(DeviceSearcher.getInstance().getCurrentSelectDevice());
                    if (isSuccess) {
                        postStopPlay();
                    }
                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    public boolean pausePlay() {
        if (isRequesting) {
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    boolean isSuccess = controller.pause(
                            DeviceSearcher.getInstance().getCurrentSelectDevice()
                    );

                    if (isSuccess) {
                        postPausePlay();
                    }
                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    /**
     * Resumes playback at time, which is converted with TimeSecUtil.secToTime before it is passed
     * to controller.goon; onDLNAContinuePlay follows only on success.
     */
    public boolean continuePlay(final int time) {
        if (isRequesting) {
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    boolean isSuccess = controller.goon(
                            DeviceSearcher.getInstance().getCurrentSelectDevice(),
                            TimeSecUtil.secToTime(time)
                    );
                    if (isSuccess) {
                        postContinuePlay();
                    }
                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    /**
     * Converts time the same way continuePlay does, but posts no callback whatever the result;
     * only a missing device is reported.
     */
    public boolean seekTo(final int time) {
        if (isRequesting) {
            return false;
        }

        isRequesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                        postDeviceMissing();
                        return;
                    }

                    controller.seek(
                            DeviceSearcher.getInstance().getCurrentSelectDevice(),
                            TimeSecUtil.secToTime(time)
                    );
                } finally {
                    isRequesting = false;
                }
            }
        }.start();

        return true;
    }

    /**
     * Fetches the media duration on its own thread without touching isRequesting, so it can run
     * alongside another command. Its only result is the write to totalLength, which
     * getCurrentPosition reads. If the query or the parse throws, the thread ends and totalLength
     * keeps its previous value.
     */
    private void getTotalLength() {
        new Thread() {
            @Override
            public void run() {
                if (DeviceSearcher.getInstance().getCurrentSelectDevice() == null) {
                    postDeviceMissing();
                    return;
                }

                //获取当前总长度(例如00:11:31)
                String duration = controller.getMediaDuration(DeviceSearcher.getInstance().getCurrentSelectDevice());
                totalLength = TimeSecUtil.getIntLength(duration);
            }
        }.start();
    }

    private void postUrlError() {
        handler.sendEmptyMessage(DLNAHandler.MSG_URL_ERROR);
    }

    private void postDeviceMissing() {
        handler.sendEmptyMessage(DLNAHandler.MSG_DEVICE_MISSING);
    }

    private void postPlaySuccess() {
        handler.sendEmptyMessage(DLNAHandler.MSG_PLAY_SUCCESS);
    }

    private void postPlayError() {
        handler.sendEmptyMessage(DLNAHandler.MSG_PLAY_FAIL);
    }

    /**
     * Packs the position into arg1 and totalLength into arg2, reading totalLength at posting time;
     * handleMessage passes both values to onDLNAPlayProgress.
     */
    private void postPlayProgress(int currentPosition) {
        Message msg = Message.obtain();
        msg.what = DLNAHandler.MSG_PLAY_PROGRESS;
        msg.arg1 = currentPosition;
        msg.arg2 = totalLength;
        handler.sendMessage(msg);
    }

    private void postMaxVolumn(int maxVolumn) {
        Message msg = Message.obtain();
        msg.what = DLNAHandler.MSG_MAX_VOLUMN;
        msg.arg1 = maxVolumn;
        handler.sendMessage(msg);
    }

    private void postCurrentVolumn(int currentVolumn) {
        Message msg = Message.obtain();
        msg.what = DLNAHandler.MSG_CURRENT_VOLUMN;
        msg.arg1 = currentVolumn;
        handler.sendMessage(msg);
    }

    /**
     * arg1 carries 1 for mute and 0 for unmute; handleMessage treats any value other than 1 as
     * unmute.
     */
    private void postMute(boolean mute) {
        Message msg = Message.obtain();
        msg.what = DLNAHandler.MSG_MUTE;
        msg.arg1 = mute ? 1 : 0;
        handler.sendMessage(msg);
    }

    private void postStopPlay() {
        handler.sendEmptyMessage(DLNAHandler.MSG_STOP_PLAY);
    }

    private void postPausePlay() {
        handler.sendEmptyMessage(DLNAHandler.MSG_PAUSE_PLAY);
    }

    private void postContinuePlay() {
        handler.sendEmptyMessage(DLNAHandler.MSG_CONTINUE_PLAY);
    }

    /**
     * This is a non-static inner class, so it reads the player's listener at handling time. A
     * listener set or cleared after a post therefore decides whether that message is delivered.
     */
    private class DLNAHandler extends Handler {
        public static final int MSG_URL_ERROR = 1;
        public static final int MSG_DEVICE_MISSING = 2;
        public static final int MSG_PLAY_SUCCESS = 3;
        public static final int MSG_PLAY_FAIL = 4;
        public static final int MSG_PLAY_PROGRESS = 5;
        public static final int MSG_MAX_VOLUMN = 6;
        public static final int MSG_CURRENT_VOLUMN = 7;
        public static final int MSG_MUTE = 8;
        public static final int MSG_STOP_PLAY = 9;
        public static final int MSG_PAUSE_PLAY = 10;
        public static final int MSG_CONTINUE_PLAY = 11;

        public DLNAHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case DLNAHandler.MSG_URL_ERROR:
                    listener.onDLNAUrlError();
                    break;

                case DLNAHandler.MSG_DEVICE_MISSING:
                    listener.onDLNADeviceMissing();
                    break;

                case DLNAHandler.MSG_PLAY_SUCCESS:
                    listener.onDLNAPlaySuccess();
                    break;

                case DLNAHandler.MSG_PLAY_FAIL:
                    listener.onDLNAPlayError();
                    break;

                case DLNAHandler.MSG_PLAY_PROGRESS:
                    listener.onDLNAPlayProgress(msg.arg1, msg.arg2);
                    break;

                case DLNAHandler.MSG_MAX_VOLUMN:
                    listener.onDLNAMaxVolumn(msg.arg1);
                    break;

                case DLNAHandler.MSG_CURRENT_VOLUMN:
                    listener.onDLNACurrentVolumn(msg.arg1);
                    break;

                case DLNAHandler.MSG_MUTE:
                    if (msg.arg1 == 1) {
                        listener.onDLNAMute();
                    } else {
                        listener.onDLNAUnMute();
                    }
                    break;

                case DLNAHandler.MSG_STOP_PLAY:
                    listener.onDLNAStopPlay();
                    break;

                case DLNAHandler.MSG_PAUSE_PLAY:
                    listener.onDLNAPausePlay();
                    break;

                case DLNAHandler.MSG_CONTINUE_PLAY:
                    listener.onDLNAContinuePlay();
                    break;

            }
        }
    }
}
