/*
 * Integer ids for push providers; MiPush is the value the Xiaomi receiver sends with its
 * token-upload event.
 */
package com.brirenix.babytv.push;

public interface PushVendor {
    public static final int UMeng = 0;
    public static final int MiPush = 1;
}
