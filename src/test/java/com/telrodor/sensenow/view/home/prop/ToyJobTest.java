/*
 * Exercises the Bluetooth LE toy flows under Robolectric shadows, against the rule's API server.
 * bluetoothOn grants the location and Bluetooth permissions and turns GPS and the adapter on.
 * playToy queues a scan result for the toy and gives it a GATT service with command, info and
 * battery characteristics, added when a connection is made. The pair screen is built from the
 * intent the search screen started, a list tap connects, and notifyConnection brings the link up.
 * From then on, written command bytes and battery notifications go through the shadow
 * BluetoothGatt. BleManager is one shared instance, so dropLink disconnects it after each test.
 */
package com.telrodor.sensenow.view.home.prop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.widget.progress.CircleProgressBar;
import com.telrodor.sensenow.testing.SignIn;
import com.telrodor.sensenow.testing.SignedInUser;
import com.telrodor.sensenow.testing.StandInRule;
import com.telrodor.sensenow.testing.Wait;
import com.telrodor.sensenow.view.find.JWFindDevice2Activity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropControlActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropPairActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropSearchActivity;
import com.telrodor.sensenow.view.video.JWVideo2Activity;
import com.zaldenor.android.BleConstants;
import com.zaldenor.c.BleManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;


/** The toy jobs: find a toy, pair it, register it, play it from the control screen. */
@RunWith(RobolectricTestRunner.class)
public class ToyJobTest {
    /**
     * Every test uses this one address, so getRemoteDevice returns the device whose shadow the
     * helpers set up.
     */
    private static final String TOY_MAC = "11:22:33:44:55:66";

    @Rule
    public StandInRule rule = new StandInRule();

    @After
    public void dropLink() {
        // Without this, a link left by one test would still count as connected in BleManager when
        // the next test starts.
        BleManager.getInstance(RuntimeEnvironment.getApplication()).disconnect();
    }

    @Test
    public void findPairRegisterAndPlayToy() throws Exception {
        // a woman's account: a man is shown a tip instead of pairing a LovaVibe
        String token = SignIn.asNewUser(rule.servers.api, "toyowner", 2);

        // This must run before the search screen is built, because that screen needs the
        // permissions, location and Bluetooth.
        BluetoothAdapter adapter = bluetoothOn();
        // The battery characteristic is kept so the test can push a notification later, during the
        // call.
        BluetoothGattCharacteristic battery = playToy(adapter);

        // the search screen finds the toy and hands it to the pair screen
        JWPropSearchActivity search = Robolectric.buildActivity(JWPropSearchActivity.class).setup().get();
        // The search screen starts the pair screen during its setup, since the toy's scan result
        // is already queued.
        Intent pairIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(JWPropPairActivity.class.getName(), pairIntent.getComponent().getClassName());

        // a tap on the listed toy connects it
        JWPropPairActivity pair = Robolectric.buildActivity(JWPropPairActivity.class, pairIntent).setup().get();
        ListView list = pair.findViewById(R.id.lv_prop);
        // Exactly one device is listed, from the single queued scan result.
        assertEquals(1, list.getAdapter().getCount());
        // The item view is taken from the adapter itself and clicked at position 0 with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BluetoothDevice toy = adapter.getRemoteDevice(TOY_MAC);
        // The first Gatt the device holds is the one that the tap's connect created.
        BluetoothGatt gatt = shadowOf(toy).getBluetoothGatts().get(0);
        // Marks the link as up; the connection interceptor has already added the service and
        // allowed battery notifications on this Gatt.
        shadowOf(gatt).notifyConnection(TOY_MAC);

        // the toy (id 202) is registered as prop 600004, and the control screen opens
        Wait.until(() -> props(token).contains("600004"), 5000);
        // The pair screen starts the control screen only after the prop is registered, so the
        // intent is read after the wait above.
        Intent controlIntent = shadowOf(pair).getNextStartedActivity();
        assertEquals(JWPropControlActivity.class.getName(), controlIntent.getComponent().getClassName());
        // The pair screen finishes once it hands over to the control screen.
        assertTrue(pair.isFinishing());

        // mode 3, then one level up: [CMD_MODE, level + 5, mode] reaches the toy
        JWPropControlActivity control = Robolectric.buildActivity(JWPropControlActivity.class, controlIntent)
                .setup().get();
        // Mode 3 starts at level 1, so the toy receives 1 + 5 = 6 as strength and 3 as mode.
        control.findViewById(R.id.iv_prop_mode_3).performClick();
        assertArrayEquals(new byte[]{BleConstants.CMD_MODE, 6, 3}, shadowOf(gatt).getLatestWrittenBytes());
        // One step up makes level 2, so the strength byte is 2 + 5 = 7.
        control.findViewById(R.id.iv_prop_mode_add).performClick();
        assertArrayEquals(new byte[]{BleConstants.CMD_MODE, 7, 3}, shadowOf(gatt).getLatestWrittenBytes());
        // The progress bar shows the level, 2, not the byte sent.
        assertEquals(2, ((ProgressBar) control.findViewById(R.id.pb_prop_mode_progress)).getProgress());
        // a second tap on the lit mode stops the toy: strength 0
        control.findViewById(R.id.iv_prop_mode_3).performClick();
        // Tapping the lit mode again sends 0 in the strength byte instead of level + 5.
        assertArrayEquals(new byte[]{BleConstants.CMD_MODE, 0, 3}, shadowOf(gatt).getLatestWrittenBytes());
        // Stopping also resets the progress bar to 0.
        assertEquals(0, ((ProgressBar) control.findViewById(R.id.pb_prop_mode_progress)).getProgress());

        // in a call, the battery the toy reports shows on the speed switch
        long peerId = SignedInUser.register(rule, "5550177", "Peer").id;
        // A GET with a null body fetches the peer's profile, which is parsed into the bean the
        // call screen takes.
        JWUserBean peer = GsonHolder.getGson().fromJson(SignIn.call(SignIn.HTTP,
                rule.servers.getBaseUrl() + "/oauth/v1/user/" + peerId, token, null).toString(), JWUserBean.class);
        // The call screen is started from the control screen; the next line builds it from the
        // intent this queued.
        JWVideo2Activity.launchWithUser(control, null, 1, peer);
        JWVideo2Activity call = Robolectric.buildActivity(JWVideo2Activity.class,
                shadowOf(control).getNextStartedActivity()).setup().get();
        // Feeds a battery notification through the app's own Gatt callback, as the toy would push
        // it; the first byte, 60, replaces the 80 set up in playToy.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, battery, new byte[]{60, 0});
        // Runs the UI work posted from the callback, so the switch is updated before it is read.
        ShadowLooper.idleMainLooper();
        // The switch's score equals the reported percent, 60.
        assertEquals(60, ((CircleProgressBar) call.findViewById(R.id.progressbar)).getScore());
    }

    @Test
    public void aManPairsHisSenseBand() throws Exception {
        SignIn.asNewUser(rule.servers.api, "bandowner", 1);

        // The same helper is reused, but no GATT service is added for the band.
        BluetoothAdapter adapter = bluetoothOn();
        // Same address, another name; this test only checks that a connection is attempted.
        BluetoothDevice band = adapter.getRemoteDevice(TOY_MAC);
        shadowOf(band).setName("SenseBand");
        // Queues the band as the only scan result, at -50 dBm, stamped with the current clock.
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(band, null, -50, SystemClock.elapsedRealtimeNanos()));

        // the pair screen lists the man's SenseBand, and a tap on it connects it
        JWPropSearchActivity search = Robolectric.buildActivity(JWPropSearchActivity.class).setup().get();
        JWPropPairActivity pair = Robolectric.buildActivity(JWPropPairActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView list = pair.findViewById(R.id.lv_prop);
        // One entry: the man's account lists the band from the single scan result.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // One Gatt on the band shows that the tap made exactly one connect call.
        assertEquals(1, shadowOf(band).getBluetoothGatts().size());
    }

    /** With location off the find screen lists nothing, yet its refresh still drops the toy's link. */
    @Test
    public void refreshWithLocationOffDropsTheLink() throws Exception {
        BluetoothAdapter adapter = bluetoothOn();
        playToy(adapter);
        BleManager ble = BleManager.getInstance(RuntimeEnvironment.getApplication());
        // Connects directly through BleManager, with no screen involved.
        ble.connect(TOY_MAC);
        shadowOf(shadowOf(adapter.getRemoteDevice(TOY_MAC)).getBluetoothGatts().get(0)).notifyConnection(TOY_MAC);
        // Waits for BleManager to see the link before location is turned off and the find screen
        // opens.
        Wait.until(() -> ble.getConnectedDevice() != null, 5000);

        // Location is switched off only after the link is up, so the find screen starts with GPS
        // disabled.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JWFindDevice2Activity find = Robolectric.buildActivity(JWFindDevice2Activity.class).setup().get();
        // the screen asks for location (after 1 s), then the user taps refresh
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        // Refresh is tapped while the location prompt is showing.
        find.findViewById(R.id.iv_blue_refresh).performClick();
        // The link must be gone right after the tap, without any wait.
        assertNull(ble.getConnectedDevice());
    }

    /** Location and Bluetooth allowed and on, as the search screen needs them. */
    private static BluetoothAdapter bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions, plus the scan and connect permissions that newer
        // Android versions require.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The enabled adapter is returned so callers can look up devices by TOY_MAC.
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** A LovaVibe toy in range: id 202, firmware 1, battery 80 %. Returns its battery characteristic. */
    private static BluetoothGattCharacteristic playToy(BluetoothAdapter adapter) {
        BluetoothDevice toy = adapter.getRemoteDevice(TOY_MAC);
        // The name the toy advertises in its scan result.
        shadowOf(toy).setName("LovaVibe");
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(toy, null, -50, SystemClock.elapsedRealtimeNanos()));
        BluetoothGattService service = new BluetoothGattService(BleConstants.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Write-only characteristic that receives the mode commands, such as [CMD_MODE, 6, 3].
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(BleConstants.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(BleConstants.INFO_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // 202 does not fit a signed byte, so the cast stores -54, which reads back as 202 when
        // treated as unsigned.
        info.setValue(new byte[]{(byte) 202, 1});
        BluetoothGattCharacteristic battery = new BluetoothGattCharacteristic(BleConstants.BATTERY_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // The CCC descriptor lets the app enable notifications on the battery characteristic.
        battery.addDescriptor(new BluetoothGattDescriptor(BleConstants.CCC_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        // The first byte is the battery percent, 80.
        battery.setValue(new byte[]{80, 0});
        service.addCharacteristic(command);
        service.addCharacteristic(info);
        service.addCharacteristic(battery);
        // The interceptor runs on each Gatt connection to the toy, so every new link gets the
        // service and the battery notification permission.
        shadowOf(toy).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(battery);
        });
        return battery;
    }

    /** The props the server holds for the user, as another client would ask for them. */
    private String props(String token) {
        // Asks the server directly, with the token in x-auth-token, so the result does not depend
        // on app state.
        Request request = new Request.Builder().url(rule.servers.getBaseUrl() + "/community/v1/prop/me")
                .header("x-auth-token", token).build();
        // try-with-resources closes the response after its body is read.
        try (Response response = SignIn.HTTP.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked AssertionError, so callers need not
            // declare it and a network failure fails the test.
            throw new AssertionError(e);
        }
    }
}
