/*
 * Shows a modal dialog with a code bitmap, an optional caption and Print Setup, Close and Print
 * buttons, and sends the caption to a paired Bluetooth printer. The constructor inflates and wires
 * the views once, and show() loads the bitmap into the image view through Glide just before each
 * display. Print finds the bonded Bluetooth devices, uses the only one directly or asks the user
 * to pick one from a list, and then starts TscPrinterBarcodeAsyncTask with the caption text and
 * the stored listener. A separate path writes the bitmap and caption into a two-inch-square PDF
 * and then runs the same device lookup, handing it the file location.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import dev.ttx.R;
import dev.ttx.async.TscPrinterBarcodeAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BarCodeViewerDialog {

    /**
     * Created once in initialDialog and reused by every show, dismiss and cancel call.
     */
    private AlertDialog alertDialog;
    private ImageView imageView;
    private Button btnPrintSetup;
    private Button btnClose;
    private Button btnPrint;
    private AppCompatActivity activity;
    /**
     * May be null, in which case loadImage leaves the image view as inflated and exportQRCode
     * writes nothing.
     */
    private Bitmap qrCodeBitmap;
    /**
     * Caption text: when null or empty the caption view is hidden. It is also the data the print
     * task receives, and it becomes part of the PDF file name.
     */
    private String imageNameText;
    private TextView imageName;
    private LinearLayout qrCodeContainer;
    /**
     * Shared by every Glide load: centerInside fits the whole code inside the view without
     * cropping, and the two drawables show while loading and on failure.
     */
    private RequestOptions glideRequestOptions;

    /**
     * Read only when a print task is launched, so setListener only affects prints started after it
     * is called.
     */
    private TscPrinterBarcodeAsyncTask.Listener listener;

    public BarCodeViewerDialog(AppCompatActivity activity, Bitmap qrCodeBitmap) {
        // Without a caption the name view stays hidden, and Print passes null as the barcode text
        // to the print task.
        this(activity, qrCodeBitmap, null);
    }

    public BarCodeViewerDialog(AppCompatActivity activity, Bitmap qrCodeBitmap, String imageNameText) {
        this.activity = activity;
        this.qrCodeBitmap = qrCodeBitmap;
        this.imageNameText = imageNameText;

        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // The dialog is fully built here, so show, dismiss and cancel never need to build it
        // lazily.
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_qr_code_viewer, null);

        imageView = (ImageView) dialogView.findViewById(R.id.imageView);
        imageName = (TextView) dialogView.findViewById(R.id.imageName);
        btnPrintSetup = (Button) dialogView.findViewById(R.id.btnPrintSetup);
        btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnPrint = (Button) dialogView.findViewById(R.id.btnPrint);
        qrCodeContainer = (LinearLayout) dialogView.findViewById(R.id.qrCodeContainer);

        if (!TextUtils.isEmpty(imageNameText)) {
            imageName.setVisibility(View.VISIBLE);
            imageName.setText(imageNameText);
        } else {
            imageName.setVisibility(View.GONE);
        }

        // Opens the printer configuration dialog on top of this one without closing it.
        btnPrintSetup.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                TscPrinterBarcodeConfigDialog tscPrinterBarcodeConfigDialog = new TscPrinterBarcodeConfigDialog(activity);
                tscPrinterBarcodeConfigDialog.show();
            }
        });

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        // Printing sends the caption string, not the bitmap, so the image shown here is for
        // display only.
        btnPrint.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                findPairedPrinter(imageNameText);
            }
        });

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        // Touches outside the dialog are ignored. Cancelability is left at the builder default, so
        // the back button can still cancel it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void loadImage() {
        if (qrCodeBitmap != null) {
            Glide.with(activity)
                    .load(qrCodeBitmap)
                    .apply(glideRequestOptions)
                    .into(imageView);
        }
    }

    public void show() {
        // The bitmap is loaded on every show, so a dialog that is shown again reloads the current
        // bitmap.
        loadImage();
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    public TscPrinterBarcodeAsyncTask.Listener getListener() {
        return listener;
    }

    public void setListener(TscPrinterBarcodeAsyncTask.Listener listener) {
        this.listener = listener;
    }

    private void exportQRCode() {
        Bitmap qrCodeBitmap = this.qrCodeBitmap;

        try {
            if (qrCodeBitmap != null) {
                // For example, a caption "A12" gives "LPP_qrcode_A12.pdf", and an empty caption
                // gives "LPP_qrcode_job.pdf".
                String fileName = "LPP_qrcode_" + (!TextUtils.isEmpty(imageNameText) ? imageNameText : "job") + ".pdf";

                File pdfDir = new File(AppConstant.DIR_APP_ROOT);
                if (!pdfDir.exists()) {
                    // mkdir creates only the last directory level. If that fails, opening the
                    // output stream below throws and the catch block reports the error.
                    pdfDir.mkdir();
                }

                File pdfFile = new File(pdfDir, fileName);
                if (pdfFile.exists()) {
                    // Removing an earlier export with the same name lets the new file replace it.
                    pdfFile.delete();
                }

                int sizeInch = 2;
                // PDF units are points at 72 per inch, so the page is 144 by 144 points.
                int sizeUnit = sizeInch * 72;

                Rectangle pagesize = new Rectangle(sizeUnit, sizeUnit);
                Document document = new Document(pagesize);

                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

                document.open();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality argument, so the bitmap reaches the PDF
                // without compression artifacts.
                qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                Image qrCodeImage = Image.getInstance(stream.toByteArray());
                // Coordinates are measured from the bottom-left corner. The image bottom sits 40
                // points up, which leaves room for the caption baseline at 20. Scaling to 26%
                // shrinks the image to about a quarter of its natural size in points.
                qrCodeImage.setAbsolutePosition(5, 40);
                qrCodeImage.scalePercent(26);

                document.add(qrCodeImage);

                PdfContentByte cb = writer.getDirectContent();
                BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA,
                        BaseFont.CP1252, false);

                // Saving and restoring the graphics state keeps the font setting from carrying
                // over into anything drawn later on this content layer.
                cb.saveState();

                cb.beginText();

                // Places the caption baseline 47 points from the left edge and 20 points up, below
                // the bottom edge of the image.
                cb.moveText(47, 20);

                cb.setFontAndSize(bf, 12);
                cb.showText(imageNameText);

                cb.endText();

                cb.restoreState();

                // Closing the document flushes it to the file, so it must come before the file is
                // used by the printer lookup that follows.
                document.close();

                AppUtils.showToast(activity, "Downloaded To: " + pdfDir.getAbsolutePath() + "/" + fileName, Toast.LENGTH_LONG);

                findPairedPrinter(pdfDir, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_download));
        }
    }

    /**
     * Opens the exported PDF through a chooser, falling back to the containing directory.
     */
    private void showShareChooser(File pdfDir, String fileName) {
        // If opening the PDF itself fails, the catch block tries to open the containing directory
        // instead.
        try {
            // Retrieve the content URI for the file
            Uri uri = FileProvider.getUriForFile(activity, "dev.ttx.logistplus_prepare.provider", new File(pdfDir, fileName));

            // Create an intent for handling the content URI
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");

            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // This flag grants read access to the specified URI
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The chooser lets the user choose an app even when a default PDF viewer is set.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_please_select)));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

            // Try Directly From Providers
            try {
                // This URI points at the directory rather than the file.
                Uri uri = FileProvider.getUriForFile(activity, "dev.ttx.logistplus_prepare.provider", pdfDir);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);

                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // This flag grants read access to the specified URI
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The activity is started only when some app can handle the intent. Otherwise
                // nothing visible happens, and errors in this fallback are silently dropped.
                if (intent.resolveActivityInfo(activity.getPackageManager(), 0) != null) {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_please_select)));
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Follows the same device selection as the barcode overload, but forwards the PDF directory
     * and file name.
     */
    private void findPairedPrinter(File pdfDir, String fileName) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            // Every bonded device is listed, whatever its type, so non-printers can appear in the
            // picker.
            Set<BluetoothDevice> bluetoothDeviceList = btAdapter.getBondedDevices();

            if (bluetoothDeviceList.size() > 0) {
                if (bluetoothDeviceList.size() == 1) {
                    BluetoothDevice paired = bluetoothDeviceList.iterator().next();
                    print(paired, pdfDir, fileName);
                } else {
                    final List<String> pairedPrinterNameList = new ArrayList<>();
                    // Both lists are filled in the same loop, so an index in the name list picks
                    // the matching device.
                    final List<BluetoothDevice> pairedPrinterList = new ArrayList<>();

                    for (BluetoothDevice pairedDevice : bluetoothDeviceList) {
                        pairedPrinterList.add(pairedDevice);
                        // A device with an empty name is listed by its hardware address instead.
                        pairedPrinterNameList.add(!TextUtils.isEmpty(pairedDevice.getName()) ? pairedDevice.getName() : pairedDevice.getAddress());
                    }

                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppAlertDialog);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, pairedPrinterNameList);
                    dialogBuilder.setAdapter(adapter, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int pos) {
                            // The bounds check guards against a position outside the device list.
                            if (pos < pairedPrinterList.size()) {
                                print(pairedPrinterList.get(pos), pdfDir, fileName);
                            }

                            // Here the picker closes after the print call. The barcode overload
                            // closes it first.
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setTitle(activity.getString(R.string.title_please_select_paired_bluetooth_printer));
                    dialogBuilder.create().show();
                }
            } else {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_paired_bluetooth_printer_not_found));
            }
        } else {
            // getDefaultAdapter returns null when the device has no Bluetooth support, so the user
            // gets an alert instead of a device list.
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_please_check_bluetooth_connection));
        }
    }

    /**
     * Entry point for the Print button. The barcode is the caption text, which may be null.
     */
    private void findPairedPrinter(String barcode) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            Set<BluetoothDevice> bluetoothDeviceList = btAdapter.getBondedDevices();

            if (bluetoothDeviceList.size() > 0) {
                // With exactly one bonded device the picker is skipped and printing starts
                // immediately.
                if (bluetoothDeviceList.size() == 1) {
                    BluetoothDevice paired = bluetoothDeviceList.iterator().next();
                    print(paired, barcode);
                } else {
                    final List<String> pairedPrinterNameList = new ArrayList<>();
                    final List<BluetoothDevice> pairedPrinterList = new ArrayList<>();

                    for (BluetoothDevice pairedDevice : bluetoothDeviceList) {
                        pairedPrinterList.add(pairedDevice);
                        pairedPrinterNameList.add(!TextUtils.isEmpty(pairedDevice.getName()) ? pairedDevice.getName() : pairedDevice.getAddress());
                    }

                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppAlertDialog);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, pairedPrinterNameList);
                    dialogBuilder.setAdapter(adapter, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int pos) {
                            // Closing the picker first means it is gone before the print task
                            // starts.
                            dialog.dismiss();

                            if (pos < pairedPrinterList.size()) {
                                print(pairedPrinterList.get(pos), barcode);
                            }
                        }
                    });
                    dialogBuilder.setTitle(activity.getString(R.string.title_please_select_paired_bluetooth_printer));
                    dialogBuilder.create().show();
                }
            } else {
                // No bonded devices at all leads to this alert, and nothing is printed.
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_paired_bluetooth_printer_not_found));
            }
        } else {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_please_check_bluetooth_connection));
        }
    }

    private void print(BluetoothDevice paired, File pdfDir, String fileName) {

    }

    private void print(BluetoothDevice paired, String barcode) {
        if (paired != null) {
            TscPrinterBarcodeAsyncTask tscPrinterBarcodeAsyncTask = new TscPrinterBarcodeAsyncTask(activity, paired, barcode);
            tscPrinterBarcodeAsyncTask.setListener(listener);
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            tscPrinterBarcodeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // A null device gets an error title here, unlike the untitled alert used when no
            // devices are bonded.
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.alert_paired_bluetooth_printer_not_found));
        }
    }
}
