/*
 * Tests of the update flow: the version check against /api/common/aver, the update dialog, the APK
 * download through a _temp file and the installer intent. The check is throttled by the time
 * stored under AppPref's "lastcheckvertiontion" key. Results can also reach MainActivity as
 * ApkUpdateResult events on the default EventBus, which is how some tests skip the network.
 * Downloads are compared byte for byte with the file the backend serves. Because the download
 * folder survives between tests, @Before deletes both files.
 */
package com.brirenix.babytv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brirenix.babytv.app.MyApplication;
import com.brirenix.babytv.model.configs.FileConfig;
import com.brirenix.babytv.model.update.UpdateManager;
import com.brirenix.babytv.ui.activities.MainActivity;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: version check, update dialog, APK download and installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestBase {

    /**
     * The file the backend answers at /files/babytv_100.apk, read straight from disk to compare
     * with what the app saved.
     */
    private static final File SERVED = new File("stubs/backend/data/files/babytv_100.apk");
    /**
     * The name carries the version 2.0.0 that result() and the backend's version answer give. The
     * _temp file holds a download in progress until it is complete.
     */
    private final File apk = new File(FileConfig.VersionPath, "hanju_2.0.0.apk");
    private final File temp = new File(apk.getPath() + "_temp");

    /** FileConfig's folder outlives a test: each starts without the APK. */
    @Before
    public void noApk() {
        apk.delete();
        temp.delete();
    }

    @Test
    public void newerVersionShowsTheDialogAndConfirmDownloadsAndInstalls() throws Exception {
        // With the stored check time absent or old, reaching home asks the backend, which offers a
        // newer version. Confirming the dialog downloads the file and then starts the package
        // installer on it.
        launchHome();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本更新(2.0.0)", ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_sure_tv).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void overWifiTheApkIsFetchedInTheBackgroundWithoutInstalling() throws Exception {
        // Reporting a connected Wi-Fi network makes the app fetch the APK without a dialog.
        // settle(200) gives any installer start time to show up before the test checks that none
        // came.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launchHome();
        waitFor(apk::exists);
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(apk.toPath()));
        settle(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void onlyANewerVersionIsOfferedAndWhileAwayOnTheNextResume() throws Exception {
        // Marking a check as just done keeps setup from asking the backend, so only the posted
        // events matter. A result equal to the current version code shows no dialog. Version 100,
        // posted while paused, is held until resume. Cancel then dismisses the dialog without
        // starting or saving anything.
        AppPref.setLong("lastcheckvertiontion", System.currentTimeMillis());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(result(UpdateManager.getCurrentVersionCode()));
        assertNull(ShadowDialog.getLatestDialog());
        home.pause();
        EventBus.getDefault().post(result(100));
        assertNull(ShadowDialog.getLatestDialog());
        home.resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_cancel_tv).performClick();
        settle(300);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(apk.exists() || temp.exists());
    }

    @Test
    public void theVersionIsAskedAtMostOnceAnHour() throws Exception {
        List<String> asked = new ArrayList<>();
        List<String> answered = new ArrayList<>();
        // Counts only version requests, both when they are queued and when they finish.
        MyApplication.getInstance().getReqQ().addRequestEventListener((request, event) -> {
            if (request.getUrl().contains("/api/common/aver")) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    asked.add(request.getUrl());
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    answered.add(request.getUrl());
                }
            }
        });
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, asked.size());
        // The query carries the app's version code, 1, and the official channel.
        assertTrue(asked.get(0), asked.get(0).contains("?version=1&channel=official&"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        home.pause().resume();
        assertEquals(1, asked.size());
        // Moving the last check back by 3601 seconds, just over an hour, lets the next resume ask
        // again.
        AppPref.setLong("lastcheckvertiontion", System.currentTimeMillis() - 3601 * 1000);
        home.pause().resume();
        assertEquals(2, asked.size());
        // the reply lands in this test, not in the next one
        waitFor(() -> answered.size() == 2);
    }

    @Test
    public void aPartialDownloadIsResumedFromItsEndLess128Bytes() throws Exception {
        byte[] whole = Files.readAllBytes(SERVED.toPath());
        // The 150-byte partial file has its first 22 bytes overwritten with 'x'. A resume from 150
        // - 128 = 22 keeps those 22 bytes and takes bytes 22 onward from the server, giving the
        // expected array. A restart from 0 would lose the 'x' bytes, and a resume from 150 would
        // keep wrong bytes.
        byte[] partial = Arrays.copyOf(whole, 150);
        Arrays.fill(partial, 0, 22, (byte) 'x');
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), partial);
        ApkUpdateResult result = result(100);
        result.setDownloadUrl(server.url() + "/files/babytv_100.apk");
        UpdateManager.downApk(result);
        assertEquals(Uri.fromFile(apk), nextStarted().getData());
        byte[] expected = whole.clone();
        Arrays.fill(expected, 0, 22, (byte) 'x');
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aPartialDownloadFromAServerIgnoringRangeIsSavedWhole() throws Exception {
        byte[] whole = Files.readAllBytes(SERVED.toPath());
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), Arrays.copyOf(whole, 150));
        ApkUpdateResult result = result(100);
        // This server answers 200 with the whole file even when asked for a range. The saved APK
        // must equal the whole file, not the partial bytes followed by it.
        result.setDownloadUrl(rangeIgnoringServer(whole) + "/babytv_100.apk");
        UpdateManager.downApk(result);
        assertEquals(Uri.fromFile(apk), nextStarted().getData());
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
    }

    private static ApkUpdateResult result(int versionCode) {
        ApkUpdateResult result = new ApkUpdateResult();
        result.setVersionCode(versionCode);
        // 2.0.0 is the version name that both the dialog title and the APK file name use.
        result.setCurrentVersion("2.0.0");
        return result;
    }

    private static Intent nextStarted() throws Exception {
        // getNextStartedActivity removes the intent it returns, so the one found inside the lambda
        // is kept in an array, because a lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
