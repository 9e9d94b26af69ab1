/*
 * Shows one refuel record read-only: the record arrives as a Parceler-wrapped "REFUEL" extra, and
 * its text fields and up to three photo slots are filled from it. onCreate unwraps the record and
 * binds the views, then onPostCreate fills them through displayData. Each later change to refuel,
 * from the editor result or a server reload, is followed by another displayData call.
 * selectedPhotoMapper links an attachment type to its resolved photo URL, so the photo click
 * handler can find the path from the tapped view's id. Going back hands the current record to the
 * caller with RESULT_OK.
 */
package dev.ttx;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.PacJobRefuelAttach;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.fragment.PhotoViewDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

public class RefuelDetailActivity extends BaseActivity {

    private Button btnEdit, btnBack;

    private TextView refuelDocNo, refuelAmountLitre, refuelAmountMoney, refuelObjectMileage, refuelRemark;
    private ImageView refuelPhotoMileage, refuelPhotoStationMonitor, refuelPhotoReceiptSlip;

    private PacJobRefuel refuel;
    /**
     * Keys are the attachment types 1, 2 and 3 set in displayData. This class only adds or
     * overwrites entries, so a slot filled for an earlier record keeps its path when a reloaded
     * record lacks that type.
     */
    private Map<Integer, String> selectedPhotoMapper = new HashMap<>();
    /**
     * Built once in onCreate. With caching off both on disk and in memory, every displayData call
     * downloads the photos again.
     */
    private RequestOptions glideRequestOptions;


    private OnOneClickListener onClickEdit = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            // Request code 88 must match the case in onActivityResult, which reads the edited
            // record back under the same "REFUEL" key.
            bundle.putInt("REFUEL_EDITOR_MODE", 2);
            bundle.putParcelable("REFUEL", Parcels.wrap(refuel));
            AppUtils.startNewActivityWithResult(RefuelDetailActivity.this, RefuelEditorActivity.class, bundle, 88);
        }
    };

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_detail);

        Bundle bundle = getIntent().getExtras();
        // Without extras, refuel stays null and displayData hides the edit button instead of
        // filling the fields.
        if(bundle != null){
            refuel = Parcels.unwrap(bundle.getParcelable("REFUEL"));
        }

        glideRequestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        initInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after initInstance has bound every view, because displayData writes into them
        // without null checks.
        displayData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 88 changes the screen; a cancelled editor leaves the shown
        // record as it was.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 88:
                    if(data != null && data.getParcelableExtra("REFUEL") != null){
                        refuel = Parcels.unwrap(data.getParcelableExtra("REFUEL"));
                        displayData();
                    }else{
                        // When the editor returns no record, the server copy is fetched instead.
                        reloadRefuel();
                    }

                    break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Always returns RESULT_OK with the current record under the key it arrived on, even if
        // nothing was edited; the record may be null here.
        intent.putExtra("REFUEL", Parcels.wrap(refuel));
        setResult(RESULT_OK, intent);
        finish();
    }



    /**
     * The local btnBack is the toolbar's image button; it hides the field of the same name, which
     * initInstance binds to the bottom Button.
     */
    private void setupToolbar(){
        TextView headerText;
        ImageButton btnBack, btnRefresh;

        headerText = findViewById(R.id.headerText);
        btnBack = findViewById(R.id.btnToolbarBack);
        btnRefresh = findViewById(R.id.btnToolbarRefresh);

        // Each toolbar view is looked up optionally: a null result just skips that view's setup.
        if(headerText != null){
            headerText.setText(getString(R.string.detail)+"");
        }

        if(btnBack != null){
            btnBack.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    onBackPressed();
                }
            });
        }

        if(btnRefresh != null){
            btnRefresh.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    reloadRefuel();
                }
            });
        }
    }

    /**
     * Must run before displayData, which uses these fields, btnEdit in particular, without
     * checking them for null.
     */
    private void initInstance(){

        setupToolbar();

        refuelDocNo = findViewById(R.id.refuelDocNo);
        refuelAmountLitre = findViewById(R.id.refuelAmountLitre);
        refuelAmountMoney = findViewById(R.id.refuelAmountMoney);
        refuelObjectMileage = findViewById(R.id.refuelObjectMileage);
        refuelRemark = findViewById(R.id.refuelRemark);
        refuelPhotoMileage = findViewById(R.id.refuelPhotoMileage);
        refuelPhotoStationMonitor = findViewById(R.id.refuelPhotoStationMonitor);
        refuelPhotoReceiptSlip = findViewById(R.id.refuelPhotoReceiptSlip);

        btnEdit = findViewById(R.id.btnEdit);
        btnBack = findViewById(R.id.btnBack);

        btnEdit.setOnClickListener(onClickEdit);
        btnBack.setOnClickListener(onClickBack);

    }

    private void displayData(){
        if(refuel != null){
            // Null or empty text shows "-". The numbers go through Double.toString, so an amount
            // of 35 shows as "35.0".
            refuelDocNo.setText(!TextUtils.isEmpty(refuel.getNo()) ? refuel.getNo() : "-");
            refuelAmountLitre.setText(Double.toString(refuel.getAmountLitre()));
            refuelAmountMoney.setText(Double.toString(refuel.getAmountMoney()));
            refuelObjectMileage.setText(Double.toString(refuel.getObjectMileage()));
            refuelRemark.setText(!TextUtils.isEmpty(refuel.getRemark()) ? refuel.getRemark() : "-");

            // Attachments that are null, have an empty path, or have a type outside 1 to 3 are
            // skipped. If two attachments share a type, the later one wins, both in the view and
            // in selectedPhotoMapper.
            if(refuel != null && refuel.getPacJobRefuelAttachList() != null && refuel.getPacJobRefuelAttachList().size() > 0){
                ImageView usingView;
                int type;

                for(PacJobRefuelAttach attach : refuel.getPacJobRefuelAttachList()){
                    if(attach != null && !TextUtils.isEmpty(attach.getPath())){

                        usingView = null;
                        type = 0;
                        // This type-to-view mapping must stay the reverse of
                        // getPhotoAttachTypeFromImageViewId, or taps will look up the wrong path.
                        switch (attach.getType()){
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

                        // An empty resolved path also leaves the slot without an image or a click
                        // handler.
                        String path = DataUtils.generateAttachFromURLPath(attach.getPath());

                        if(usingView != null && !TextUtils.isEmpty(path)){
                            // The time-based signature gives each load a new cache key, so Glide
                            // treats it as a new image every time.
                            Glide.with(getApplicationContext())
                                    .setDefaultRequestOptions(glideRequestOptions)
                                    .load( path )
                                    .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                                    .into(usingView);
                            usingView.setOnClickListener(new OnClickViewPhoto());
                            selectedPhotoMapper.put(type, path);
                        }
                    }
                }
            }

            // The edit button is shown and wired only while a record exists; the else branch hides
            // it and removes its listener.
            btnEdit.setOnClickListener(onClickEdit);
            btnEdit.setVisibility(View.VISIBLE);

        }else{
            btnEdit.setOnClickListener(null);
            btnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a current record, because the request needs its id. The non-cancellable
     * progress dialog is dismissed in each of the three callbacks. A null success body keeps the
     * old record on screen.
     */
    private void reloadRefuel(){
        if(refuel != null){
            DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
            Call<ObjectResponse> call = ApiRequester.getService().getRefuelDetailById(refuel.getId());
            ApiRequester.Request(call, PacJobRefuel.class, new ResponseAsyncListener<PacJobRefuel>() {
                @Override
                public void OnSuccess(PacJobRefuel resp) {
                    DialogUtils.dismissProgressDialog();
                    if(resp != null){
                        refuel = resp;
                        displayData();
                    }
                }

                @Override
                public void OnError(String message) {
                    DialogUtils.dismissProgressDialog();
                    // OnError and OnFailure behave the same: the server or network message is
                    // shown in an alert, and the old data stays.
                    DialogUtils.showAlertDialog(RefuelDetailActivity.this, getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(RefuelDetailActivity.this, getString(R.string.title_error), message);
                }
            });
        }
    }

    /**
     * Any id other than the three photo views gives 0. displayData never stores 0 as a key, so
     * such a click opens nothing.
     */
    private int getPhotoAttachTypeFromImageViewId(int id){
        int tmpAttachType = 0;

        switch (id){
            case R.id.refuelPhotoMileage:
                tmpAttachType = 1;
                break;
            case R.id.refuelPhotoReceiptSlip:
                tmpAttachType = 3;
                break;
            case R.id.refuelPhotoStationMonitor:
                tmpAttachType = 2;
                break;
        }
        return tmpAttachType;
    }


    /**
     * Attached only to slots that got a path. It looks the path up by view id at click time, so it
     * always shows the latest path stored for that slot.
     */
    private class OnClickViewPhoto extends OnOneClickListener {
        @Override
        public void onOneClick(View v) {
            if(v instanceof ImageView){
                ImageView mV = (ImageView) v;
                int type = getPhotoAttachTypeFromImageViewId(mV.getId());
                if(selectedPhotoMapper.containsKey(type)){
                    Bundle bundle = new Bundle();
                    bundle.putString("PHOTO_PATH", selectedPhotoMapper.get(type));
                    // Passes false under "CAN_DELETE" when opening the dialog for this photo.
                    bundle.putBoolean("CAN_DELETE", false);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    PhotoViewDialogFragment newFragment = PhotoViewDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "REFUEL_PHOTO_VIEW");
                }
            }
        }
    }


}
