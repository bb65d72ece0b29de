/*
 * Sends Xiaomi push broadcasts to the app's receiver and checks three effects. An arrival is
 * logged under the MobclickAgent tag. A tap starts MainActivity. A "register" command result posts
 * a BusEventUploadDeviceToken only when its result code is 0. deliver idles the main looper after
 * each broadcast, so every effect has happened before the next assertion, and the test collects
 * tokens by registering itself on the default EventBus.
 */
package com.brirenix.babytv;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirenix.babytv.event.BusEventUploadDeviceToken;
import com.brirenix.babytv.push.PushVendor;
import com.brirenix.babytv.ui.activities.MainActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J12: push messages delivered to the manifest's receiver as broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /**
     * Filled by onEvent, so it holds only the token events posted after registration.
     */
    private final List<BusEventUploadDeviceToken> tokens = new ArrayList<>();

    /**
     * Greenrobot EventBus finds subscriber methods by the name onEvent, so renaming this stops
     * token collection.
     */
    public void onEvent(BusEventUploadDeviceToken event) {
        tokens.add(event);
    }

    @Test
    public void arrivalIsCountedATapOpensHomeAndARegisterResultPostsTheToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before any "register" result is delivered, so the first token post is not
        // missed.
        EventBus.getDefault().register(this);
        deliver("notification_arrived", new MiPushMessage());
        // Reads entry 0, so the arrival must be the first thing logged under that tag in this
        // test.
        assertEquals("receive_push_count", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        deliver("notification_clicked", new MiPushMessage());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A result code of 1 must post no token, so the list stays empty.
        deliver("command_result", register(1));
        assertEquals(0, tokens.size());
        deliver("command_result", register(0));
        assertEquals(1, tokens.size());
        assertEquals(PushVendor.MiPush, tokens.get(0).vendor);
    }

    /**
     * A register command with one argument and the given result code, as the receiver sees after
     * registering.
     */
    private static MiPushCommandMessage register(long resultCode) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand("register");
        message.setCommandArguments(Collections.singletonList("reg-id"));
        message.setResultCode(resultCode);
        return message;
    }

    private static void deliver(String type, Serializable message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("message", message));
        // sendBroadcast only queues the delivery on the main looper; without idling, the receiver
        // would not have run when the assertions read its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
