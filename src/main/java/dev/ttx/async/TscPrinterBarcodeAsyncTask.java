/*
 * Prints one label on a paired Bluetooth TSC printer, with a barcode and the same string as text,
 * while a progress dialog shows each step. onPreExecute creates the printer driver and opens the
 * dialog. doInBackground opens the port, checks the printer status, lays out and prints the label,
 * and reduces each outcome to a short result code. onProgressUpdate rewrites the dialog text as
 * the steps advance. onPostExecute turns the code into a toast or an error dialog, and only on
 * "OK" calls the optional listener.
 */
package dev.ttx.async;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.example.tscdll.TSCActivity;

import dev.ttx.R;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PrinterConfig;
import dev.ttx.manager.DbQueriesManager;

public class TscPrinterBarcodeAsyncTask extends AsyncTask<Void, String, String> {
    private AppCompatActivity activity;
    private BluetoothDevice pairedPrinter;
    private String barCode;
    /**
     * Created in onPreExecute, so it exists before doInBackground uses it; each driver call below
     * signals failure by returning the string "-1".
     */
    private TSCActivity TscDll;
    private Listener listener;
    /**
     * Message of the exception caught in doInBackground, shown as the dialog body for result
     * "E99".
     */
    private String crashMsg;

    public TscPrinterBarcodeAsyncTask(@NonNull AppCompatActivity activity,
                                      @NonNull BluetoothDevice pairedPrinter,
                                      @NonNull String barCode) {
        this.activity = activity;
        this.pairedPrinter = pairedPrinter;
        this.barCode = barCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        TscDll = new TSCActivity();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.title_connecting_to_device), false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Tells the finally block whether the port must still be closed; it becomes true only
        // after openport succeeds, so a failed open is never closed.
        boolean portOpened = false;
        try {
            String result;
            result = TscDll.openport(pairedPrinter.getAddress());
            if ("-1".equals(result)) {
                return "E01"; // cannot connect paired printer
            }
            portOpened = true;
            // The text reaches onProgressUpdate, which replaces the progress dialog message.
            publishProgress(activity.getString(R.string.title_checking_device_status));
            result = TscDll.printerstatus();
            if ("-1".equals(result)) {
                return "E02"; // connected printer not ready
            }

            publishProgress(activity.getString(R.string.title_sending_data_to_device));
            result = TscDll.clearbuffer();
            if ("-1".equals(result)) {
                return "E03"; //send data to device failed
            }

            // Layout defaults, used when no config is stored for this printer or reading it
            // throws; with no config the barcode starts at (25, 30) and the text at (145, 155).
            int printerWidth = 200;
            int printerHeight = 35;
            int printerGap = 4;
            int barcodeLeft = 25;
            int barcodeTop = 30;
            int barcodeHeight = 95;
            int labelLeft = 145;
            int labelTop = 155;
            int labelSize = 4;

            try {
                PrinterConfig printerConfig = DbQueriesManager.getInstance().getPrinterConfig("TSC_3RB");
                if (printerConfig != null) {
                    printerWidth = printerConfig.getPaperWidth();
                    printerHeight = printerConfig.getPaperHeight();
                    printerGap = printerConfig.getPaperGap();
                    barcodeLeft = printerConfig.getBarcodePosX();
                    barcodeTop = printerConfig.getBarcodePosY();
                    barcodeHeight = printerConfig.getBarcodeHeight();
                    labelLeft = printerConfig.getLabelPosX();
                    labelTop = printerConfig.getLabelPosY();
                    labelSize = printerConfig.getLabelSize();
                }
            } catch (Exception ex) {
                // A failed config lookup is logged and printing goes on with the values already
                // set, rather than stopping the label.
                Crashlytics.logException(ex);
            }

            // Only paper width, height and gap come from config; the other setup arguments are
            // fixed.
            result = TscDll.setup(printerWidth, printerHeight, 2, 10, 0, printerGap, 0);
            if ("-1".equals(result)) {
                return "E03"; //send data to device failed
            }

            // The buffer is cleared again after setup, so the barcode and text are drawn into an
            // empty buffer.
            result = TscDll.clearbuffer();
            if ("-1".equals(result)) {
                return "E03"; //send data to device failed
            }

            // Draws barCode as a "128" type barcode at the configured position and height; the
            // next call prints the same string as text.
            result = TscDll.barcode(barcodeLeft, barcodeTop, "128", barcodeHeight, 0, 0, 3, 7, barCode);
            if ("-1".equals(result)) {
                return "E03"; //send data to device failed
            }

            result = TscDll.printerfont(labelLeft, labelTop, Integer.toString(labelSize), 0, 1, 1, barCode);
            if ("-1".equals(result)) {
                return "E03"; //send data to device failed
            }

            // Prints one label; its return value is not checked, unlike the calls around it.
            TscDll.printlabel(1, 1);

            result = TscDll.clearbuffer();
            if ("-1".equals(result)) {
                return "E03"; //send data to device failed
            }

            try {
                // Any exception from this raw command is swallowed, so a label that has already
                // printed still ends as "OK".
                TscDll.sendcommand("CLS\r\n");
            } catch (Exception ex) {
                //ignored
            }

            // Cleared before closing so the finally block does not close the port twice; if
            // closeport itself throws, the outer catch returns "E99" and finally skips the close.
            portOpened = false;
            TscDll.closeport();
            return "OK";
        } catch (Exception ex) {
            // Any other exception, including one from the driver, becomes "E99", and its message
            // is kept for the error dialog.
            crashMsg = ex.getMessage();
            ex.printStackTrace();
            Crashlytics.logException(ex);
            return "E99";
        } finally {
            // Runs for each early return after the port opened, such as "E02" from the status
            // check, so the port is released; errors on close are ignored.
            if (portOpened) {
                try {
                    TscDll.closeport();
                } catch (Exception ex) {
                    //ignored
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first value is used, and an empty string leaves the current dialog text as it
        // is.
        if (!TextUtils.isEmpty(values[0])) {
            DialogUtils.setProgressDialogMessage(values[0]);
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        // Each code from doInBackground dismisses the progress dialog; "OK" shows a toast and
        // calls the listener, and each "E" code shows an alert with its own message.
        switch (result) {
            case "OK":
                DialogUtils.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.title_sent_data_to_device), Toast.LENGTH_SHORT).show();
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onDataSent();
                }
                break;
            case "E01":
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity,
                        activity.getString(R.string.title_error),
                        activity.getString(R.string.error_cannot_connect_paired_printer));
                break;
            case "E02":
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity,
                        activity.getString(R.string.title_error),
                        activity.getString(R.string.error_connected_device_not_ready));
                break;
            case "E03":
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity,
                        activity.getString(R.string.title_error),
                        activity.getString(R.string.error_send_data_to_device_failed));
                break;
            case "E99":
                DialogUtils.dismissProgressDialog();
                // For "E99" the alert body is the caught exception's message instead of a fixed
                // resource string.
                DialogUtils.showAlertDialog(activity,
                        activity.getString(R.string.title_error), crashMsg);
                break;
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called once the label has been printed without error.
     */
    public interface Listener {
        void onDataSent();
    }
}
