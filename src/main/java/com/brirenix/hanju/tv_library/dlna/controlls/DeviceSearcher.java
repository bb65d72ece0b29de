/*
 * Keeps the list of DLNA media renderers found on the network and the one picked for playback. A
 * single lazily created instance owns one UPnP ControlPoint and registers itself as that control
 * point's device listener. startSearch and stopSearch drive a DeviceSearchThread over the same
 * control point. Each addition or removal of a media renderer updates deviceList and posts a
 * DeviceListChangeEvent on the default EventBus. Removing the picked renderer also clears the
 * selection, which DLNAPlayer then reports as a missing device.
 */
package com.brirenix.hanju.tv_library.dlna.controlls;

import com.brirenix.hanju.tv_library.dlna.events.DeviceListChangeEvent;
import com.brirenix.hanju.tv_library.dlna.utils.DLNAUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

public class DeviceSearcher implements DeviceChangeListener {

    private static DeviceSearcher instance;

    private List<Device> deviceList = new ArrayList<Device>();

    private DeviceSearcher() {
        // mControlPoint is declared below, but its field initializer runs before this constructor
        // body, so the listener is added to an existing control point.
        mControlPoint.addDeviceChangeListener(this);
    }

    public static DeviceSearcher getInstance() {
        if (instance == null) {
            instance = new DeviceSearcher();
        }
        return instance;
    }

    private ControlPoint mControlPoint = new ControlPoint();
    private DeviceSearchThread searchThread;
    private Device currentSelectDevice;

    public void startSearch() {
        // A running thread is kept and given setSearcTimes(0) rather than being replaced by a
        // second thread.
        if (searchThread != null && searchThread.isRunning()) {
            searchThread.setSearcTimes(0);
        } else {
            searchThread = new DeviceSearchThread(mControlPoint);
            searchThread.start();
        }
    }

    public void stopSearch() {
        if (searchThread != null) {
            searchThread.stopSearch();
            searchThread = null;
        }
    }


    @Override
    public void deviceAdded(Device d) {
        // Devices are matched by UDN, ignoring case, so a renderer announced twice is stored once
        // and no event is posted for the repeat.
        if (DLNAUtil.isMediaRenderDevice(d)) {
            int count = deviceList.size();
            for (int i = 0; i < count; i++) {
                String uid = deviceList.get(i).getUDN();
                if (d.getUDN().equalsIgnoreCase(uid)) {
                    return;
                }
            }

            deviceList.add(d);

            EventBus.getDefault().post(new DeviceListChangeEvent());
        }
    }

    @Override
    public void deviceRemoved(Device d) {
        if (DLNAUtil.isMediaRenderDevice(d)) {
            int count = deviceList.size();
            for (int i = 0; i < count; i++) {
                String uid = deviceList.get(i).getUDN();
                if (d.getUDN().equalsIgnoreCase(uid)) {
                    Device device = deviceList.remove(i);
                    boolean ret = false;
                    if (currentSelectDevice != null) {
                        ret = currentSelectDevice.getUDN().equalsIgnoreCase(device.getUDN());
                    }
                    if (ret) {
                        currentSelectDevice = null;
                    }
                    break;
                }
            }

            // This event is posted for every removed media renderer, even one that was not in the
            // list.
            EventBus.getDefault().post(new DeviceListChangeEvent());
        }
    }


    public Device getCurrentSelectDevice() {
        return currentSelectDevice;
    }

    public void setCurrentSelectDevice(Device currentSelectDevice) {
        this.currentSelectDevice = currentSelectDevice;
    }

    /**
     * Returns the same list that deviceAdded and deviceRemoved modify.
     */
    public List<Device> getDeviceList() {
        return deviceList;
    }
}
