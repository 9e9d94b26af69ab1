/*
 * Wires the back, detail and action buttons of a line-haul screen and runs whichever step the line
 * haul's status calls for. Callers pass in the buttons and listeners through the setters, then
 * call manipulate(). That method attaches the click listeners and picks the action button's label
 * and visibility from the status code and the user's roles. An action click opens the product
 * scanner, the signature dialog, or a hub or driver picker. Picker choices are saved through the
 * API and reported to OnLineHaulDataChangedListener, while an accepted signature starts an upload
 * task that reports to the signature-uploaded listener.
 */
package dev.ttx.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import dev.ttx.LineHaulDetailActivity;
import dev.ttx.LineHaulProductScannerActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Hub;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.UploadLineHaulSignatureAsyncTask;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.dialog.HubSelectDialog;
import dev.ttx.dialog.LineHaulDriverSelectDialog;
import dev.ttx.listeners.OnLineHaulDataChangedListener;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import org.parceler.Parcels;

import retrofit2.Call;

public class LineHaulButtonManager {
    private AppCompatActivity activity;
    private PacJobLineHaul pacJobLineHaul;
    /**
     * Derived from pacJobLineHaul by DataUtils and recomputed only when a non-null line haul is
     * given. It stays null if none ever was. Both manipulate() and the action click switch on it.
     */
    private LineHaulStatusCode lineHaulStatusCode;
    private Button btnLHAction;
    private Button btnLHBack;
    private Button btnLHDetail;
    private UserManager userManager;
    private OnLineHaulDataChangedListener onLineHaulDataChangedListener;
    /**
     * Handed to each UploadLineHaulSignatureAsyncTask started from the signature dialog. The task
     * receives whatever value this field holds at the moment the signature is accepted.
     */
    private UploadLineHaulSignatureAsyncTask.Listener onLineHaulSignatureUploadedListener;

    public LineHaulButtonManager(AppCompatActivity activity, PacJobLineHaul pacJobLineHaul) {
        this.activity = activity;
        this.pacJobLineHaul = pacJobLineHaul;
        // Created before the SignatureDialog below because the dialog receives it as its accept
        // callback.
        onAcceptLineHaulSignatureListeners = new OnAcceptLineHaulSignatureListeners();
        if (pacJobLineHaul != null) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);
        }

        Bundle bundle = new Bundle();
        // The bundle keeps the line haul passed to this constructor, and a later setPacJobLineHaul
        // does not replace it. The signature upload itself reads the current field.
        bundle.putParcelable("LINE_HAUL", Parcels.wrap(this.pacJobLineHaul));

        signatureDialog = new SignatureDialog(activity, onAcceptLineHaulSignatureListeners, bundle);
        // The dialog cannot be cancelled by tapping outside it, and it neither shows nor requires
        // a signer name.
        signatureDialog.setCanceledOnTouchOutside(false);
        signatureDialog.setSignatureNameEnabled(false);
        signatureDialog.setSignatureNameRequired(false);
        userManager = UserManager.getInstance();
    }

    /**
     * Replaces the line haul and recomputes the status code. A null argument clears the line haul
     * but leaves the previous status code in place. Button labels are not refreshed here, so
     * manipulate() has to run again to reflect the new status.
     */
    public void setPacJobLineHaul(PacJobLineHaul pacJobLineHaul) {
        this.pacJobLineHaul = pacJobLineHaul;
        if (pacJobLineHaul != null) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);
        }
    }

    public PacJobLineHaul getPacJobLineHaul() {
        return pacJobLineHaul;
    }

    public Button getBtnLHAction() {
        return btnLHAction;
    }

    public void setBtnLHAction(Button btnLHAction) {
        this.btnLHAction = btnLHAction;
    }

    public Button getBtnLHBack() {
        return btnLHBack;
    }

    public void setBtnLHBack(Button btnLHBack) {
        this.btnLHBack = btnLHBack;
    }

    public Button getBtnLHDetail() {
        return btnLHDetail;
    }

    public void setBtnLHDetail(Button btnLHDetail) {
        this.btnLHDetail = btnLHDetail;
    }

    public void setOnLineHaulDataChangedListener(OnLineHaulDataChangedListener onLineHaulDataChangedListener) {
        this.onLineHaulDataChangedListener = onLineHaulDataChangedListener;
    }

    public void setOnLineHaulSignatureUploadedListener(UploadLineHaulSignatureAsyncTask.Listener onLineHaulSignatureUploadedListener) {
        this.onLineHaulSignatureUploadedListener = onLineHaulSignatureUploadedListener;
    }

    /**
     * Returns the current line haul to the calling activity with RESULT_OK and closes the screen,
     * so changes made here travel back with the result.
     */
    private OnOneClickListener onClickBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    };

    /**
     * Opens the detail screen with the current line haul, passing 98 as the request code so the
     * host activity can tell this result apart from the scanner's 97.
     */
    private OnOneClickListener onClickDetailListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

            Bundle bundle = new Bundle();
            bundle.putParcelable("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
            AppUtils.startNewActivityWithResult(activity, LineHaulDetailActivity.class, bundle, 98);

        }
    };

    /**
     * Acts only for hub users and providers, the same roles for which manipulate() shows the
     * button. Both check states open the scanner, and both signature states reuse the single
     * signature dialog with a different title. Status codes with no case here, such as FINISHED,
     * do nothing.
     */
    private OnOneClickListener onClickAction = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (userManager.isHubUser() || userManager.isProvider()) {
                switch (lineHaulStatusCode) {
                    case WAIT_PICKUP_CHECK:
                        goToScanner();
                        break;
                    case WAIT_PICKUP_SIGNATURE:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.title_signature_confirm_pickup));
                        signatureDialog.show();
                        break;
                    case WAIT_RECEIVE_CHECK:
                        goToScanner();
                        break;
                    case WAIT_RECEIVE_SIGNATURE:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.title_signature_confirm_receive));
                        signatureDialog.show();
                        break;
                    case WAIT_ASSIGN_HUB:
                        // Each picker dialog is created on first use and reused by later clicks.
                        if (hubSelectDialog == null) {
                            hubSelectDialog = new HubSelectDialog(activity, hubSelectListener);
                        }

                        hubSelectDialog.show();

                        break;
                    case WAIT_ASSIGN_DRIVER:
                        if (lineHaulDriverSelectDialog == null) {
                            lineHaulDriverSelectDialog = new LineHaulDriverSelectDialog(activity, lineHaulDriverSelectListener);
                        }
                        lineHaulDriverSelectDialog.show();
                        break;
                }
            }
        }
    };

    /**
     * A null hub means the picker was closed without a choice, so it is only dismissed. Otherwise
     * the hub is saved on the server behind a progress dialog. On success, the returned line haul
     * goes to OnLineHaulDataChangedListener and the picker closes. On error or failure, the picker
     * stays open for another try and the message is shown. The new line haul is not stored in this
     * manager, so manipulate() sees its status only after it is passed back through
     * setPacJobLineHaul.
     */
    private HubSelectDialog.Listener hubSelectListener = new HubSelectDialog.Listener() {
        @Override
        public void onSelected(final Hub hub) {
            if (hub != null) {
                DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);

                Call<ObjectResponse> req = ApiRequester.getService().setHubToLineHaul(hub.getId(), pacJobLineHaul.getId());
                ApiRequester.Request(req, PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
                    @Override
                    public void OnSuccess(PacJobLineHaul newPacJobLineHaul) {
                        // Every outcome dismisses the progress dialog first, so none leaves it on
                        // screen.
                        DialogUtils.dismissProgressDialog();

                        if (onLineHaulDataChangedListener != null) {
                            onLineHaulDataChangedListener.onChanged(newPacJobLineHaul);
                        }
                        if (hubSelectDialog != null) {
                            hubSelectDialog.dismiss();
                        }
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully));
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }
                });
            } else {
                if (hubSelectDialog != null) {
                    hubSelectDialog.dismiss();
                }
            }
        }
    };

    /**
     * Follows the same flow as the hub picker: a null driver only closes the picker, and a chosen
     * driver is saved and reported to the data-changed listener.
     */
    private LineHaulDriverSelectDialog.Listener lineHaulDriverSelectListener = new LineHaulDriverSelectDialog.Listener() {
        @Override
        public void onSelected(final PacJobDriver pacJobDriver) {
            if (pacJobDriver != null) {
                DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);

                // The driver's type name is sent as a number, so Integer.parseInt throws
                // NumberFormatException if it is not a decimal integer string.
                Call<ObjectResponse> req = ApiRequester.getService().setObjectToLineHaul(pacJobDriver.getId(),
                        Integer.parseInt(pacJobDriver.getTypeName()), pacJobLineHaul.getId());
                ApiRequester.Request(req, PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
                    @Override
                    public void OnSuccess(PacJobLineHaul newPacJobLineHaul) {
                        DialogUtils.dismissProgressDialog();

                        if (onLineHaulDataChangedListener != null) {
                            onLineHaulDataChangedListener.onChanged(newPacJobLineHaul);
                        }
                        if (lineHaulDriverSelectDialog != null) {
                            lineHaulDriverSelectDialog.dismiss();
                        }
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully));
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }
                });
            } else {
                if (lineHaulDriverSelectDialog != null) {
                    lineHaulDriverSelectDialog.dismiss();
                }
            }
        }
    };

    /**
     * Runs when the signature dialog is accepted. The name and extra bundle are ignored, and the
     * bitmap goes to an upload task together with the current line haul.
     */
    private class OnAcceptLineHaulSignatureListeners implements OnAcceptSignatureListeners {


        @Override
        public void onAccept(Bitmap signature, String name, Bundle extraBundle) {
            UploadLineHaulSignatureAsyncTask task = new UploadLineHaulSignatureAsyncTask(activity,
                    pacJobLineHaul, signature, onLineHaulSignatureUploadedListener);

            // THREAD_POOL_EXECUTOR lets the upload run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private SignatureDialog signatureDialog;
    private OnAcceptLineHaulSignatureListeners onAcceptLineHaulSignatureListeners;

    private HubSelectDialog hubSelectDialog;
    private LineHaulDriverSelectDialog lineHaulDriverSelectDialog;

    /**
     * Each button is wired only if it was set, so the setters must run first. Users who are
     * neither hub users nor providers get the action button cleared and hidden, and nothing more
     * is set. Otherwise the listener is attached and the status picks the label. Certain roles
     * then lose the button again: pickup and assignment steps hide it for hub users who are not DC
     * users, and receive steps hide it for DC users. For example, a provider who is not a DC user
     * keeps a visible button on every listed step but FINISHED.
     */
    public void manipulate() {
        if (btnLHBack != null) {
            btnLHBack.setOnClickListener(onClickBackListeners);
        }

        if (btnLHDetail != null) {
            btnLHDetail.setOnClickListener(onClickDetailListeners);
        }

        if (btnLHAction != null) {
            if (userManager.isHubUser() || userManager.isProvider()) {
                btnLHAction.setVisibility(View.VISIBLE);
            } else {
                btnLHAction.setText(null);
                btnLHAction.setVisibility(View.GONE);
                return;
            }

            btnLHAction.setOnClickListener(onClickAction);

            switch (lineHaulStatusCode) {
                case WAIT_PICKUP_CHECK:
                    btnLHAction.setText(activity.getString(R.string.title_scan_pick_up_to_car));
                    // Removing the listener as well as hiding the button means that making it
                    // visible again would not by itself make it clickable.
                    if (userManager.isHubUser() && !userManager.isDcUser()) {
                        btnLHAction.setVisibility(View.GONE);
                        btnLHAction.setOnClickListener(null);
                    }
                    break;
                case WAIT_PICKUP_SIGNATURE:
                    btnLHAction.setText(activity.getString(R.string.title_signature_confirm_pickup));
                    if (userManager.isHubUser() && !userManager.isDcUser()) {
                        btnLHAction.setVisibility(View.GONE);
                        btnLHAction.setOnClickListener(null);
                    }
                    break;
                case WAIT_RECEIVE_CHECK:
                    btnLHAction.setText(activity.getString(R.string.title_scan_receive));
                    if (userManager.isDcUser()) {
                        btnLHAction.setVisibility(View.GONE);
                        btnLHAction.setOnClickListener(null);
                    }
                    break;
                case WAIT_RECEIVE_SIGNATURE:
                    btnLHAction.setText(activity.getString(R.string.title_signature_confirm_receive));
                    if (userManager.isDcUser()) {
                        btnLHAction.setVisibility(View.GONE);
                        btnLHAction.setOnClickListener(null);
                    }
                    break;
                case WAIT_ASSIGN_HUB:
                    btnLHAction.setText(activity.getString(R.string.title_assign_hub));
                    if (userManager.isHubUser() && !userManager.isDcUser()) {
                        btnLHAction.setVisibility(View.GONE);
                        btnLHAction.setOnClickListener(null);
                    }
                    break;
                case WAIT_ASSIGN_DRIVER:
                    btnLHAction.setText(activity.getString(R.string.title_assign_driver));
                    if (userManager.isHubUser() && !userManager.isDcUser()) {
                        btnLHAction.setVisibility(View.GONE);
                        btnLHAction.setOnClickListener(null);
                    }
                    break;
                case FINISHED:
                    btnLHAction.setOnClickListener(null);
                    btnLHAction.setText(null);
                    btnLHAction.setVisibility(View.GONE);
                    break;
                // Any other status keeps the attached listener and whatever text the button
                // already had.
                default:
                    break;
            }
        }

    }

    /**
     * Serves both the pickup and receive check steps. It opens the scanner with the current line
     * haul and request code 97.
     */
    private void goToScanner() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
        AppUtils.startNewActivityWithResult(activity, LineHaulProductScannerActivity.class, bundle, 97);
    }

    public interface Listener {
        void onSignatureUploaded(PacJobLineHaul pacJobLineHaul);
    }
}
