/*
 * Event carrying a device token and a vendor code; the no-argument constructor sets vendor to 0.
 */
package com.brirenix.babytv.event;

public class BusEventUploadDeviceToken {

    public String deviceToken;
    public int vendor;

    public BusEventUploadDeviceToken() {
        this(0);
    }

    public BusEventUploadDeviceToken(int vendor) {
        this.vendor = vendor;
    }
}
