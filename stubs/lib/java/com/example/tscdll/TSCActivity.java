// Stand-in for the unserved TSC label printer SDK (com.example.tscdll): keeps the TSPL commands it is sent.
package com.example.tscdll;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A TSC printer reached over Bluetooth. Every call answers "1" on success and "-1" on failure.
 * The port opens only for a printer bonded with this device; commands sent while it is open are
 * kept, in order, and can be read with {@link #getSentCommands()}.
 */
public class TSCActivity {

    private static final String SUCCESS = "1";
    private static final String FAILURE = "-1";
    /** Printer status answer meaning "ready". */
    private static final String STATUS_READY = "00";

    private static final List<String> sentCommands = new ArrayList<>();

    private String openAddress;

    /** The commands sent to any printer so far, oldest first. */
    public static List<String> getSentCommands() {
        synchronized (sentCommands) {
            return new ArrayList<>(sentCommands);
        }
    }

    public String openport(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            return FAILURE;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    openAddress = address;
                    return SUCCESS;
                }
            }
        }
        return FAILURE;
    }

    public String closeport() {
        if (openAddress == null) {
            return FAILURE;
        }
        openAddress = null;
        return SUCCESS;
    }

    public String printerstatus() {
        return openAddress != null ? STATUS_READY : FAILURE;
    }

    public String clearbuffer() {
        return sendcommand("CLS\r\n");
    }

    /**
     * @param width          label width in mm
     * @param height         label height in mm
     * @param speed          print speed
     * @param density        print darkness
     * @param sensor         0 for the gap sensor, 1 for the black mark sensor
     * @param sensorDistance gap or mark height in mm
     * @param sensorOffset   gap or mark offset in mm
     */
    public String setup(int width, int height, int speed, int density, int sensor, int sensorDistance, int sensorOffset) {
        String sensorCommand = sensor == 1
                ? "BLINE " + sensorDistance + " mm, " + sensorOffset + " mm\r\n"
                : "GAP " + sensorDistance + " mm, " + sensorOffset + " mm\r\n";
        return sendcommand("SIZE " + width + " mm, " + height + " mm\r\n"
                + "SPEED " + speed + "\r\n"
                + "DENSITY " + density + "\r\n"
                + sensorCommand);
    }

    public String barcode(int x, int y, String type, int height, int humanReadable, int rotation, int narrow, int wide, String content) {
        return sendcommand("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + humanReadable + ","
                + rotation + "," + narrow + "," + wide + ",\"" + content + "\"\r\n");
    }

    public String printerfont(int x, int y, String font, int rotation, int xMultiplication, int yMultiplication, String content) {
        return sendcommand("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xMultiplication + ","
                + yMultiplication + ",\"" + content + "\"\r\n");
    }

    public String printlabel(int quantity, int copy) {
        return sendcommand("PRINT " + quantity + "," + copy + "\r\n");
    }

    public String sendcommand(String command) {
        if (openAddress == null) {
            return FAILURE;
        }
        synchronized (sentCommands) {
            sentCommands.add(command);
        }
        return SUCCESS;
    }
}
