/*
 * Keeps a single link to a toy, shared through getInstance. connect opens a GATT connection; the
 * callback then discovers services, picks out the command and sensor characteristics, and queues
 * an info read, battery and sensor notifications and a battery read. The link becomes ready, and
 * the connect listener hears true, when the info value arrives, or at once if the service has no
 * info characteristic. Commands and sensor reads go through the same queue, which moves on as each
 * callback answers. Battery values update the ToyData and reach the battery listener; sensor
 * samples feed the motion value returned by getSensorValue.
 */
package com.zaldenor.c;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaldenor.android.BleConstants;
import com.zaldenor.android.ToyData;
import com.zaldenor.android.battery.BatteryInfo;

import java.util.LinkedList;

/**
 * The one link to a toy over Bluetooth LE (protocol in BleConstants): connects, reads the toy's id,
 * version and battery, follows its battery and motion sensor, and writes the vibration and mode
 * commands. GATT operations are queued, since a link runs one at a time. Listeners are called on
 * the main thread.
 */
public class BleManager {

    public interface ConnectListener {
        /**
         * true once the toy is connected and its id and version are read; false when a connect
         * fails or the link drops (not after disconnect()).
         */
        void onConnectStateChanged(boolean isConnected);
    }

    /**
     * Called with each battery value the toy reports, whether read or notified.
     */
    public interface BatteryListener {
        void onBatteryChanged(BatteryInfo battery);
    }

    /**
     * Milliseconds after which a started operation counts as lost; checked only when a new
     * operation is enqueued.
     */
    private static final long OP_TIMEOUT = 3000;
    /** Samples over which the motion value (peak-to-peak acceleration) is taken. */
    private static final int MOTION_WINDOW = 10;

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static BleManager instance;

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Bound to the main looper so listener calls from GATT callback threads can be posted there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ConnectListener connectListener;
    private BatteryListener batteryListener;
    /**
     * Set by the client; leScanCallback forwards to it, so the client can change it without
     * restarting the scan.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    private boolean scanning;

    /**
     * Address being connected or connected, null when idle. isCurrent compares each callback's
     * device with it, so clearing it makes late callbacks from an old link be ignored.
     */
    private String address;
    /**
     * Set by connect from connectGatt's result or by onConnectionStateChange, whichever comes
     * first; runNextOp starts nothing while it is null.
     */
    private BluetoothGatt gatt;
    /**
     * True only after onReady; gates command writes, sensor reads and getConnectedDevice.
     */
    private boolean ready;
    private BluetoothGattCharacteristic commandChar;
    private BluetoothGattCharacteristic sensorChar;
    private ToyData toy;
    private int deviceId;
    private int deviceVersion;

    /**
     * Replaced by a new instance in reset, so each link starts its motion tracking afresh.
     */
    private MotionDetector motionDetector = new MotionDetector();
    /**
     * Last MOTION_WINDOW acceleration magnitudes, oldest first.
     */
    private final LinkedList<Double> magnitudes = new LinkedList<>();
    /**
     * Volatile so getSensorValue can read it without the lock; written under the lock.
     */
    private volatile float sensorValue;

    /**
     * Pending GATT operations in order; busy marks one started and not yet answered, and opStarted
     * records when it began.
     */
    private final LinkedList<GattOp> ops = new LinkedList<>();
    private boolean busy;
    private long opStarted;

    public static synchronized BleManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton holds no activity.
            instance = new BleManager(context.getApplicationContext());
        }
        return instance;
    }

    private BleManager(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // adapter stays null when the system offers no Bluetooth service; scanning then does
        // nothing and connect reports false.
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    public void setBatteryListener(BatteryListener listener) {
        batteryListener = listener;
    }

    /**
     * Receives the devices startScan finds.
     */
    public void setScanCallback(BluetoothAdapter.LeScanCallback callback) {
        scanCallback = callback;
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Read once into a local, so a setScanCallback(null) between the check and the call
            // cannot lead to a call on null.
            BluetoothAdapter.LeScanCallback callback = scanCallback;
            if (callback != null) {
                callback.onLeScan(device, rssi, scanRecord);
            }
        }
    };

    public synchronized void startScan() {
        if (scanning || adapter == null || !adapter.isEnabled()) {
            return;
        }
        // scanning takes startLeScan's result, so a refused start leaves it false and a later
        // startScan tries again.
        scanning = adapter.startLeScan(leScanCallback);
    }

    public synchronized void stopScan() {
        if (scanning) {
            scanning = false;
            // scanning only became true after a start on a non-null adapter, so adapter needs no
            // check here.
            adapter.stopLeScan(leScanCallback);
        }
    }

    public void pause() {
        stopScan();
    }

    public void resume() {
        // Starts a scan whether or not one was running before pause.
        startScan();
    }

    /**
     * Connects to the toy at the address, dropping a link to another one. Does nothing while this
     * toy is connected or connecting.
     */
    public synchronized void connect(String mac) {
        // A null address, or the one already in use, leaves everything as it is.
        if (mac == null || mac.equals(address)) {
            return;
        }
        // A bad address or missing adapter reports false without touching the current link.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            notifyConnectState(false);
            return;
        }
        // The old link is dropped before address changes, so its late callbacks fail isCurrent.
        disconnect();
        address = mac;
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        BluetoothGatt newGatt;
        // From API 23 on, the LE transport is requested explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            newGatt = device.connectGatt(context, false, gattCallback);
        }
        // The callback may already have taken it, or have ended this connect.
        if (mac.equals(address) && gatt == null) {
            gatt = newGatt;
        }
    }

    /**
     * Ends the link; the connect listener is not called.
     */
    public synchronized void disconnect() {
        // The old GATT is taken before reset clears the field, so it can still be closed.
        BluetoothGatt oldGatt = gatt;
        reset();
        if (oldGatt != null) {
            oldGatt.disconnect();
            oldGatt.close();
        }
    }

    /**
     * Returns every piece of link state to idle, including queued operations; each caller holds
     * the lock.
     */
    private void reset() {
        address = null;
        gatt = null;
        ready = false;
        commandChar = null;
        sensorChar = null;
        toy = null;
        deviceId = 0;
        deviceVersion = 0;
        ops.clear();
        busy = false;
        motionDetector = new MotionDetector();
        magnitudes.clear();
        sensorValue = 0;
    }

    public synchronized boolean isConnected() {
        return ready;
    }

    public synchronized BluetoothDevice getConnectedDevice() {
        // ready is only true while gatt is set, so no null check is needed.
        return ready ? gatt.getDevice() : null;
    }

    /**
     * The connected toy's state, null while none is connected.
     */
    public synchronized ToyData getDevice() {
        return toy;
    }

    public synchronized int getDeviceId() {
        return deviceId;
    }

    public synchronized int getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * Motion from the toy's sensor: 0 while still, otherwise the peak-to-peak acceleration of the
     * last samples in m/s².
     */
    public float getSensorValue() {
        return sensorValue;
    }

    /**
     * Asks the toy for a fresh sensor sample and returns the current motion value.
     */
    public synchronized float readSensorValue() {
        // Queued only when the characteristic allows reads; the answer comes later, so the value
        // returned comes from earlier samples.
        if (ready && sensorChar != null
                && (sensorChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            enqueue(new GattOp(GattOp.READ, sensorChar, null));
        }
        return sensorValue;
    }

    /**
     * Vibrates at the speed in the mode: [CMD_VIBRATE, speed, mode].
     */
    public void vibrate(int speed, int mode) {
        writeCommand(BleConstants.CMD_VIBRATE, speed, mode);
    }

    /**
     * Sets the toy's level to the speed and vibrates.
     */
    public synchronized void setVibration(int speed, int mode) {
        if (toy != null) {
            // The level is stored even when writeCommand drops the command because the link is not
            // ready yet.
            toy.setLevel(speed);
        }
        vibrate(speed, mode);
    }

    /**
     * Runs the mode at the strength: [CMD_MODE, strength, mode].
     */
    public synchronized void sendMode(int strength, int mode) {
        if (toy != null) {
            toy.setLevel(strength);
        }
        writeCommand(BleConstants.CMD_MODE, strength, mode);
    }

    /**
     * Switches the toy's motion reports on or off: [CMD_MOTION, 1 or 0].
     */
    public void setMotionEnabled(boolean enabled) {
        // One argument only, so the written value is two bytes long.
        writeCommand(BleConstants.CMD_MOTION, enabled ? 1 : 0);
    }

    /**
     * Builds [cmd, args...] and queues it; dropped silently until the link is ready.
     */
    private synchronized void writeCommand(byte cmd, int... args) {
        if (!ready || commandChar == null) {
            return;
        }
        byte[] value = new byte[args.length + 1];
        value[0] = cmd;
        for (int i = 0; i < args.length; i++) {
            // Each argument keeps only its low 8 bits: 300 becomes 44 and -1 becomes 0xff.
            value[i + 1] = (byte) args[i];
        }
        enqueue(new GattOp(GattOp.WRITE, commandChar, value));
    }

    // --- GATT operation queue

    private static class GattOp {
        static final int READ = 0;
        static final int WRITE = 1;
        static final int NOTIFY = 2;

        final int type;
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;

        GattOp(int type, BluetoothGattCharacteristic characteristic, byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }
    }

    private synchronized void enqueue(GattOp op) {
        ops.add(op);
        // An operation whose answer never came no longer holds the queue.
        if (busy && SystemClock.elapsedRealtime() - opStarted > OP_TIMEOUT) {
            // Example: an operation started 3.5 s ago with no answer is abandoned here, so the new
            // one can run.
            busy = false;
        }
        runNextOp();
    }

    private synchronized void onOpDone() {
        busy = false;
        runNextOp();
    }

    private synchronized void runNextOp() {
        // Loops so an operation the stack refuses is skipped and the next one tried at once; stops
        // at the first accepted one.
        while (!busy && gatt != null && !ops.isEmpty()) {
            GattOp op = ops.poll();
            busy = true;
            opStarted = SystemClock.elapsedRealtime();
            // The answer may arrive inside the call and start the next operation.
            if (!startOp(gatt, op)) {
                // A refused operation gets no callback, so busy is cleared here, otherwise the
                // queue would wait for OP_TIMEOUT.
                busy = false;
            }
        }
    }

    /**
     * Returns whether the stack accepted the operation; its answer arrives in the matching
     * callback, which calls onOpDone.
     */
    private boolean startOp(BluetoothGatt gatt, GattOp op) {
        switch (op.type) {
            case GattOp.READ:
                return gatt.readCharacteristic(op.characteristic);
            case GattOp.WRITE:
                // The value goes onto the characteristic just before the write, since the write
                // sends the characteristic's current value.
                op.characteristic.setValue(op.value);
                return gatt.writeCharacteristic(op.characteristic);
            case GattOp.NOTIFY:
                BluetoothGattDescriptor descriptor = op.characteristic.getDescriptor(BleConstants.CCC_DESCRIPTOR_UUID);
                // Local enabling alone is not enough: the toy sends notifications only after its
                // CCC descriptor is written.
                if (!gatt.setCharacteristicNotification(op.characteristic, true) || descriptor == null) {
                    return false;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            default:
                return false;
        }
    }

    // --- GATT callbacks

    private synchronized boolean isCurrent(BluetoothGatt g) {
        // A GATT belongs to the current link only while its device address equals the one connect
        // stored.
        return address != null && address.equals(g.getDevice().getAddress());
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (!isCurrent(g)) {
                return;
            }
            // gatt is stored here too, because this may run before connect has assigned it.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (BleManager.this) {
                    gatt = g;
                }
                if (!g.discoverServices()) {
                    fail(g);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // Any drop or error status, including a failed first connect, ends the link and
                // reports false.
                fail(g);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (!isCurrent(g)) {
                return;
            }
            BluetoothGattService service = g.getService(BleConstants.SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                fail(g);
                return;
            }
            BluetoothGattCharacteristic infoChar = service.getCharacteristic(BleConstants.INFO_UUID);
            BluetoothGattCharacteristic batteryChar = service.getCharacteristic(BleConstants.BATTERY_UUID);
            // Queue order: info read, battery notification, battery read, sensor notification;
            // they run one at a time after this block.
            synchronized (BleManager.this) {
                commandChar = service.getCharacteristic(BleConstants.COMMAND_UUID);
                sensorChar = service.getCharacteristic(BleConstants.SENSOR_UUID);
                // Created here so onReady's toy check passes for this link.
                toy = new ToyData();
                if (infoChar != null) {
                    ops.add(new GattOp(GattOp.READ, infoChar, null));
                }
                if (batteryChar != null) {
                    ops.add(new GattOp(GattOp.NOTIFY, batteryChar, null));
                    ops.add(new GattOp(GattOp.READ, batteryChar, null));
                }
                if (sensorChar != null) {
                    ops.add(new GattOp(GattOp.NOTIFY, sensorChar, null));
                }
            }
            // Without an info characteristic the toy has no id to wait for.
            if (infoChar == null) {
                onReady();
            }
            // The operations were added directly, not through enqueue, so the queue is started
            // here.
            runNextOp();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // From Android 13 on, the form below is called as well.
            if (Build.VERSION.SDK_INT < 33) {
                // Before API 33 only this form is called, so it forwards the characteristic's
                // stored value to the other form.
                onCharacteristicRead(g, characteristic, characteristic.getValue(), status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (!isCurrent(g)) {
                return;
            }
            // A failed read still calls onOpDone so the queue advances; if the info read fails,
            // onReady is not called from here.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onValue(characteristic, value);
            }
            onOpDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The status is not checked: any answer frees the queue.
            if (isCurrent(g)) {
                onOpDone();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (isCurrent(g)) {
                onOpDone();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (Build.VERSION.SDK_INT < 33) {
                onCharacteristicChanged(g, characteristic, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Notifications are not queued operations, so they do not call onOpDone.
            if (isCurrent(g)) {
                onValue(characteristic, value);
            }
        }
    };

    /**
     * Resets under the lock, then closes the GATT and notifies after leaving it.
     */
    private void fail(BluetoothGatt g) {
        synchronized (this) {
            reset();
        }
        g.close();
        notifyConnectState(false);
    }

    private void onReady() {
        synchronized (this) {
            // Reports true at most once per link, and not at all once reset has cleared toy.
            if (ready || toy == null) {
                return;
            }
            ready = true;
        }
        notifyConnectState(true);
    }

    private void onValue(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (value == null) {
            return;
        }
        if (BleConstants.INFO_UUID.equals(characteristic.getUuid())) {
            if (value.length >= 2) {
                synchronized (this) {
                    // & 0xff reads the bytes as unsigned: 0xC8 gives 200, not -56.
                    deviceId = value[0] & 0xff;
                    deviceVersion = value[1] & 0xff;
                }
            }
            // Called even for a value under two bytes, so the link still becomes ready, with id
            // and version left at 0.
            onReady();
        } else if (BleConstants.BATTERY_UUID.equals(characteristic.getUuid())) {
            if (value.length < 1) {
                return;
            }
            // Status defaults to 0 when the toy sends only the level byte.
            final BatteryInfo battery = new BatteryInfo(value[0] & 0xff, value.length > 1 ? value[1] & 0xff : 0);
            synchronized (this) {
                if (toy != null) {
                    toy.setCapacity(battery.getLevel());
                }
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    BatteryListener listener = batteryListener;
                    if (listener != null) {
                        listener.onBatteryChanged(battery);
                    }
                }
            });
        } else if (BleConstants.SENSOR_UUID.equals(characteristic.getUuid())) {
            // Needs all three 2-byte axes; shorter values are ignored.
            if (value.length >= 6) {
                putSensorSample(axis(value, 0), axis(value, 2), axis(value, 4));
            }
        }
    }

    private static double axis(byte[] value, int offset) {
        // Little-endian int16: the low byte is unsigned and the high byte shifted; the short cast
        // keeps the sign. Bytes 0x18, 0xFC give 0xFC18 = -1000, that is -10.00 m/s².
        return (short) ((value[offset] & 0xff) | (value[offset + 1] << 8)) / 100.0;
    }

    private synchronized void putSensorSample(double x, double y, double z) {
        int moving = motionDetector.update(x, y, z);
        // Drops the oldest sample so the window never holds more than MOTION_WINDOW values.
        if (magnitudes.size() >= MOTION_WINDOW) {
            magnitudes.poll();
        }
        magnitudes.add(Math.sqrt(x * x + y * y + z * z));
        // Peak-to-peak over the window: magnitudes 9.6, 9.8 and 12.1 give 12.1 - 9.6 = 2.5.
        double max = magnitudes.getFirst();
        double min = max;
        for (double m : magnitudes) {
            max = Math.max(max, m);
            min = Math.min(min, m);
        }
        // The spread is reported only when update returned 1; any other result gives 0.
        sensorValue = moving == 1 ? (float) (max - min) : 0f;
    }

    private void notifyConnectState(final boolean connected) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ConnectListener listener = connectListener;
                if (listener != null) {
                    listener.onConnectStateChanged(connected);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the call runs at once, before the caller returns; other threads post
        // it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
