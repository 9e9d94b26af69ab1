/*
 * Sets up the action buttons of a job screen (back, detail, main action, signature, check-in and
 * obstacle) from the current job's status code and the signed-in user's role, then runs the
 * dialogs, screen launches and server calls those buttons start. Callers hand in the job and the
 * buttons through setters and then call manipulate(), which assigns text, visibility and click
 * listeners. The listeners read the manager's fields only when clicked, so a later setter changes
 * what a click does without rewiring. Signing goes through one SignatureDialog built in the
 * constructor, whose accept listener uploads for whichever zone was stored on it just before the
 * dialog opened. Outcomes leave through the callback interfaces at the end, the data-change
 * listener and the activity result set by the back button.
 */
package dev.ttx.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.PacJobProductScannerActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.CurrentAddress;
import dev.ttx.api.model.ObjectLocation;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.api.model.PacJobOption;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.ClosePacJobZoneAsyncTask;
import dev.ttx.async.UploadSignatureAsyncTask;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.dialog.CheckedInDialog;
import dev.ttx.dialog.InputMileageDialog;
import dev.ttx.dialog.JobObstacleDialog;
import dev.ttx.dialog.LocationChoiceDialog;
import dev.ttx.dialog.PacJobDriverSelectDialog;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Any button field may stay null: every branch of manipulate() checks a button before touching it,
 * so a screen can register only the buttons it actually shows and leave the rest unset.
 */
public class PacJobButtonManager {
    private AppCompatActivity activity;
    private PacJob pacJob;
    /**
     * Derived from the job whenever a non-empty job is given. manipulate() and the click handlers
     * switch on it, so it has to match the job before the buttons are set up.
     */
    private PacJobStatusCode pacJobStatusCode;
    private Button btnAction;
    private Button btnBack;
    private Button btnDetail;
    private Button btnCheckIn;
    private Button btnSignature;
    private Button btnJobObstacle;
    private SignatureDialog signatureDialog;
    /**
     * Direction entry the check-in button targets. In WAIT_SHIPPING the check-in button is shown
     * only when this is non-empty, and a check-in click with it null shows an error alert instead
     * of calling the server.
     */
    private PacJobDirectionList breakpointToCheckIn;
    /**
     * A single accept listener shared by every signature flow. The zone stored on it decides which
     * zone the next accepted signature is uploaded for.
     */
    private OnAcceptPacJobSignatureListeners onAcceptPacJobSignatureListeners;
    private OnUploadSignatureSuccess onUpdloadSignatureSuccess;
    private OnCheckedInSuccess onCheckedInSuccess;
    private ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener;
    private OnJobClosedSuccess onJobClosedSuccess;
    private UserManager mUserManager;
    /**
     * Starts as an empty list, so the detail screen and the obstacle dialog receive a list even
     * when no remarks were ever set. Both are given this same list reference.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    public PacJobButtonManager(AppCompatActivity activity) {
        this(activity, null);
    }

    /**
     * The signature dialog is created once here, with a bundle wrapping the job given now under
     * "PACJOB". setPacJob does not touch that bundle, while uploads read the current pacJob field
     * when a signature is accepted.
     */
    public PacJobButtonManager(AppCompatActivity activity, PacJob pacJob) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.onAcceptPacJobSignatureListeners = new OnAcceptPacJobSignatureListeners();
        // The status code is only derived for a non-empty job. With the one-argument constructor
        // it stays unset until setPacJob supplies a job.
        if (BeanUtils.isNotEmpty(this.pacJob)) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }


        Bundle bundle = new Bundle();
        bundle.putParcelable("PACJOB", Parcels.wrap(this.pacJob));
        this.signatureDialog = new SignatureDialog(activity, onAcceptPacJobSignatureListeners, bundle);
        // Taps outside the dialog cannot dismiss it, and no typed name is shown or required, so
        // the drawn signature is the only input the dialog collects.
        this.signatureDialog.setCanceledOnTouchOutside(false);
        this.signatureDialog.setSignatureNameEnabled(false);
        this.signatureDialog.setSignatureNameRequired(false);
        this.mUserManager = UserManager.getInstance();
    }

    /**
     * Does not re-run manipulate(); call it afterwards so the buttons match the new status. A null
     * or empty job leaves the previous status code in place.
     */
    public void setPacJob(PacJob pacJob) {
        this.pacJob = pacJob;
        if (BeanUtils.isNotEmpty(this.pacJob)) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
    }

    public PacJob getPacJob() {
        return this.pacJob;
    }


    public PacJobStatusCode getPacJobStatusCode() {
        return pacJobStatusCode;
    }

    public Button getBtnAction() {
        return btnAction;
    }

    public void setBtnAction(Button btnAction) {
        this.btnAction = btnAction;
    }

    public Button getBtnBack() {
        return btnBack;
    }

    public void setBtnBack(Button btnBack) {
        this.btnBack = btnBack;
    }

    public Button getBtnDetail() {
        return btnDetail;
    }

    public void setBtnDetail(Button btnDetail) {
        this.btnDetail = btnDetail;
    }

    public Button getBtnCheckIn() {
        return btnCheckIn;
    }

    public void setBtnCheckIn(Button btnCheckIn) {
        this.btnCheckIn = btnCheckIn;
    }

    /**
     * Sets the button and its breakpoint together. The breakpoint controls both the button's
     * visibility in WAIT_SHIPPING and the id and order sent with the check-in request.
     */
    public void setBtnCheckIn(Button btnCheckIn, PacJobDirectionList pacJobDirectionList) {
        this.btnCheckIn = btnCheckIn;
        this.breakpointToCheckIn = pacJobDirectionList;
    }

    public Button getBtnSignature() {
        return btnSignature;
    }

    public void setBtnSignature(Button btnSignature) {
        this.btnSignature = btnSignature;
    }

    /**
     * The upload callback is passed into each UploadSignatureAsyncTask at the moment a signature
     * is accepted, so it has to be set before the user signs, not merely before manipulate().
     */
    public void setBtnSignature(Button btnSignature, OnUploadSignatureSuccess onUpdloadSignatureSuccess) {
        this.btnSignature = btnSignature;
        this.onUpdloadSignatureSuccess = onUpdloadSignatureSuccess;

    }

    public Button getBtnJobObstacle() {
        return btnJobObstacle;
    }

    public void setBtnJobObstacle(Button btnJobObstacle) {
        this.btnJobObstacle = btnJobObstacle;
    }

    /**
     * Must be set before manipulate() runs for a FINISHED job, because the close button only
     * becomes visible when this callback is non-null. It also receives the job returned by either
     * check-out request.
     */
    public void setOnJobClosedSuccess(OnJobClosedSuccess onJobClosedSuccess) {
        this.onJobClosedSuccess = onJobClosedSuccess;
    }

    public OnUploadSignatureSuccess getOnUpdloadSignatureSucess() {
        return onUpdloadSignatureSuccess;
    }

    public void setOnUpdloadSignatureSuccess(OnUploadSignatureSuccess onUpdloadSignatureSuccess) {
        this.onUpdloadSignatureSuccess = onUpdloadSignatureSuccess;
    }

    public OnCheckedInSuccess getOnCheckedInSuccess() {
        return onCheckedInSuccess;
    }

    public void setOnCheckedInSuccess(OnCheckedInSuccess onCheckedInSuccess) {
        this.onCheckedInSuccess = onCheckedInSuccess;
    }

    public ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener getOnPacJobZoneClosedListener() {
        return onPacJobZoneClosedListener;
    }

    /**
     * Passed to ClosePacJobZoneAsyncTask when a zone close is confirmed in the WAIT_SHIPPING_CLOSE
     * or WAIT_RECEIVE_CLOSE flow.
     */
    public void setOnPacJobZoneClosedListener(ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener) {
        this.onPacJobZoneClosedListener = onPacJobZoneClosedListener;
    }


    public OnPacJobDataChangedListener getOnPacJobDataChangedListener() {
        return onPacJobDataChangedListener;
    }

    /**
     * Handed to the driver-select and obstacle dialogs, and called after a zone's location is
     * updated, so the screen can react to the changed job.
     */
    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    /**
     * Applies the button layout for the current status and role. The buttons and the job must be
     * set first. Run it again after the job, status or breakpoint changes, because visibility,
     * text and listeners are only assigned here.
     */
    public void manipulate() {
        // Back and detail are wired for every role and status. The default status branch is the
        // only place that hides the detail button.
        if (this.btnBack != null) {
            this.btnBack.setOnClickListener(this.onClickBackListeners);
        }
        if (this.btnDetail != null) {
            this.btnDetail.setOnClickListener(this.onClickDetailListeners);
        }
        // Users who are neither provider, job user nor vendor get no action, signature, check-in
        // or obstacle buttons whatever the status. For them the status switch is skipped entirely
        // and the check-in listener is never attached.
        if (!mUserManager.isProvider() && !mUserManager.isPacJobUser() && !mUserManager.isVendor()) {
            if (this.btnAction != null) {
                this.btnAction.setText(null);
                this.btnAction.setVisibility(View.GONE);
            }
            if (this.btnSignature != null) {
                this.btnSignature.setVisibility(View.GONE);
            }
            if (this.btnCheckIn != null) {
                this.btnCheckIn.setVisibility(View.GONE);
            }
            if (this.btnJobObstacle != null) {
                this.btnJobObstacle.setVisibility(View.GONE);
            }
        } else {
            // The check-in listener is attached for every role that reaches the switch; each
            // status branch then decides whether the button is visible at all.
            if (this.btnCheckIn != null) {
                this.btnCheckIn.setOnClickListener(this.onCLickCheckIn);
            }
            // Each case sets the buttons it concerns. A button a case does not touch keeps the
            // visibility, text and listener left by the previous call.
            switch (this.pacJobStatusCode) {
                // Waiting to reach the hub: providers see no action buttons. Other users get the
                // scan-to-hub action unless they are drivers or vendor suppliers.
                case WAIT_TO_HUB:
                    if (mUserManager.isProvider()) {
                        if (this.btnAction != null) {
                            this.btnAction.setText(null);
                            this.btnAction.setVisibility(View.GONE);
                        }
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    } else {
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        //Scan receive to hub button
                        if (!UserManager.getInstance().isDriver() && !UserManager.getInstance().isVendorSuplier()) {
                            // The scan action opens the product scanner from onClickAction's
                            // WAIT_TO_HUB branch.
                            if (this.btnAction != null) {
                                this.btnAction.setText(activity.getString(R.string.title_scan_receive_to_hub));
                                this.btnAction.setOnClickListener(this.onClickAction);
                                this.btnAction.setVisibility(View.VISIBLE);
                            }
                        } else if (this.btnAction != null) {
                            this.btnAction.setText(null);
                            this.btnAction.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Rejected, closed and cancelled jobs show no action, signature, check-in or
                // obstacle button, leaving only back and detail.
                case RECEIVER_REJECT:
                case CLOSED:
                case CANCELLED:
                    if (this.btnAction != null) {
                        this.btnAction.setText(null);
                        this.btnAction.setVisibility(View.GONE);
                    }
                    if (this.btnSignature != null) {
                        this.btnSignature.setVisibility(View.GONE);
                    }
                    if (this.btnCheckIn != null) {
                        this.btnCheckIn.setVisibility(View.GONE);
                    }
                    if (this.btnJobObstacle != null) {
                        this.btnJobObstacle.setVisibility(View.GONE);
                    }
                    break;
                // While on delivery, the same four buttons are hidden for every role.
                case ON_DELIVERY:
                    if (this.btnAction != null) {
                        this.btnAction.setText(null);
                        this.btnAction.setVisibility(View.GONE);
                    }
                    if (this.btnSignature != null) {
                        this.btnSignature.setVisibility(View.GONE);
                    }
                    if (this.btnCheckIn != null) {
                        this.btnCheckIn.setVisibility(View.GONE);
                    }
                    if (this.btnJobObstacle != null) {
                        this.btnJobObstacle.setVisibility(View.GONE);
                    }
                    break;
                // Only hub users and providers may assign a driver. onClickAction checks the same
                // two roles again before opening PacJobDriverSelectDialog.
                case WAIT_ASSIGN_DRIVER:
                    if (mUserManager.isHubUser() || mUserManager.isProvider()) {
                        if (this.btnAction != null) {
                            this.btnAction.setText(activity.getString(R.string.title_assign_driver));
                            this.btnAction.setOnClickListener(this.onClickAction);
                            this.btnAction.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (this.btnAction != null) {
                            this.btnAction.setText(null);
                            this.btnAction.setVisibility(View.GONE);
                        }
                    }
                    if (this.btnSignature != null) {
                        this.btnSignature.setVisibility(View.GONE);
                    }
                    if (this.btnCheckIn != null) {
                        this.btnCheckIn.setVisibility(View.GONE);
                    }
                    if (this.btnJobObstacle != null) {
                        this.btnJobObstacle.setVisibility(View.GONE);
                    }
                    break;
                // Vendor suppliers lose both the action and its listener. Every other role gets
                // the pick-up scan, which opens the product scanner from onClickAction.
                case WAIT_PICK_UP_TO_CAR:
                    //Scan product button
                    if (this.btnSignature != null) {
                        this.btnSignature.setVisibility(View.GONE);
                    }
                    if (this.btnCheckIn != null) {
                        this.btnCheckIn.setVisibility(View.GONE);
                    }
                    if (this.btnAction != null) {
                        if (UserManager.getInstance().isVendorSuplier()) {
                            this.btnAction.setOnClickListener(null);
                            this.btnAction.setVisibility(View.GONE);
                        } else {
                            this.btnAction.setText(activity.getString(R.string.title_scan_pick_up_to_car));
                            this.btnAction.setOnClickListener(this.onClickAction);
                            this.btnAction.setVisibility(View.VISIBLE);
                        }

                    }
                    if (this.btnJobObstacle != null) {
                        this.btnJobObstacle.setVisibility(View.GONE);
                    }
                    break;
                // For non-providers, the action depends on the role. Shipping users watch the
                // vehicle, vendor suppliers get nothing, and multi-destination jobs pick a zone
                // before navigating. Everyone else navigates to the pickup or delivery location,
                // depending on the status.
                case WAIT_SHIPPING:
                case WAIT_RECEIVE:
                    if (mUserManager.isProvider()) {
                        if (this.btnAction != null) {
                            this.btnAction.setText(null);
                            this.btnAction.setVisibility(View.GONE);
                        }
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    } else {
                        //Button GoToLocation
                        if (this.btnAction != null) {
                            // Made visible first, so only the vendor-supplier branch needs to hide
                            // it again.
                            this.btnAction.setVisibility(View.VISIBLE);
                            if (mUserManager.isShipping()) {
                                this.btnAction.setOnClickListener(this.onClickAction);
                                this.btnAction.setText(activity.getString(R.string.title_watch_vehicle_location));
                            } else if (UserManager.getInstance().isVendorSuplier()) {
                                this.btnAction.setVisibility(View.GONE);
                            } else if (this.pacJob.isMultiDest()) {
                                this.btnAction.setOnClickListener(this.OnClickActionForMultiDest);
                                this.btnAction.setText(activity.getString(R.string.navigator));
                            } else {
                                this.btnAction.setOnClickListener(this.onClickAction);
                                if (this.pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE) {
                                    this.btnAction.setText(activity.getString(R.string.title_go_to_location_receive));
                                } else {
                                    this.btnAction.setText(activity.getString(R.string.title_go_to_location_shipping));
                                }
                            }
                        }
                        //Button Signature
                        if (this.btnSignature != null) {
                            if (mUserManager.isShipping()) {
                                this.btnSignature.setVisibility(View.GONE);
                            } else if (UserManager.getInstance().isVendorSuplier()) {
                                this.btnSignature.setVisibility(View.GONE);
                            } else if (mUserManager.isDriver()) {
                                this.btnSignature.setVisibility(View.VISIBLE);
                                this.btnSignature.setOnClickListener(this.onClickSignature);
                                if (this.pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE) {
                                    this.btnSignature.setText(activity.getString(R.string.title_signature_sender));
                                } else {
                                    this.btnSignature.setText(activity.getString(R.string.title_signature_receiver));
                                }
                            } else {
                                this.btnSignature.setVisibility(View.GONE);
                            }
                        }

                        //Button CheckIn
                        if (this.btnCheckIn != null) {
                            // Shown first, then narrowed. Check-in stays visible only in
                            // WAIT_SHIPPING with a breakpoint set, so in WAIT_RECEIVE it is hidden
                            // for every role.
                            this.btnCheckIn.setVisibility(View.VISIBLE);
                            if (mUserManager.isShipping()) {
                                this.btnCheckIn.setVisibility(View.GONE);
                            } else if (UserManager.getInstance().isVendorSuplier()) {
                                this.btnCheckIn.setVisibility(View.GONE);
                            } else if (this.pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && BeanUtils.isNotEmpty(this.breakpointToCheckIn)) {
                                this.btnCheckIn.setVisibility(View.VISIBLE);
                            } else {
                                this.btnCheckIn.setVisibility(View.GONE);
                            }
                        }


                        //Button Job Obstacle
                        if (mUserManager.isDriver() && btnJobObstacle != null && this.pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                            // Reached only for drivers in WAIT_SHIPPING. The obstacle button
                            // appears when the job's reject-and-return flag is 0. Any other role
                            // or status hides it through the else branch.
                            if (this.pacJob.getPacjobRejectAndReturnToSender() == 0 && btnJobObstacle != null) {
                                this.btnJobObstacle.setVisibility(View.VISIBLE);
                                this.btnJobObstacle.setOnClickListener(onClickJobObstacle);
                            }
                        } else if (btnJobObstacle != null) {
                            btnJobObstacle.setVisibility(View.GONE);
                        }
                    }
                    break;
                // For shipping users, onClickAction goes to the vehicle-location branch before any
                // status check, which is why their label is the watch-vehicle text. Other
                // non-providers get the confirm action, which opens the signature dialog titled
                // for the job confirmer.
                case WAIT_CONFIRM:
                    if (mUserManager.isProvider()) {
                        if (this.btnAction != null) {
                            this.btnAction.setText(null);
                            this.btnAction.setVisibility(View.GONE);
                        }
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    } else {
                        if (this.btnAction != null) {
                            this.btnAction.setOnClickListener(this.onClickAction);
                            if (mUserManager.isShipping()) {
                                this.btnAction.setText(activity.getString(R.string.title_watch_vehicle_location));
                            } else if (UserManager.getInstance().isVendorSuplier()) {
                                this.btnAction.setVisibility(View.GONE);
                            } else {
                                this.btnAction.setVisibility(View.VISIBLE);
                                this.btnAction.setText(activity.getString(R.string.confirm_job));
                            }
                        }
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }

                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                    }
                    break;
                case WAIT_RECEIVE_AT_VENDOR:
                    if (this.btnAction != null) {
                        this.btnAction.setText(null);
                        this.btnAction.setVisibility(View.GONE);
                    }
                    if (this.btnSignature != null) {
                        this.btnSignature.setVisibility(View.GONE);
                    }
                    if (this.btnCheckIn != null) {
                        this.btnCheckIn.setVisibility(View.GONE);
                    }
                    if (this.btnJobObstacle != null) {
                        this.btnJobObstacle.setVisibility(View.GONE);
                    }
                    break;
                // Closing a zone: vendor suppliers see no action, while other non-providers get a
                // close button labelled for the receive or the shipping side.
                case WAIT_SHIPPING_CLOSE:
                case WAIT_RECEIVE_CLOSE:
                    if (mUserManager.isProvider()) {
                        if (this.btnAction != null) {
                            this.btnAction.setText(null);
                            this.btnAction.setVisibility(View.GONE);
                        }
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    } else {
                        if (this.btnAction != null) {
                            if (UserManager.getInstance().isVendorSuplier()) {
                                this.btnAction.setVisibility(View.GONE);
                            } else {
                                this.btnAction.setVisibility(View.VISIBLE);
                                this.btnAction.setOnClickListener(this.onClickAction);
                                if (this.pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE) {
                                    this.btnAction.setText(activity.getString(R.string.title_pacjob_close_receive));
                                } else {
                                    this.btnAction.setText(activity.getString(R.string.title_pacjob_close_shipping));
                                }
                            }

                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Only drivers act while returning to the hub. The action navigates back. The
                // signature button serves as the return scan until DataUtils reports every product
                // scanned, and only then opens the hub-receive signature.
                case WAIT_RETURN_HUB:
                    if (mUserManager.isProvider()) {
                        if (this.btnAction != null) {
                            this.btnAction.setText(null);
                            this.btnAction.setVisibility(View.GONE);
                        }
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    } else {
                        if (btnJobObstacle != null) {
                            btnJobObstacle.setVisibility(View.GONE);
                        }
                        if (this.btnAction != null) {
                            if (mUserManager.isDriver()) {
                                this.btnAction.setVisibility(View.VISIBLE);
                                this.btnAction.setOnClickListener(this.onClickAction);
                                this.btnAction.setText(activity.getString(R.string.title_go_to_location_hub));
                            } else {
                                this.btnAction.setVisibility(View.GONE);
                            }
                        }

                        if (this.btnSignature != null) {
                            if (mUserManager.isDriver()) {
                                this.btnSignature.setVisibility(View.VISIBLE);
                                //Scan Return Hub
                                if (!DataUtils.isAllProductScanned(pacJob)) {
                                    this.btnSignature.setText(activity.getString(R.string.title_scan_return_hub));
                                    this.btnSignature.setOnClickListener(this.onClickScanShipping);
                                } else {
                                    //Signature
                                    this.btnSignature.setOnClickListener(this.onClickSignature);
                                    this.btnSignature.setText(activity.getString(R.string.title_signature_hub_receive_return));

                                }
                            } else {
                                this.btnSignature.setVisibility(View.GONE);
                            }
                        }

                    }
                    break;
                // Drivers and driver vendors can close a finished job while its mileage check-out
                // is still empty. Shipping users, and screens without a close callback, get no
                // close button.
                case FINISHED:
                    if (mUserManager.isProvider()) {
                        if (this.btnAction != null) {
                            this.btnAction.setText(null);
                            this.btnAction.setVisibility(View.GONE);
                        }
                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    } else {
                        if (this.btnAction != null) {
                            if (UserManager.getInstance().isDriver() || UserManager.getInstance().isDriverVendor()) {
                                this.btnAction.setText(activity.getString(R.string.title_pacjob_close));
                                // A job that already has a value in getMileageCheckOut() gets the
                                // button hidden and its listener cleared, so a second close cannot
                                // be started from here.
                                if (this.onJobClosedSuccess != null && !UserManager.getInstance().isShipping() && BeanUtils.isNotEmpty(pacJob)
                                        && TextUtils.isEmpty(this.pacJob.getMileageCheckOut())) {
                                    this.btnAction.setVisibility(View.VISIBLE);
                                    this.btnAction.setOnClickListener(this.onCLickPacJobClose);
                                } else {
                                    this.btnAction.setVisibility(View.GONE);
                                    this.btnAction.setOnClickListener(null);
                                }
                            } else {
                                this.btnAction.setVisibility(View.GONE);
                                this.btnAction.setOnClickListener(null);
                            }
                        }

                        if (this.btnSignature != null) {
                            this.btnSignature.setVisibility(View.GONE);
                        }
                        if (this.btnCheckIn != null) {
                            this.btnCheckIn.setVisibility(View.GONE);
                        }
                        if (this.btnJobObstacle != null) {
                            this.btnJobObstacle.setVisibility(View.GONE);
                        }
                    }

                    break;
                // Statuses not listed above also hide the detail button, the only branch that
                // does.
                default:
                    if (this.btnAction != null) {
                        this.btnAction.setVisibility(View.GONE);
                    }
                    if (this.btnSignature != null) {
                        this.btnSignature.setVisibility(View.GONE);
                    }
                    if (this.btnCheckIn != null) {
                        this.btnCheckIn.setVisibility(View.GONE);
                    }
                    if (this.btnDetail != null) {
                        this.btnDetail.setVisibility(View.GONE);
                    }
                    if (this.btnJobObstacle != null) {
                        this.btnJobObstacle.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    /**
     * Accept handler for the shared signature dialog. The signature click or the zone chooser
     * stores a zone here right before the dialog opens. The stored zone stays until the next one
     * is set.
     */
    private class OnAcceptPacJobSignatureListeners implements OnAcceptSignatureListeners {
        private PacJobZone pacJobZone;

        public PacJobZone getPacJobZone() {
            return pacJobZone;
        }

        public void setPacJobZone(@NonNull PacJobZone pacJobZone) {
            this.pacJobZone = pacJobZone;
        }

        /**
         * Uploads the signature with the manager's current job, the zone last stored here and the
         * current upload callback.
         */
        @Override
        public void onAccept(Bitmap signature, String name, Bundle extraBundle) {
            // Runs on the thread-pool executor, so the upload does not queue behind other
            // AsyncTasks on the default serial executor.
            UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(activity, pacJob, pacJobZone, signature, onUpdloadSignatureSuccess);
            uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Returns the current job as the activity result under "PACJOB" and finishes, so the calling
     * screen receives the job with any changes made here.
     */
    private OnOneClickListener onClickBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Intent intent = new Intent().putExtra("PACJOB", Parcels.wrap(pacJob));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    };

    /**
     * Opens the detail screen for a result with request code 98, passing the job and the
     * reject-remark list.
     */
    private OnOneClickListener onClickDetailListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            bundle.putParcelable("PACJOB_REJECT_REMARK_LIST", Parcels.wrap(pacJobRejectRemarkList));
            AppUtils.startNewActivityWithResult(activity, PacJobDetailActivity.class, bundle, 98);
        }
    };


    /**
     * Lets the user choose a zone before signing. The chosen zone is handled by
     * onLocationSelectedForSignature.
     */
    private OnOneClickListener onClickSignatureForMultiDest = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            LocationChoiceDialog locationChoiceDialog = new LocationChoiceDialog(activity, pacJob, onLocationSelectedForSignature, true);
            locationChoiceDialog.show();
        }
    };

    /**
     * Finds the next unsigned zone for the current status; when there is none, an error alert
     * appears and no dialog opens. Only WAIT_RECEIVE and WAIT_SHIPPING retitle the dialog here, so
     * other statuses keep the last title set on it.
     */
    private OnOneClickListener onClickSignature = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            PacJobZone pacJobZone = DataUtils.getNexUnSignaturedPacJobZoneByPacJobStatusCode(pacJob.getPacjobZone(), pacJobStatusCode);
            if (BeanUtils.isNotEmpty(pacJobZone)) {
                onAcceptPacJobSignatureListeners.setPacJobZone(pacJobZone);
                switch (pacJobStatusCode) {
                    case WAIT_RECEIVE:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.sender));
                        break;
                    case WAIT_SHIPPING:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.receiver));
                        break;
                }
                // Delivery signatures are checked against the zone's position first. Every other
                // status opens the signature step straight away.
                if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    checkDistanceBetweenUserAndPacJobZone(pacJobZone);
                } else {
                    showSignatureDialog();
                }
            } else {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_not_found_zone_for_signature));
            }
        }
    };

    /**
     * With no zone point, the signature step opens directly. Otherwise the user's tracked location
     * is compared with the zone point: a distance above 300 needs a confirmation, and 300 or below
     * goes straight to signing.
     */
    private void checkDistanceBetweenUserAndPacJobZone(PacJobZone pacJobZone) {
        String locationPoint = pacJobZone.getZonePoint();
        if (!TextUtils.isEmpty(locationPoint)) {
            // Both locations are passed to calculateDistance as strings, in the form the location
            // tracker and the zone point use.
            String currentUserLocation = BaseActivity.getLocationTracker().getLocation();
            float distance = LocationTracker.calculateDistance(currentUserLocation, locationPoint);
            // Worked example: a distance of 1250 is above 300, so the caution opens and shows 1250
            // / 1000, formatted with two decimals, as 1.25. A distance of exactly 300 goes
            // straight to signing.
            if (distance > 300) {
                showCautionFarFromPacJobZoneLocation(pacJobZone, distance);
            } else {
                showSignatureDialog();
            }
        } else {
            showSignatureDialog();
        }
    }

    /**
     * Confirming a far signature on a zone of type 1 next asks whether to move the zone to the
     * user's location. Other zone types go straight to signing, and cancelling ends the flow.
     */
    private void showCautionFarFromPacJobZoneLocation(final PacJobZone pacJobZone, float distance) {
        String message = activity.getString(R.string.confirm_signature_when_far_from_location);
        // The zone name is preferred, falling back to the zone detail when the name is empty.
        String zoneName = !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail();
        message = String.format(message, zoneName, DataUtils.convertNumberToCommaFormat(distance / 1000f, 2));
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.title_caution) + "\n\n" + message,
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // Only zones of type 1 offer the location update. The same type decides
                        // the shipping label in showConfirmChangeZoneLocation.
                        if (pacJobZone.getZoneType() == 1) {
                            showConfirmChangeZoneLocation(pacJobZone);
                        } else {
                            showSignatureDialog();
                        }
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
    }

    /**
     * Both answers lead on to signing: Update first saves the current location to the zone, while
     * Not update opens the signature step at once. A failed update shows the error and stops
     * without signing.
     */
    private void showConfirmChangeZoneLocation(final PacJobZone pacJobZone) {
        String message = activity.getString(R.string.confirm_update_pacjob_zone_location);
        // Zone type 1 is labelled as the shipping zone, and any other type as the receive zone.
        String zoneType = activity.getString(R.string.title_zone_receive);
        if (pacJobZone.getZoneType() == 1) {
            zoneType = activity.getString(R.string.title_zone_shipping);
        }
        message = String.format(message, zoneType, !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail());

        DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                // The progress dialog cannot be cancelled, so the user waits for the request.
                // Success, error and failure each dismiss it.
                DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.updating), false);
                String currentLocation = BaseActivity.getLocationTracker().getLocation();
                Call<ObjectResponse> req = ApiRequester.getService().updatePacJobZoneLocation(pacJob.getPacId(), pacJobZone.getZoneId(), currentLocation);
                ApiRequester.Request(req, PacJobZone.class, new ResponseAsyncListener<PacJobZone>() {
                    @Override
                    public void OnSuccess(PacJobZone newPacJobZone) {
                        DialogUtils.dismissProgressDialog();
                        // The returned zone replaces, in place, the first zone in the job with the
                        // same id, and the data-change listener is told. An empty response skips
                        // the replacement but still leads to the alert and the signature step.
                        if (BeanUtils.isNotEmpty(newPacJobZone) && BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                            for (int i = 0; i < pacJob.getPacjobZone().size(); i++) {
                                PacJobZone exitsPacJobZone = pacJob.getPacjobZone().get(i);
                                if ((exitsPacJobZone != null) && (exitsPacJobZone.getZoneId() == newPacJobZone.getZoneId())) {
                                    pacJob.getPacjobZone().set(i, newPacJobZone);
                                    break;
                                }
                            }
                            notifyPacJobDataChanged();
                        }

                        // The signature step opens only after the user acknowledges the
                        // location-updated alert.
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_location_updated), new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                showSignatureDialog();
                            }
                        });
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
            }
        }, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                showSignatureDialog();
            }
        }, activity.getString(R.string.title_update), activity.getString(R.string.title_not_update));
    }


    /**
     * One listener serves every status the action button is wired for. Shipping users get the
     * vehicle location lookup for a non-empty job, whatever the status. Other users branch on the
     * status code read at click time.
     */
    private OnOneClickListener onClickAction = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (mUserManager.isShipping()) {
                if (BeanUtils.isNotEmpty(pacJob)) {
                    showVehicleCurrentLocation(pacJob.getObjectId());
                }
            } else {
                switch (pacJobStatusCode) {
                    case WAIT_ASSIGN_DRIVER:
                        if (mUserManager.isProvider() || mUserManager.isHubUser()) {
                            PacJobDriverSelectDialog pacJobDriverSelectDialog = new PacJobDriverSelectDialog(activity, pacJob, onPacJobDataChangedListener);
                            pacJobDriverSelectDialog.show();
                        }
                        break;
                    case WAIT_PICK_UP_TO_CAR:
                        // Both pick-up and hub scans open the product scanner with only the job,
                        // for request code 97. The return scan adds a scan type.
                        Bundle bundle1 = new Bundle();
                        bundle1.putParcelable("PACJOB", Parcels.wrap(pacJob));
                        AppUtils.startNewActivityWithResult(activity, PacJobProductScannerActivity.class, bundle1, 97);
                        break;
                    case WAIT_TO_HUB:
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
                        AppUtils.startNewActivityWithResult(activity, PacJobProductScannerActivity.class, bundle, 97);
                        break;
                    case WAIT_RECEIVE:
                    case WAIT_SHIPPING:
                        showConfirmNavigation();
                        break;
                    // Chooses the side being closed. WAIT_SHIPPING_CLOSE looks up the last signed
                    // WAIT_SHIPPING zone and the "CONFIRM_CLOSING" option "AFTER_DELIVERY".
                    // WAIT_RECEIVE_CLOSE uses WAIT_RECEIVE and "AFTER_RECEIVE" instead.
                    case WAIT_SHIPPING_CLOSE:
                    case WAIT_RECEIVE_CLOSE:
                        PacJobStatusCode pickupZoneStatus = PacJobStatusCode.WAIT_SHIPPING;
                        String confirmClose = "AFTER_DELIVERY";
                        if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE) {
                            pickupZoneStatus = PacJobStatusCode.WAIT_RECEIVE;
                            confirmClose = "AFTER_RECEIVE";
                        }
                        // Both values are final so the confirm listener below can pass them to the
                        // close task.
                        final PacJobZone lastPacJobZone = DataUtils.getLastSignaturedPacJobZoneByPacJobStatusCode(pacJob, pickupZoneStatus);
                        final PacJobOption pacJobOption = DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", confirmClose);
                        // Without both the option and a signed zone, the click does nothing: no
                        // dialog and no message.
                        if ((pacJobOption != null) && (lastPacJobZone != null)) {
                            String zoneClosing = "";
                            if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE) {
                                zoneClosing = activity.getString(R.string.title_zone_receive);
                            } else {
                                zoneClosing = activity.getString(R.string.title_zone_shipping);
                            }
                            // Here an empty zone name shows as an empty string; it is not replaced
                            // by the zone detail as in the other dialogs.
                            String confirmCloseMsg = String.format(activity.getString(R.string.confirm_close_pacjob_zone), zoneClosing, !TextUtils.isEmpty(lastPacJobZone.getZoneName()) ? lastPacJobZone.getZoneName() : "");
                            DialogUtils.showConfirmDialog(activity, confirmCloseMsg,
                                    new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            // The close runs on the thread-pool executor with the
                                            // status code current at confirm time, and its outcome
                                            // goes to onPacJobZoneClosedListener.
                                            ClosePacJobZoneAsyncTask closePacJobZoneAsyncTask =
                                                    new ClosePacJobZoneAsyncTask(activity, pacJob, lastPacJobZone, pacJobOption, pacJobStatusCode, onPacJobZoneClosedListener);
                                            closePacJobZoneAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }, new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
                        }
                        break;
                    case WAIT_RETURN_HUB:
                        showConfirmNavigation();
                        break;
                    case WAIT_CONFIRM:
                        // The confirm step reuses the shared signature dialog with a confirmer
                        // title and goes through showSignatureDialog, so the remark confirmation
                        // applies here too.
                        signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.job_confirmer));
                        showSignatureDialog();
                        break;
                }
            }
        }
    };


    private OnOneClickListener OnClickActionForMultiDest = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            LocationChoiceDialog locationChoiceDialog = new LocationChoiceDialog(activity, pacJob, onLocationSelectedForNavigator);
            locationChoiceDialog.show();
        }
    };

    /**
     * After a zone is chosen, the zone is stored for the upload and added to the dialog's extra
     * bundle under "PACJOB_ZONE". The dialog is titled receiver for type-1 zones and sender
     * otherwise, then the distance check runs for every zone type.
     */
    private LocationChoiceDialog.OnLocationSelected onLocationSelectedForSignature = new LocationChoiceDialog.OnLocationSelected() {
        @Override
        public void onSelected(PacJobZone pacJobZone) {
            if (BeanUtils.isNotEmpty(pacJobZone)) {
                onAcceptPacJobSignatureListeners.setPacJobZone(pacJobZone);
                Bundle extraBundle = new Bundle();
                extraBundle.putParcelable("PACJOB_ZONE", Parcels.wrap(pacJobZone));
                signatureDialog.putExtraBundle(extraBundle);
                // The title suffix follows the zone type, not the job status, so one
                // multi-destination job can be signed for either side.
                signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title)
                        + ((pacJobZone.getZoneType() == 1) ? activity.getString(R.string.receiver) : activity.getString(R.string.sender)));
                checkDistanceBetweenUserAndPacJobZone(pacJobZone);
            }
        }
    };

    /**
     * Asks whether to navigate to the chosen zone. The message uses the shipping text for type 1
     * and the receive text otherwise, and names the zone by name or, failing that, detail.
     */
    private LocationChoiceDialog.OnLocationSelected onLocationSelectedForNavigator = new LocationChoiceDialog.OnLocationSelected() {
        @Override
        public void onSelected(final PacJobZone pacJobZone) {
            if (BeanUtils.isNotEmpty(pacJobZone)) {
                String destinationName = "";
                if (!TextUtils.isEmpty(pacJobZone.getZoneName())) {
                    destinationName = pacJobZone.getZoneName();
                } else {
                    destinationName = pacJobZone.getZoneDetail();
                }
                String confirmText = String.format((pacJobZone.getZoneType() == 1) ? activity.getString(R.string.confirm_navigate_to_location_shipping_2) :
                        activity.getString(R.string.confirm_navigate_to_location_receive_2), destinationName);
                DialogUtils.showConfirmDialog(activity, confirmText, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        String currenLocation = BaseActivity.getLocationTracker().getLocation();
                        String destination = pacJobZone.getZonePoint();
                        // Navigation needs the zone point; an empty point shows an error instead
                        // of launching the map app.
                        if (!TextUtils.isEmpty(destination)) {
                            GoogleMapManager.launchGoogleMapAppWithNavigation(activity, currenLocation, destination);
                        } else {
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_target_location));
                        }
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.yes), activity.getString(R.string.no));

            }
        }
    };

    /**
     * A check-in needs both a breakpoint and a known user location, and each missing one has its
     * own alert. The confirmation names the breakpoint by its address, or by its coordinates when
     * the address is empty.
     */
    private OnOneClickListener onCLickCheckIn = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (BeanUtils.isNotNull(breakpointToCheckIn)) {
                final String currentLocation = BaseActivity.getLocationTracker().getLocation();
                if (BeanUtils.isNotNull(currentLocation)) {
                    LocationTracker.calculateDistance(currentLocation, breakpointToCheckIn.getDirectionLatLng());
                    String destinationBreakPoint = "";
                    if (!TextUtils.isEmpty(breakpointToCheckIn.getDirectionAddress())) {
                        destinationBreakPoint = breakpointToCheckIn.getDirectionAddress();
                    } else {
                        destinationBreakPoint = breakpointToCheckIn.getDirectionLatLng();
                    }
                    String confirmText = String.format(activity.getString(R.string.confirm_check_in), destinationBreakPoint);
                    DialogUtils.showConfirmDialog(activity, confirmText, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.checking_in), false);
                            // The breakpoint is identified by its id plus its list order, and the
                            // same pair is used afterwards to find it inside the job.
                            Call<ObjectResponse> req = ApiRequester.getService().checkInBreakPoint(breakpointToCheckIn.getDirectionId(), breakpointToCheckIn.getDirectionListOrder(),
                                    currentLocation);
                            ApiRequester.Request(req, CurrentAddress.Address.class, new ResponseAsyncListener<CurrentAddress.Address>() {
                                @Override
                                public void OnSuccess(CurrentAddress.Address address) {
                                    //Mark the breakpoint as checked in on the job
                                    if ((BeanUtils.isNotNull(pacJob.getPacjobDirection())) && (BeanUtils.isNotNull(pacJob.getPacjobDirection().get(0))) && (BeanUtils.isNotNull(pacJob.getPacjobDirection().get(0).getDirectionList()))) {
                                        // Only the first direction's list is searched, and only
                                        // the first entry matching both id and order is marked
                                        // checked in (1). The callback therefore receives a job
                                        // that already shows the check-in.
                                        for (int i = 0; i < pacJob.getPacjobDirection().get(0).getDirectionList().size(); i++) {
                                            if ((pacJob.getPacjobDirection().get(0).getDirectionList().get(i).getDirectionId() == breakpointToCheckIn.getDirectionId()) &&
                                                    (pacJob.getPacjobDirection().get(0).getDirectionList().get(i).getDirectionListOrder() == breakpointToCheckIn.getDirectionListOrder())) {
                                                pacJob.getPacjobDirection().get(0).getDirectionList().get(i).setDirectionCheckIn(1);
                                                break;
                                            }
                                        }
                                    }
                                    if (PacJobButtonManager.this.onCheckedInSuccess != null) {
                                        PacJobButtonManager.this.onCheckedInSuccess.checkedIn(pacJob);
                                    }
                                    DialogUtils.dismissProgressDialog();

                                    // The success dialog shows the server's short address when one
                                    // came back, otherwise the raw location string, next to the
                                    // breakpoint's address or coordinates.
                                    CheckedInDialog checkedInDialog = new CheckedInDialog(activity, BeanUtils.isNotEmpty(address) ? address.getShortAddress() : currentLocation,
                                            BeanUtils.isNotEmpty(breakpointToCheckIn.getDirectionAddress()) ? breakpointToCheckIn.getDirectionAddress() : breakpointToCheckIn.getDirectionLatLng());
                                    checkedInDialog.show();
                                }

                                @Override
                                public void OnError(String error) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                                }

                                @Override
                                public void OnFailure(String message, Throwable t) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                                }
                            });
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
                } else {
                    DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_cannot_check_in_user_location_not_found));
                }
            } else {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_check_in_next_breakpoint_not_found));
            }
        }
    };


    /**
     * Confirms with the job's transport order number, then asks the server to check the job out at
     * the user's current location.
     */
    private OnOneClickListener onCLickPacJobClose = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (pacJob != null) {
                String message = String.format(activity.getString(R.string.confirm_close_job), pacJob.getTransportOrderNo());
                DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.closing_job), false);
                        String mCurrentLocation = BaseActivity.getLocationTracker().getLocation();
                        // The location is read when the user confirms, not when the button was set
                        // up.
                        Call<ObjectResponse> req = ApiRequester.getService().checkoutJob(pacJob.getPacId(), mCurrentLocation);
                        ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                            @Override
                            public void OnSuccess(PacJob newPacJob) {
                                DialogUtils.dismissProgressDialog();
                                if (onJobClosedSuccess != null) {
                                    onJobClosedSuccess.jobClosed(newPacJob);
                                }
                            }

                            @Override
                            public void OnError(String message) {
                                DialogUtils.dismissProgressDialog();
                                // Two server errors, "LOG_NOT_FOUND" and "OBJECT_NOT_FOUND",
                                // compared without case, switch to asking for a mileage figure,
                                // which inputCloseJobMileageCallback sends with the check-out. Any
                                // other error is shown as it came back.
                                if ((message != null) && (message.equalsIgnoreCase("LOG_NOT_FOUND") || message.equalsIgnoreCase("OBJECT_NOT_FOUND"))) {
                                    InputMileageDialog mileageDialog = new InputMileageDialog(activity, inputCloseJobMileageCallback);
                                    mileageDialog.show();
                                } else {
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                                }
                            }

                            @Override
                            public void OnFailure(String message, Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                            }
                        });
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
            }
        }
    };

    /**
     * Return-to-hub scan: the same scanner and request code 97 as the other scans, plus
     * PRODUCT_SCAN_TYPE 1.
     */
    private OnOneClickListener onClickScanShipping = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            bundle.putInt("PRODUCT_SCAN_TYPE", 1);
            AppUtils.startNewActivityWithResult(activity, PacJobProductScannerActivity.class, bundle, 97);
        }
    };
    /**
     * Receive variant of the scanner launch, with PRODUCT_SCAN_TYPE 0.
     */
    private OnOneClickListener onClickScanReceive = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            bundle.putInt("PRODUCT_SCAN_TYPE", 0);
            AppUtils.startNewActivityWithResult(activity, PacJobProductScannerActivity.class, bundle, 97);
        }
    };


    /**
     * Second close path, used after a plain check-out reported a missing log or object. Success
     * goes to the same onJobClosedSuccess as a direct close.
     */
    private InputMileageDialog.InputMileageCallback inputCloseJobMileageCallback = new InputMileageDialog.InputMileageCallback() {
        @Override
        public void onConfirm(int mileage) {
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.closing_job), false);
            // Sends the entered mileage together with the current location in a single request
            // that saves it and checks the job out.
            String currentMapPoint = BaseActivity.getLocationTracker().getLocation();
            Call<ObjectResponse> req = ApiRequester.getService().saveMileageAndCheckOutJob(pacJob.getPacId(), mileage, currentMapPoint);
            ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                @Override
                public void OnSuccess(PacJob newPacJob) {
                    DialogUtils.dismissProgressDialog();
                    if (onJobClosedSuccess != null) {
                        onJobClosedSuccess.jobClosed(newPacJob);
                    }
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
        }
    };

    /**
     * The obstacle dialog receives the manager's remark list, the same reference the detail button
     * later passes on, along with the data-change listener.
     */
    private OnOneClickListener onClickJobObstacle = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            JobObstacleDialog jobObstacleDialog = new JobObstacleDialog(activity, pacJob, pacJobRejectRemarkList, onPacJobDataChangedListener);
            jobObstacleDialog.show();
        }
    };

    /**
     * Does nothing when no data-change listener is set.
     */
    private void notifyPacJobDataChanged() {
        if (onPacJobDataChangedListener != null) {
            onPacJobDataChangedListener.onPacJobChanged(pacJob);
        }
    }

    /**
     * Used for WAIT_SHIPPING, WAIT_RECEIVE and WAIT_RETURN_HUB. The message is the shipping text
     * in WAIT_SHIPPING and the receive text otherwise.
     */
    private void showConfirmNavigation() {
        String mDialogMassegeRes = (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) ? activity.getString(R.string.confirm_navigate_to_location_shipping) :
                activity.getString(R.string.confirm_navigate_to_location_receive);
        // A reject-and-return flag of 1 replaces either message with the hub text, matching the
        // destination rule below that then picks a type-0 zone.
        if (pacJob.getPacjobRejectAndReturnToSender() == 1) {
            mDialogMassegeRes = activity.getString(R.string.confirm_navigate_to_location_hub);
        }
        DialogUtils.showConfirmDialog(activity, mDialogMassegeRes,
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        String currenLocation = BaseActivity.getLocationTracker().getLocation();
                        String destination = "";
                        List<PacJobZone> pacJobZoneList = pacJob.getPacjobZone();
                        if (BeanUtils.isNotNull(pacJobZoneList) && (pacJobZoneList.size() > 0)) {
                            for (PacJobZone pacJobZone : pacJobZoneList) {
                                if (BeanUtils.isNotNull(pacJobZone)) {
                                    // The first zone in list order that fits wins. With flag 1
                                    // that is the first type-0 zone; otherwise WAIT_SHIPPING picks
                                    // the first type-1 zone and WAIT_RECEIVE the first type-0
                                    // zone. In WAIT_RETURN_HUB only the first rule can match, so
                                    // without the flag no destination is found and the error alert
                                    // shows.
                                    if (((pacJob.getPacjobRejectAndReturnToSender() == 1) && (pacJobZone.getZoneType() == 0)) ||
                                            ((pacJob.getPacjobRejectAndReturnToSender() != 1) && (pacJobZone.getZoneType() == 1) && (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING)) ||
                                            ((pacJobZone.getZoneType() == 0) && (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE)
                                            )) {
                                        destination = pacJobZone.getZonePoint();
                                        break;
                                    }
                                }
                            }
                        }
                        // An empty list, or no matching zone, leaves the destination empty and
                        // ends in the error alert.
                        if (!TextUtils.isEmpty(destination)) {
                            GoogleMapManager.launchGoogleMapAppWithNavigation(activity, currenLocation, destination);
                        } else {
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_target_location));
                        }
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.yes), activity.getString(R.string.no));
    }

    public PacJobDirectionList getBreakpointToCheckIn() {
        return breakpointToCheckIn;
    }

    public void setBreakpointToCheckIn(PacJobDirectionList breakpointToCheckIn) {
        this.breakpointToCheckIn = breakpointToCheckIn;
    }


    /**
     * Fetches the vehicle's latest location by object id and opens it in the map app. An empty
     * result shows a not-found alert instead.
     */
    private void showVehicleCurrentLocation(int objectId) {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.title_loading_vehicle_location), false);
        Call<ObjectResponse> req = ApiRequester.getService().getCurrentLocationByObject(objectId);
        ApiRequester.Request(req, ObjectLocation.class, new ResponseAsyncListener<ObjectLocation>() {
            @Override
            public void OnSuccess(ObjectLocation address) {
                DialogUtils.dismissProgressDialog();
                if (BeanUtils.isNotEmpty(address) && BeanUtils.isNotEmpty(address.getLocation())) {
                    GoogleMapManager.launchGoogleMapAppWithLocation(activity, address.getLocation());
                } else {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_current_location_not_found));
                }
            }

            @Override
            public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
            }
        });

    }

    /**
     * Every signature flow ends here. When the job's remark-confirmation value is 1 and its remark
     * is non-empty, the remark is shown first. The signature dialog opens only if the user
     * accepts, and cancelling drops the signature step.
     */
    private void showSignatureDialog() {
        if ((pacJob != null) && (pacJob.getRemarkConfirm() == 1) && (!TextUtils.isEmpty(pacJob.getRemark()))) {
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.title_pacjob_remark), pacJob.getRemark(),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            signatureDialog.show();
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }, activity.getString(R.string.gesture_signature), activity.getString(R.string.cancel));
        } else {
            signatureDialog.show();
        }
    }

    public List<PacJobRejectRemark> getPacJobRejectRemarkList() {
        return pacJobRejectRemarkList;
    }

    /**
     * Replaces the list reference used by later detail and obstacle clicks.
     */
    public void setPacJobRejectRemarkList(List<PacJobRejectRemark> pacJobRejectRemarkList) {
        this.pacJobRejectRemarkList = pacJobRejectRemarkList;
    }

    /**
     * The manager only stores this callback and passes it to each upload task. Its parameters
     * carry the job and the zone that was signed.
     */
    public interface OnUploadSignatureSuccess {
        void uploadSuccess(PacJob pacJob, PacJobZone pacJobZone);
    }

    /**
     * Called after a successful check-in with the job whose breakpoint was just marked checked in,
     * before the success dialog appears.
     */
    public interface OnCheckedInSuccess {
        void checkedIn(PacJob pacjob);
    }

    /**
     * Called with the job the server returned from either the direct check-out or the mileage
     * check-out.
     */
    public interface OnJobClosedSuccess {
        void jobClosed(PacJob pacJob);
    }


}
