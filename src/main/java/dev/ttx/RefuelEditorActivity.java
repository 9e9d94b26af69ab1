/*
 * Android screen that creates or edits one refuel record made of litres, money, mileage, a remark
 * and up to three photos keyed by attach type 1 (mileage), 2 (station monitor) and 3 (receipt
 * slip). Intent extras choose the mode and supply the stored record, which onPostCreate copies
 * into the fields while Glide loads its server photos into the matching slots. Tapping a slot
 * opens a camera-or-gallery choice, and onActivityResult compresses the result into a per-slot
 * temp file recorded in selectedPhotoMapper. Saving validates the input, asks for confirmation,
 * sends a multipart create or update request and returns the saved record to the caller. The
 * isModify flag makes back navigation ask before unsaved changes are dropped.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.PacJobRefuelAttach;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

import retrofit2.Call;

public class RefuelEditorActivity extends BaseActivity {

    /**
     * Mode values read from the "REFUEL_EDITOR_MODE" extra. Any other number matches neither
     * branch in validation or saving, so validation passes but no request is built and the save
     * tap does nothing.
     */
    public static final int EDITOR_MODE_CREATE = 1;
    public static final int EDITOR_MODE_EDIT = 2;

    private TextView refuelDocNo;
    private EditText refuelAmountLitre, refuelAmountMoney, refuelObjectMileage, refuelRemark;
    private ImageView refuelPhotoMileage, refuelPhotoStationMonitor, refuelPhotoReceiptSlip;
    private Button btnSave, btnBack;

    /**
     * Stays in create mode when the activity is started without extras.
     */
    private int currentMode = EDITOR_MODE_CREATE;

    /**
     * Record being edited, unwrapped from the "REFUEL" extra. It stays null in create mode or when
     * that extra is absent.
     */
    private PacJobRefuel existsRefuel;
    /**
     * Becomes true when a photo is taken or picked, or when onBackPressed detects edited text.
     * Nothing in this class sets it back to false, so once set, every later back press asks for
     * confirmation.
     */
    private boolean isModify;

    /**
     * Shared Glide options for every photo slot, with a placeholder while loading and an error
     * icon on failure.
     */
    private RequestOptions glideRequestOptions;
    /**
     * Load-failure flags keyed by the attachment id given to GlideRequestListener. Newly taken or
     * picked photos use id 0, so they all share one key.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<Integer, Boolean>();
    /**
     * Attach type to the local path of a newly taken or picked compressed photo. Only these
     * entries are uploaded on save, and in create mode types 1 and 3 must be present.
     */
    private Map<Integer, String> selectedPhotoMapper = new HashMap<Integer, String>();
    /**
     * Attach type to the server URL of a photo already stored with the edited record. It is used
     * only for viewing, and a selected local photo of the same type takes precedence in viewPhoto.
     */
    private Map<Integer, String> existsPhotoMapper = new HashMap<Integer, String>();

    private CameraManager cameraManager;
    private UserManager userManager;

    private PhotoChoiceDialog photoChoiceDialog;
    /**
     * Slot waiting for a camera or gallery result. addPhoto sets it, and the display methods clear
     * it in their finally blocks. If it is null when a result arrives, the result is ignored.
     */
    private ImageView currentSelectedImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_editor);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Falls back to create mode when the bundle exists but has no mode value.
            currentMode = bundle.getInt("REFUEL_EDITOR_MODE", EDITOR_MODE_CREATE);
            existsRefuel = Parcels.unwrap(bundle.getParcelable("REFUEL"));
        }

        cameraManager = new CameraManager(this, 60);
        // Caching is switched off on disk and in memory because each slot reuses a fixed temp file
        // name. A second pick for the same slot loads the same path, and a cached copy would show
        // the old image.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // Views must be bound here before onPostCreate fills them in checkAndDisplayExistData.
        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so every view field is already bound when the stored
        // record is copied in.
        checkAndDisplayExistData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. In that case currentSelectedImageView keeps its
        // slot until the next addPhoto overwrites it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is the camera result. cameraManager keeps the captured photo so
                // displayPhotoFromTaken can compress and save it.
                case 0:
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    displayPhotoFromTaken();
                    break;
                // Request code 91 is the gallery pick started in onSelectPickGallery. The picked
                // image arrives as the intent's data Uri.
                case 91:
                    if (data != null && data.getData() != null && data.getData() instanceof Uri) {
                        displayPhotoFromPicked(data.getData());
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Permission results go only to cameraManager; super is not called here.
        cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        // In edit mode each text field is compared with the stored value formatted by
        // Double.toString, the same format checkAndDisplayExistData wrote. For example, a stored
        // 40.0 shows as "40.0"; retyping it as "40" counts as a change. An emptied field does not
        // count as a change. Photo changes have already set isModify, so this check is skipped for
        // them.
        if (currentMode == EDITOR_MODE_EDIT && (existsRefuel != null && !isModify)) {
            // check modify data
            if (!TextUtils.isEmpty(refuelAmountLitre.getText()) && !refuelAmountLitre.getText().toString().equals(Double.toString(existsRefuel.getAmountLitre()))) {
                isModify = true;
            } else if (!TextUtils.isEmpty(refuelAmountMoney.getText()) && !refuelAmountMoney.getText().toString().equals(Double.toString(existsRefuel.getAmountMoney()))) {
                isModify = true;
            } else if (!TextUtils.isEmpty(refuelObjectMileage.getText()) && !refuelObjectMileage.getText().toString().equals(Double.toString(existsRefuel.getObjectMileage()))) {
                isModify = true;
            } else if (!TextUtils.isEmpty(refuelRemark.getText()) && !refuelRemark.getText().toString().equals(existsRefuel.getRemark())) {
                isModify = true;
            }
        } else if (currentMode == EDITOR_MODE_CREATE && !isModify) {
            if (!TextUtils.isEmpty(refuelAmountLitre.getText())
                    || !TextUtils.isEmpty(refuelAmountMoney.getText())
                    || !TextUtils.isEmpty(refuelObjectMileage.getText())
                    || !TextUtils.isEmpty(refuelRemark.getText())) {
                isModify = true;
            }
        }

        // Confirm finishes the activity without saving, and cancel only closes the dialog. Without
        // changes, the normal back behaviour runs.
        if (isModify) {
            DialogUtils.showConfirmDialog(this
                    , getString(R.string.confirm_has_modified_data_before_exit)
                    , new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }
                    , new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                    , getString(R.string.confirm)
                    , getString(R.string.cancel)
            );
        } else {
            super.onBackPressed();
        }
    }

    private void initInstance() {
        setupToolbar();

        refuelDocNo = (TextView) findViewById(R.id.refuelDocNo);
        refuelAmountLitre = (EditText) findViewById(R.id.refuelAmountLitre);
        refuelAmountMoney = (EditText) findViewById(R.id.refuelAmountMoney);
        refuelObjectMileage = (EditText) findViewById(R.id.refuelObjectMileage);
        refuelRemark = (EditText) findViewById(R.id.refuelRemark);

        refuelPhotoMileage = (ImageView) findViewById(R.id.refuelPhotoMileage);
        refuelPhotoStationMonitor = (ImageView) findViewById(R.id.refuelPhotoStationMonitor);
        refuelPhotoReceiptSlip = (ImageView) findViewById(R.id.refuelPhotoReceiptSlip);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnBack = (Button) findViewById(R.id.btnBack);

        btnSave.setOnClickListener(onClickSave);
        btnBack.setOnClickListener(onClickBack);

        // Each slot gets its own listener. In edit mode, checkAndDisplayExistData later replaces
        // it with view and long-press listeners on slots that already hold a stored photo.
        refuelPhotoMileage.setOnClickListener(new OnClickAddPhoto());
        refuelPhotoStationMonitor.setOnClickListener(new OnClickAddPhoto());
        refuelPhotoReceiptSlip.setOnClickListener(new OnClickAddPhoto());
    }

    private void setupToolbar() {
        TextView headerText = (TextView) findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.title_refuel_record));
        }
    }

    /**
     * Save flow: validate the fields, confirm, build the text parts and one optional file part per
     * slot, choose the create or update call, then show progress until the response arrives.
     */
    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {

            if (validateRequiredField()) {

                // confirmed dialog
                DialogUtils.showConfirmDialog(RefuelEditorActivity.this
                        , getString(R.string.confirm_save_data)
                        , new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                try {
                                    Call<ObjectResponse> call = null;

                                    // The object id comes from the UserManager singleton, not from
                                    // the edited record.
                                    RequestBody objectId = ApiRequester.createRequestBodyParam(Integer.toString(UserManager.getInstance().getObjectId()));
                                    // Field values are sent as the raw typed text, with no number
                                    // parsing on this side.
                                    RequestBody amountLitre = ApiRequester.createRequestBodyParam(refuelAmountLitre.getText().toString());
                                    RequestBody amountMoney = ApiRequester.createRequestBodyParam(refuelAmountMoney.getText().toString());
                                    RequestBody objectMileage = ApiRequester.createRequestBodyParam(refuelObjectMileage.getText().toString());
                                    RequestBody remark = ApiRequester.createRequestBodyParam(refuelRemark.getText().toString());

                                    RequestBody reqBody = null;
                                    File photoFile = null;
                                    MultipartBody.Part photoMileagePartFile = null;
                                    MultipartBody.Part photoStationMonitorPartFile = null;
                                    MultipartBody.Part photoReceiptSlipPartFile = null;

                                /* Begin - LOAD PHOTO */
                                    for (Map.Entry<Integer, String> entry :
                                            selectedPhotoMapper.entrySet()) {

                                        photoFile = FilesUtils.getFile(entry.getValue());
                                        reqBody = null;

                                        if (photoFile.exists()) {
                                            reqBody = ApiRequester.createRequestBodyImage(photoFile);
                                        }

                                        if (reqBody != null) {
                                            switch (entry.getKey()) {
                                                case 1:
                                                    photoMileagePartFile = ApiRequester.createFormData("photo_mileage", photoFile.getName(), reqBody);
                                                    break;
                                                case 2:
                                                    photoStationMonitorPartFile = ApiRequester.createFormData("photo_station_monitor", photoFile.getName(), reqBody);
                                                    break;
                                                case 3:
                                                    photoReceiptSlipPartFile = ApiRequester.createFormData("photo_receipt_slip", photoFile.getName(), reqBody);
                                                    break;
                                            }
                                        }
                                    }
                                /* End - LOAD PHOTO */

                                    if (currentMode == EDITOR_MODE_EDIT) {

                                        // An edit without a stored record leaves call null, so
                                        // nothing is sent and no message is shown.
                                        if (existsRefuel != null) {

                                            RequestBody id = ApiRequester.createRequestBodyParam(Integer.toString(existsRefuel.getId()));
                                            call = ApiRequester.getService().updateRefuel(
                                                    objectId, id
                                                    , amountLitre, amountMoney, objectMileage, remark
                                                    , photoMileagePartFile, photoStationMonitorPartFile, photoReceiptSlipPartFile);
                                        }
                                    } else if (currentMode == EDITOR_MODE_CREATE) {

                                        // Create requests carry a location string, taken from the
                                        // live tracker first and from the last stored location
                                        // preference when the tracker returns an empty value.
                                        String latlng = getLocationTracker().getLocation();
                                        if (TextUtils.isEmpty(latlng)) {
                                            latlng = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
                                        }
                                        RequestBody latLngBody = ApiRequester.createRequestBodyParam(latlng);

                                        call = ApiRequester.getService().createRefuel(
                                                objectId
                                                , amountLitre, amountMoney, objectMileage, remark
                                                , photoMileagePartFile, photoStationMonitorPartFile, photoReceiptSlipPartFile, latLngBody);
                                    }

                                    // The progress dialog opens only when a request exists, and
                                    // each of the three callbacks dismisses it before showing its
                                    // result.
                                    if (call != null) {
                                        DialogUtils.showProgressDialog(RefuelEditorActivity.this, null, getString(R.string.saving), false);

                                        ApiRequester.Request(call, PacJobRefuel.class, new ResponseAsyncListener<PacJobRefuel>() {

                                            @Override
                                            public void OnSuccess(final PacJobRefuel savedPacJobRefuel) {
                                                DialogUtils.dismissProgressDialog();
                                                DialogUtils.showAlertDialog(RefuelEditorActivity.this, null, getString(R.string.save_successfully), getString(R.string.ok), new DialogUtils.OnOneClickListener() {
                                                    @Override
                                                    public void onOneClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("REFUEL", Parcels.wrap(savedPacJobRefuel));
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void OnError(String errorMsg) {
                                                DialogUtils.dismissProgressDialog();
                                                DialogUtils.showAlertDialog(RefuelEditorActivity.this, getString(R.string.title_error), errorMsg);
                                            }

                                            @Override
                                            public void OnFailure(String errorMsg, Throwable t) {
                                                DialogUtils.dismissProgressDialog();
                                                DialogUtils.showAlertDialog(RefuelEditorActivity.this, getString(R.string.title_error), errorMsg);
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    // Errors while building the request, such as file access
                                    // failures, are shown to the user as a toast.
                                    e.printStackTrace();
                                    AppUtils.showToast(RefuelEditorActivity.this, e.getMessage());
                                }
                            }
                        }
                        , new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                        , getString(R.string.save)
                        , getString(R.string.cancel));
            }
        }
    };

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The back button shares the unsaved-changes check in onBackPressed.
            onBackPressed();
        }
    };

    private void checkAndDisplayExistData() {

        // Fills the form from the stored record only in edit mode when that record is present.
        // Otherwise the form is reset as a new document.
        if (currentMode == EDITOR_MODE_EDIT && BeanUtils.isNotEmpty(existsRefuel)) {

            // Shows "-" when the record has no document number.
            refuelDocNo.setText((!TextUtils.isEmpty(existsRefuel.getNo())) ? existsRefuel.getNo() : "-");
            // Double.toString renders numbers such as 40.0 as "40.0", the same format
            // onBackPressed compares against.
            refuelAmountLitre.setText(Double.toString(existsRefuel.getAmountLitre()));
            refuelAmountMoney.setText(Double.toString(existsRefuel.getAmountMoney()));
            refuelObjectMileage.setText(Double.toString(existsRefuel.getObjectMileage()));
            // An empty remark is set to null so the field shows its hint.
            refuelRemark.setText(!TextUtils.isEmpty(existsRefuel.getRemark()) ? existsRefuel.getRemark() : null);

            // Display image
            if (existsRefuel != null && (existsRefuel.getPacJobRefuelAttachList() != null && existsRefuel.getPacJobRefuelAttachList().size() > 0)) {

                for (PacJobRefuelAttach attach :
                        existsRefuel.getPacJobRefuelAttachList()) {

                    if (attach != null && !TextUtils.isEmpty(attach.getPath())) {

                        ImageView usingView = null;
                        int type = 0;
                        // Attach types 1 to 3 choose the slot. Any other type leaves usingView
                        // null and the attachment is skipped. If two attachments share a type, the
                        // later one replaces the earlier in both the view and existsPhotoMapper.
                        switch (attach.getType()) {
                            case 1:
                                usingView = refuelPhotoMileage;
                                type = 1;
                                break;
                            case 2:
                                usingView = refuelPhotoStationMonitor;
                                type = 2;
                                break;
                            case 3:
                                usingView = refuelPhotoReceiptSlip;
                                type = 3;
                                break;
                        }

                        if (usingView != null) {
                            // The stored attachment path is turned into a loadable URL by
                            // DataUtils. The same URL is kept in existsPhotoMapper for full-screen
                            // viewing.
                            String path = DataUtils.generateAttachFromURLPath(attach.getPath());
                            Glide.with(getApplicationContext()).setDefaultRequestOptions(glideRequestOptions)
                                    .load(path)
                                    .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                                    .listener(new GlideRequestListener(attach.getId())).into(usingView);

                            // A slot holding a stored photo opens the viewer on tap, instead of
                            // the add-photo dialog. A long press offers view or change.
                            usingView.setOnClickListener(new OnClickViewPhoto());
                            usingView.setOnLongClickListener(new OnLongClickExistsPhoto());

                            existsPhotoMapper.put(type, path);
                        }
                    }
                }
            }

        } else {
            // Create mode, or an edit without a record, starts from empty fields. Every slot goes
            // back to the add-photo action.
            refuelDocNo.setText(getString(R.string.title_new_document));

            refuelAmountLitre.setText(null);
            refuelAmountMoney.setText(null);
            refuelObjectMileage.setText(null);
            refuelRemark.setText(null);

            refuelPhotoMileage.setOnClickListener(new OnClickAddPhoto());
            refuelPhotoStationMonitor.setOnClickListener(new OnClickAddPhoto());
            refuelPhotoReceiptSlip.setOnClickListener(new OnClickAddPhoto());
        }
    }

    /**
     * Saves the camera photo as a compressed JPEG under the slot's temp name, using the same
     * settings as gallery picks. It then shows the photo in the slot and records the path for
     * upload.
     */
    private void displayPhotoFromTaken() {

        if (currentSelectedImageView != null) {

            try {

                // An image view not among the three slots gives a null name and type 0, so nothing
                // is saved or recorded.
                String tmpFileName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                int tmpAttachType = getPhotoAttachTypeFromImageViewId(currentSelectedImageView.getId());

                if (!TextUtils.isEmpty(tmpFileName)) {

                    String dest = cameraManager.savePhotoWithCompress(tmpFileName
                            , AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);

                    if (!TextUtils.isEmpty(dest)) {

                        Glide.with(getApplicationContext()).setDefaultRequestOptions(glideRequestOptions)
                                .load(dest)
                                .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                                .listener(new GlideRequestListener(0)).into(currentSelectedImageView);

                        // Replaces any earlier selection for the same slot, so only the latest
                        // photo per type is uploaded.
                        selectedPhotoMapper.put(tmpAttachType, dest);
                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        // Once a slot holds a photo, a tap opens the viewer and a long press
                        // offers view or change.
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());

                        isModify = true;
                    } else {
                        DialogUtils.dismissProgressDialog();
                        AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
                    }
                }

            } catch (Exception e) {

                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(RefuelEditorActivity.this, e.getMessage());

            } finally {
                // Clearing the slot here means a later result cannot land in a slot that was not
                // chosen for it.
                currentSelectedImageView = null;
            }
        }
    }

    /**
     * Gallery variant of displayPhotoFromTaken. It decodes the picked Uri into a Bitmap through
     * MediaStore, then compresses it to the slot's temp file with the same settings used for
     * camera photos.
     */
    private void displayPhotoFromPicked(Uri selectedPhoto) {

        if (currentSelectedImageView != null && selectedPhoto != null) {

            try {

                String tmpFileName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                int tmpAttachType = getPhotoAttachTypeFromImageViewId(currentSelectedImageView.getId());

                if (!TextUtils.isEmpty(tmpFileName)) {

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedPhoto);
                    if (bitmap != null) {

                        String dest = cameraManager.savePhotoFromBitmapWithCompress(bitmap, tmpFileName
                                , AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                        if (TextUtils.isEmpty(dest)) {
                            AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
                            // The return still runs the finally block, so the slot is cleared even
                            // when saving fails.
                            return;
                        }

                        // Unlike the other loads, this one is tied to the activity rather than the
                        // application context.
                        Glide.with(this).setDefaultRequestOptions(glideRequestOptions)
                                .load(dest)
                                .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                                .listener(new GlideRequestListener(0)).into(currentSelectedImageView);

                        selectedPhotoMapper.put(tmpAttachType, dest);
                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());

                        isModify = true;
                    }
                }

            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(RefuelEditorActivity.this, e.getMessage());
            } finally {
                currentSelectedImageView = null;
            }
        }
    }

    /**
     * Maps a slot view id to its fixed temp file name; any other id gives null. Reusing one name
     * per slot overwrites the previous pick's file.
     */
    private String getPhotoTmpNameFromImageViewId(int id) {
        String tmpFileName = null;
        switch (id) {
            case R.id.refuelPhotoMileage:
                tmpFileName = "temp_photo_mileage";
                break;
            case R.id.refuelPhotoStationMonitor:
                tmpFileName = "temp_photo_station_monitor";
                break;
            case R.id.refuelPhotoReceiptSlip:
                tmpFileName = "temp_photo_receipt_slip";
                break;
        }

        return tmpFileName;
    }

    /**
     * Maps a slot view id to attach type 1, 2 or 3, the same numbers used by the stored
     * attachments, the two photo maps and the upload switch. Any other id gives 0.
     */
    private int getPhotoAttachTypeFromImageViewId(int id) {
        int tmpAttachType = 0;
        switch (id) {
            case R.id.refuelPhotoMileage:
                tmpAttachType = 1;
                break;
            case R.id.refuelPhotoStationMonitor:
                tmpAttachType = 2;
                break;
            case R.id.refuelPhotoReceiptSlip:
                tmpAttachType = 3;
                break;
        }

        return tmpAttachType;
    }

    /**
     * Stops at the first failing rule, marking that field or showing an alert. Create mode needs
     * the three numeric fields and photos of types 1 and 3; the station monitor photo is optional.
     * Edit mode checks only the text fields, so photos can stay as they are.
     */
    private boolean validateRequiredField() {
        if (currentMode == EDITOR_MODE_CREATE) {
            if (TextUtils.isEmpty(refuelAmountLitre.getText())) {
                refuelAmountLitre.setError(getString(R.string.title_please_input_field));
                return false;
            } else if (TextUtils.isEmpty(refuelAmountMoney.getText())) {
                refuelAmountMoney.setError(getString(R.string.title_please_input_field));
                return false;
            } else if (TextUtils.isEmpty(refuelObjectMileage.getText())) {
                refuelObjectMileage.setError(getString(R.string.title_please_input_field));
                return false;
            } else if (TextUtils.isEmpty(selectedPhotoMapper.get(1))) {
                DialogUtils.showAlertDialog(RefuelEditorActivity.this, getString(R.string.title_error), getString(R.string.alert_please_select_photo_mileage));
                return false;
            } else if (TextUtils.isEmpty(selectedPhotoMapper.get(3))) {
                DialogUtils.showAlertDialog(RefuelEditorActivity.this, getString(R.string.title_error), getString(R.string.alert_please_select_photo_receipt_slip));
                return false;
            }
        } else if (currentMode == EDITOR_MODE_EDIT) {
            if (TextUtils.isEmpty(refuelAmountLitre.getText())) {
                refuelAmountLitre.setError(getString(R.string.title_please_input_field));
                return false;
            } else if (TextUtils.isEmpty(refuelAmountMoney.getText())) {
                refuelAmountMoney.setError(getString(R.string.title_please_input_field));
                return false;
            } else if (TextUtils.isEmpty(refuelObjectMileage.getText())) {
                refuelObjectMileage.setError(getString(R.string.title_please_input_field));
                return false;
            }
        }

        return true;
    }

    /**
     * Remembers the slot before the chosen action starts, because the result returns later through
     * onActivityResult and is stored under that slot.
     */
    private void addPhoto(ImageView imageView) {
        if (imageView != null) {
            photoChoiceDialog = new PhotoChoiceDialog(RefuelEditorActivity.this, photoChoiceListener);
            photoChoiceDialog.show();
            currentSelectedImageView = imageView;
        }
    }

    /**
     * Prefers a newly selected local photo over the stored server photo of the same type. The
     * stored photo is used only in edit mode. The viewer is opened with deletion disabled.
     */
    private void viewPhoto(ImageView imageView) {
        if (imageView != null) {
            int type = getPhotoAttachTypeFromImageViewId(imageView.getId());
            String path = null;

            if (selectedPhotoMapper.containsKey(type)) {
                path = selectedPhotoMapper.get(type);
            } else if (currentMode == EDITOR_MODE_EDIT) {
                if (existsPhotoMapper.containsKey(type)) {
                    path = existsPhotoMapper.get(type);
                }
            }

            if (!TextUtils.isEmpty(path)) {
                Bundle bundle = new Bundle();
                bundle.putString("PHOTO_PATH", path);
                bundle.putBoolean("CAN_DELETE", false);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                PhotoViewDialogFragment newFragment = PhotoViewDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "REFUEL_PHOTO_VIEW");
            }
        }
    }

    /**
     * Camera capture goes through cameraManager, whose result comes back with request code 0.
     * Gallery picks use request code 91.
     */
    private PhotoChoiceDialog.Listeners photoChoiceListener = new PhotoChoiceDialog.Listeners() {
        @Override
        public void onSelectTakePhoto() {
            cameraManager.takePhoto();
        }

        @Override
        public void onSelectPickGallery() {
            Intent intent = new Intent(Intent.ACTION_PICK
                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The type applies only to image content in the picker.
            intent.setType("image/*");  // choose only images

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 91);
        }
    };

    private class OnClickViewPhoto extends OnOneClickListener {
        @Override
        public void onOneClick(View v) {
            if (v instanceof ImageView) {
                viewPhoto((ImageView) v);
            }
        }
    }

    private class OnClickAddPhoto extends OnOneClickListener {
        @Override
        public void onOneClick(View v) {
            if (v instanceof ImageView) {
                addPhoto((ImageView) v);
            }
        }
    }

    /**
     * Long-press menu for a slot that holds a photo. The dialog is built once per listener
     * instance, and choiceMapping turns a list position into an action: position 0 views the
     * photo, position 1 changes it. The view field holds the last long-pressed slot, so the menu
     * choice acts on it.
     */
    private class OnLongClickExistsPhoto implements View.OnLongClickListener, DialogInterface.OnClickListener {

        private View view;
        private List<String> choiceList = new ArrayList<String>();
        private Map<Integer, String> choiceMapping = new HashMap<Integer, String>();
        private AlertDialog choiceDialog;

        public OnLongClickExistsPhoto() {

            choiceList.add(getString(R.string.title_view_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_VIEW");

            choiceList.add(getString(R.string.title_change_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_CHANGE");

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RefuelEditorActivity.this, R.style.AppAlertDialog);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RefuelEditorActivity.this, android.R.layout.simple_list_item_1, choiceList);

            dialogBuilder.setAdapter(adapter, this);
            choiceDialog = dialogBuilder.create();
        }

        @Override
        public boolean onLongClick(View v) {

            view = v;
            choiceDialog.show();

            // Returning true consumes the long press, so the slot's click listener does not also
            // fire.
            return true;
        }

        @Override
        public void onClick(DialogInterface dialog, int pos) {
            dialog.dismiss();

            switch (choiceMapping.get(pos)) {

                case "PHOTO_VIEW":
                    if (view instanceof ImageView) viewPhoto((ImageView) view);
                    break;

                case "PHOTO_CHANGE":
                    if (view instanceof ImageView) addPhoto((ImageView) view);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Records a failed load under its attachment id. Both callbacks return false, so Glide still
     * applies the error drawable or the loaded image to the view itself.
     */
    class GlideRequestListener implements RequestListener<Drawable> {

        private int attachId;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photoErrorId.put(this.attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

}
