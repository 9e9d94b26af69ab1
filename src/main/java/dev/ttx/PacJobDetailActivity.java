/*
 * Shows the detail screen for one PacJob and lets the user act on it: add or delete photos, view
 * signatures, open the job document, handle oil tickets, and react to check-in, close and
 * signature events. The job arrives in one of two ways. Normally it comes as a Parceler parcel in
 * the intent; when opened from a notification, only an id arrives and the full record is fetched
 * after creation. displayData is the single renderer: every callback that receives a newer PacJob
 * passes it there, and it stores it in the pacJob field, recomputes visibility, listeners, tables
 * and thumbnails, and builds a fresh PacJobButtonManager. The status code derived from the job is
 * shared state that decides which buttons and menu items appear. onCreate must bind the views
 * before onPostCreate first renders.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.google.android.flexbox.FlexboxLayout;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.BreakPointAdapter;
import dev.ttx.adapter.LocationAdapter;
import dev.ttx.adapter.table.PacJobObstacleBodyTableAdapter;
import dev.ttx.adapter.table.PacJobProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobDirection;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.api.model.PacJobOption;
import dev.ttx.api.model.PacJobOptionValue;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.SignaturePath;
import dev.ttx.api.model.VehicleLastAddress;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.async.ClosePacJobZoneAsyncTask;
import dev.ttx.async.SavePacJobSatisfactionRatingAsyncTask;
import dev.ttx.async.UploadOilTicketSignatureAsyncTask;
import dev.ttx.async.UploadPacJobPhotoAsyncTask;
import dev.ttx.async.UploadSignatureAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.data.PacJobAttachType;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.SignatureType;
import dev.ttx.dialog.InputReceiverNameDialog;
import dev.ttx.dialog.OilTicketDetailDialog;
import dev.ttx.dialog.OilTicketListDialog;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.dialog.RatingDialog;
import dev.ttx.dialog.ViewImageDialog;
import dev.ttx.fragment.PacJobAttachSliderDialogFragment;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.manager.PacJobButtonManager;
import dev.ttx.manager.PacJobZoneMenuManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.tableview.TableViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

public class PacJobDetailActivity extends InitialActivity {
	/**
	 * The job currently on screen. displayData replaces it with each newer copy, and most
	 * listeners read this field when clicked rather than capturing it, so they act on the latest
	 * copy.
	 */
	private PacJob pacJob;

	/**
	 * Status derived from pacJob through DataUtils.getPacJobStatusCode. It is reassigned by
	 * displayData and by several callbacks, and it is null until the first assignment, which the
	 * long-press menu checks before offering delete.
	 */
	private PacJobStatusCode pacJobStatusCode;
	private UserManager userManager;
	/**
	 * Reject remarks handed in by the opening screen. Each render passes the list to
	 * PacJobButtonManager. It stays empty when the screen is opened from a notification, because
	 * that path skips reading it.
	 */
	private List<PacJobRejectRemark> pacJobRejectRemarkList = new ArrayList<>();
	/**
	 * True when the intent extra "FROM_NOTIFICATION" equals "Y". In that case pacJob starts as an
	 * id-only object that onPostCreate replaces by loading from the server, and back press returns
	 * no result.
	 */
	private boolean isFromNotification = false;
	/**
	 * Read from the boolean extra "FROM_SCAN". Like isFromNotification, it makes onBackPressed use
	 * the default behaviour instead of returning the job as a result.
	 */
	private boolean isFromscan = false;

	private TextView pacjobTransportOrderNo;
	private TextView pacjobOrderNo;
	private TextView pacjobShipmentNo;
	private TextView pacjobCustomer;
	private TextView pacjobCustomerAddress;
	private TextView pacjobContract;
	private TextView pacjobTel;
	private TextView pacjobTime;
	private TextView pacjobStatus;
	private TextView pacjobLocationShipping;
	private TextView pacjobRemark;
    private TextView pacjobVendorInv;
    private TextView pacjobVendorSite;
    private TextView pacjobWorkTypeName;
	/**
	 * Vertical list of break points, filled from the direction list of the job's first direction
	 * entry when one exists.
	 */
	private RecyclerView pacJobBreakPointsList;
	private Button btnPacjobActivity;
	private Button btnPacJobBack;
	private Button btnPacJobSignature;
	private Button btnPacJobCheckIn;
	private Button btnPacJobObstacle;

	private LinearLayout shippingInfoContainer;
	private LinearLayout driverDistanceRemainContainer;
	private TextView pacjobVehicle;
	private TextView pacjobDriver;
	private TextView pacjobVehicleLastAddress;
	private TextView pacjobSigNatureDriverDate;
	private TextView pacjobSigNatureReceiverDate;
	private TextView pacjobDriverDistanceRemain;
	private TextView pacjobAsterisk;
	private TextView pacjobAddressShipping;
	private TextView pacjobTimeShipping;

	/**
	 * Both containers keep their first child whenever addPhotoToContainer rebuilds them. Every
	 * later child is a thumbnail: NORMAL attachments go into photoContainer and RETURN_DOC
	 * attachments into photoReturnDocContainer.
	 */
	private FlexboxLayout photoContainer;
	private FlexboxLayout photoReturnDocContainer;
	private ImageButton btnAddPhoto;
	private ImageButton btnAddPhotoReturnDoc;
	private ImageButton btnPacJobGoToVehicleLocation;
	private ImageButton btnPacJobGoToVehicleLastAddress;
	private ImageButton btnMenuPacJobLocationShipping;
	private ImageButton btnPacJobOilTicket;

	private LinearLayout locationContainerForOneDest;
	private LinearLayout locationContainerForMultiDest;
	private LinearLayout receiverSignatureContainer;
	private LinearLayout locationShippingDriverRemarkContainer;
	private LinearLayout pacjobObstacleContainer;
	private LinearLayout pacjobAsteriskContainer;
	private LinearLayout vehicleLastAddressContainer;
	private RecyclerView pacJobLocationList;
	private TextView pacjobLocationShippingDriverRemark;
    private LinearLayout customerDataContainer;

    /**
     * Rebuilt on each render that has break points. It is not recreated when the direction list is
     * empty, so the previous adapter stays attached.
     */
    private BreakPointAdapter breakPointAdapter;

	/**
	 * Takes camera photos and holds the last result until savePhotoAndUpload reads it. This
	 * activity forwards activity results and permission results to it.
	 */
	private CameraManager cameraManager;

	private TableView pacJobProductListTable;
	/**
	 * Created once in setupProductListTable to obtain the header adapter, then replaced by a new
	 * body adapter on every displayData.
	 */
	private PacJobProductDetailBodyTableAdapter pacJobProductBodyTableAdapter;
	private CommonHeaderTableAdapter pacJobProductHeaderTableAdapter;

	private TableView pacJobObstacleListTable;
	/**
	 * Same split as the product table: the setup instance provides the header, and displayData
	 * attaches a fresh body adapter when reject-remark values exist.
	 */
	private PacJobObstacleBodyTableAdapter pacJobObstacleBodyTableAdapter;
	private CommonHeaderTableAdapter pacJobObstacleHeaderTableAdapter;

	private ImageView pacjobIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pac_job_detail);
		// This loading dialog is dismissed in onPostCreate on the normal path, or by loadPacJob's
		// callbacks on the notification path.
		DialogUtils.showProgressDialog(this, null, getString(R.string.loading), false);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// The default "N" means a missing extra counts as not coming from a notification.
			isFromNotification = "Y".equals(bundle.getString("FROM_NOTIFICATION", "N"));
			if(isFromNotification) {
				try {
					// A notification carries only the job id, so a PacJob holding just that id is
					// built here and the full record is fetched in onPostCreate. Without an id it
					// keeps id 0, which the server refuses.
					String pacId = bundle.getString("PACJOB_ID");
					pacJob = new PacJob();
					if(!TextUtils.isEmpty(pacId)) {
						pacJob.setPacId(Integer.parseInt(pacId));
					}

					// Marks the stored notification as opened by its message id, then refreshes
					// the badge count so the unread total drops.
					String messageId = bundle.getString("google.message_id");
					if(!TextUtils.isEmpty(messageId)) {
						DbQueriesManager.getInstance().updateNotificationOpenedByMessageId(messageId, true);
					}
					DataUtils.updateBadgeCount();
				}catch (Exception e){e.printStackTrace();}
			}

			isFromscan = bundle.getBoolean("FROM_SCAN", false);
		}

		// Normal path: the job and the reject remarks come as Parceler parcels under "PACJOB" and
		// "PACJOB_REJECT_REMARK_LIST". The remark list is copied into the existing field only when
		// it has at least one entry.
		if(!isFromNotification) {
			pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));
			List<PacJobRejectRemark> tmpRejectRemarkList = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB_REJECT_REMARK_LIST"));
			if(tmpRejectRemarkList != null && tmpRejectRemarkList.size() > 0) {
				pacJobRejectRemarkList.clear();
				pacJobRejectRemarkList.addAll(tmpRejectRemarkList);
			}
		}
		userManager = UserManager.getInstance();
		// The CameraManager is built with this activity, and the activity routes its results and
		// permission callbacks back to it.
		cameraManager = new CameraManager(this, 60);
		// Options shared by every thumbnail load: center-inside scaling, a three-dot placeholder
		// while loading, and a red error icon when the load fails.
		glideRequestOptions = new RequestOptions()
				.centerInside()
				.placeholder(R.drawable.ic_action_three_dot_gray)
				.error(R.drawable.ic_action_explanation_red);

		initToolbar();
		initInstance();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		// Rendering waits until onPostCreate. On the notification path, loadPacJob's callbacks
		// dismiss the loading dialog. Otherwise the parcelled job is shown at once and the dialog
		// is closed here.
		super.onPostCreate(savedInstanceState);
		if(isFromNotification) {
			loadPacJob();
		}else {
			displayData(pacJob);
			DialogUtils.dismissProgressDialog();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// When opened normally, back returns the current job, including changes made on this
		// screen, as RESULT_OK with extra "PACJOB". Notification and scan openings finish with the
		// default behaviour and no result.
		if(isFromNotification || isFromscan) {
			super.onBackPressed();
		}else {
			Intent intent = new Intent();
			intent.putExtra("PACJOB", Parcels.wrap(pacJob));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					// resultTakePhoto must run first so cameraManager holds the new bitmap that
					// savePhotoAndUpload reads. Zone id 0 and type NORMAL are used.
					cameraManager.resultTakePhoto(requestCode, resultCode, data);
					savePhotoAndUpload(0, PacJobAttachType.NORMAL);
					break;
				case 90:
				case 91:
					// Codes 90 and 91 come from the gallery pickers below: 90 maps to RETURN_DOC
					// and 91 to NORMAL. A result without a data Uri shows a toast instead of
					// uploading.
					if (data != null && data.getData() != null && data.getData() instanceof Uri) {
						Uri selectedImage = data.getData();
						uploadPhotoFromGallery(selectedImage, 0, requestCode == 90 ? PacJobAttachType.RETURN_DOC : PacJobAttachType.NORMAL);
					}else {
						String message = getString(R.string.error_cannot_load_photo_from_gallery);
						AppUtils.showToast(this, message);
					}
					break;
				case 94:
				case 95: {
					// This local pacJob shadows the field. It holds the job returned by the
					// product check-list or remote-scan screen (codes 95 and 94), and a non-null
					// one is rendered through the listener that also recomputes status.
					PacJob pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
					if (pacJob != null) {
						onPacJobDataChangedAndDisplayListener.onPacJobChanged(pacJob);
					}
					break;
				}
				case 92:
					// Code 92 is the return-document camera request started by
					// cameraManager.takePhoto(92). It is stored and uploaded as RETURN_DOC.
					cameraManager.resultTakePhoto(requestCode, resultCode, data);
					savePhotoAndUpload(0, PacJobAttachType.RETURN_DOC);
					break;
				case 97:
					// The result for code 97 can ask to chain into the product check-list screen
					// (started with code 95) or the remote-scan screen (code 94). The check-list
					// flag wins if both are set. Each is given the current job and the sort order,
					// which defaults to 0.
					boolean isForwardToProductCheckList = false;
					boolean isForwardToProductRemoteScan = false;
					if(data != null) {
						isForwardToProductCheckList = data.getBooleanExtra("FORWARD_TO_PRODUCT_CHECK_LIST", false);
						isForwardToProductRemoteScan = data.getBooleanExtra("FORWARD_TO_PRODUCT_REMOTE_SCAN", false);
					}
					if(isForwardToProductCheckList) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("PACJOB", Parcels.wrap(this.pacJob));
						bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
						AppUtils.startNewActivityWithResult(this, PacJobProductCheckListActivity.class, bundle, 95);
					}else if(isForwardToProductRemoteScan) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("PACJOB", Parcels.wrap(this.pacJob));
						bundle.putInt("PRODUCT_TABLE_SORT_BY", data.getIntExtra("PRODUCT_TABLE_SORT_BY", 0));
						AppUtils.startNewActivityWithResult(this, PacJobProductRemoteScanActivity.class, bundle, 94);
					}else if(data != null) {
						PacJob pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
						if (pacJob != null) {
							onPacJobDataChangedAndDisplayListener.onPacJobChanged(pacJob);
						}
					}
					break;
				case 153:
					// Code 153 carries signature data, which
					// processSignatureDataFromActivityResult reads from the result extras.
					processSignatureDataFromActivityResult(data.getExtras());
					break;
			}
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go straight to cameraManager; the activity does not call super here.
		cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
	}

	private void initToolbar() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnToolbarBack);
		ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnToolbarRefresh);
		ImageButton btnViewDoc = (ImageButton) findViewById(R.id.btnToolbarViewDoc);

		// Back behaves like the system back key, refresh reloads the job from the server, and
		// view-doc fetches and opens the job's PDF.
		btnBack.setOnClickListener(onClickMenuBackListeners);
		btnRefresh.setOnClickListener(onClickMenuRefreshListeners);
		btnViewDoc.setOnClickListener(onClickMenuViewDocListeners);
	}

	private void initInstance() {
		pacjobTransportOrderNo = (TextView) findViewById(R.id.pacjobTransportOrderNo);
		pacjobOrderNo = (TextView) findViewById(R.id.pacjobOrderNo);
		pacjobShipmentNo = (TextView) findViewById(R.id.pacjobShipmentNo);
        pacjobVendorInv = (TextView) findViewById(R.id.pacjobVendorInv);
        pacjobVendorSite = (TextView) findViewById(R.id.pacjobVendorSite);
        pacjobRemark = (TextView) findViewById(R.id.pacjobRemark);
        pacjobWorkTypeName = (TextView) findViewById(R.id.pacjobWorkTypeName);
		pacjobStatus = (TextView) findViewById(R.id.pacjobStatus);
		pacjobLocationShipping = (TextView) findViewById(R.id.pacjobLocationShipping);
		pacjobAddressShipping = (TextView) findViewById(R.id.pacjobAddressShipping);
		pacjobTimeShipping = (TextView) findViewById(R.id.pacjobTimeShipping);
		pacjobTime = (TextView) findViewById(R.id.pacjobTime);
		pacjobCustomer = (TextView) findViewById(R.id.pacjobCustomer);
		pacjobCustomerAddress = (TextView) findViewById(R.id.pacjobCustomerAddress);
		pacjobContract = (TextView) findViewById(R.id.pacjobContract);
		pacjobTel = (TextView) findViewById(R.id.pacjobTel);
		pacjobLocationShippingDriverRemark = (TextView) findViewById(R.id.pacjobLocationShippingDriverRemark);
        pacJobBreakPointsList = (RecyclerView) findViewById(R.id.pacJobBreakPointsList);
		btnPacjobActivity = (Button) findViewById(R.id.btnPacjobActivity);
		btnPacJobBack = (Button) findViewById(R.id.btnPacJobBack);
		btnPacJobSignature = (Button) findViewById(R.id.btnPacJobSignature);
		btnPacJobCheckIn = (Button) findViewById(R.id.btnPacJobCheckIn);
		btnPacJobObstacle = (Button) findViewById(R.id.btnPacJobObstacle);
		pacjobVehicle = (TextView) findViewById(R.id.pacjobVehicle);
		pacjobDriver = (TextView) findViewById(R.id.pacjobDriver);
		pacjobVehicleLastAddress = (TextView) findViewById(R.id.pacjobVehicleLastAddress);
		pacjobSigNatureDriverDate = (TextView) findViewById(R.id.pacjobSigNatureDriverDate);
		pacjobSigNatureReceiverDate = (TextView) findViewById(R.id.pacjobSigNatureReceiverDate);
		pacjobDriverDistanceRemain = (TextView) findViewById(R.id.pacjobDriverDistanceRemain);
		pacjobAsterisk = (TextView) findViewById(R.id.pacjobAsterisk);

		shippingInfoContainer = (LinearLayout) findViewById(R.id.shippingInfoContainer);
		driverDistanceRemainContainer = (LinearLayout) findViewById(R.id.driverDistanceRemainContainer);
		photoContainer = (FlexboxLayout) findViewById(R.id.photoContainer);
		photoReturnDocContainer = (FlexboxLayout) findViewById(R.id.photoReturnDocContainer);
		btnAddPhoto = (ImageButton) findViewById(R.id.btnAddPhoto);
		btnAddPhotoReturnDoc = (ImageButton) findViewById(R.id.btnAddPhotoReturnDoc);
		btnPacJobGoToVehicleLocation = (ImageButton) findViewById(R.id.btnPacJobGoToVehicleLocation);
		btnPacJobGoToVehicleLastAddress = (ImageButton) findViewById(R.id.btnPacJobGoToVehicleLastAddress);
		locationContainerForOneDest = (LinearLayout) findViewById(R.id.locationContainerForOneDest);
		locationContainerForMultiDest = (LinearLayout) findViewById(R.id.locationContainerForMultiDest);
		receiverSignatureContainer = (LinearLayout) findViewById(R.id.receiverSignatureContainer);
		locationShippingDriverRemarkContainer = (LinearLayout) findViewById(R.id.locationShippingDriverRemarkContainer);
		pacjobObstacleContainer = (LinearLayout) findViewById(R.id.pacjobObstacleContainer);
        customerDataContainer = (LinearLayout) findViewById(R.id.customerDataContainer);
		pacjobAsteriskContainer = (LinearLayout) findViewById(R.id.pacjobAsteriskContainer);
		vehicleLastAddressContainer = (LinearLayout) findViewById(R.id.vehicleLastAddressContainer);
		pacJobLocationList = (RecyclerView) findViewById(R.id.pacJobLocationList);
		pacjobIcon = (ImageView) findViewById(R.id.pacjobIcon);
		btnMenuPacJobLocationShipping = (ImageButton) findViewById(R.id.btnMenuPacJobLocationShipping);
		btnPacJobOilTicket = (ImageButton) findViewById(R.id.btnPacJobOilTicket);

		setupProductListTable();
		setupJobObstacleListTable();
		// The marker icon and several button drawables are tinted with the primary colour so they
		// match the theme.
		pacjobIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
		DataUtils.applyDrawableToThemeColorPrimary(this, btnMenuPacJobLocationShipping.getDrawable());
		DataUtils.applyDrawableToThemeColorPrimary(this, btnAddPhoto.getDrawable());
		DataUtils.applyDrawableToThemeColorPrimary(this, btnAddPhotoReturnDoc.getDrawable());
		DataUtils.applyDrawableToThemeColorPrimary(this, btnPacJobGoToVehicleLocation.getDrawable());
		DataUtils.applyDrawableToThemeColorPrimary(this, btnPacJobOilTicket.getDrawable());

        // The location list needs its layout manager before displayData attaches a LocationAdapter
        // for multi-destination jobs.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        pacJobLocationList.setLayoutManager(llm);
	}

	private void setupProductListTable() {
		pacJobProductListTable = (TableView) findViewById(R.id.pacJobProductListTable);

		// The null check lets a layout without this table skip the setup.
		if(pacJobProductListTable != null) {
			pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, null);
			pacJobProductHeaderTableAdapter = (CommonHeaderTableAdapter) pacJobProductBodyTableAdapter.getHeaderTableAdapter();

			// The four weights 1, 3, 6 and 2 add up to the weight sum of 12. Column 2 therefore
			// takes 6/12, or half the width, and column 0 takes 1/12. This assumes the header
			// reports four columns.
			TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
			columnModel.setColumnWeight(0, 1);
			columnModel.setColumnWeight(1, 3);
			columnModel.setColumnWeight(2, 6);
			columnModel.setColumnWeight(3, 2);
			pacJobProductListTable.setWeightSum(12);
			pacJobProductListTable.setColumnCount(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
			pacJobProductListTable.setDividerPadding(1);
			pacJobProductListTable.setColumnModel(columnModel);
			pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
			pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
		}
	}

	private void setupJobObstacleListTable() {
		pacJobObstacleListTable = (TableView) findViewById(R.id.pacJobObstacleListTable);

		if(pacJobObstacleListTable != null) {
			// pacJob must be non-null here, because its reject-remark values seed the adapter used
			// to obtain the header.
			pacJobObstacleBodyTableAdapter = new PacJobObstacleBodyTableAdapter(this, pacJob, pacJob.getPacJobRejectRemarkValueList());
			pacJobObstacleHeaderTableAdapter = (CommonHeaderTableAdapter) pacJobObstacleBodyTableAdapter.getHeaderTableAdapter();

			// The weights 2, 7, 10, 8 and 8 add up to the weight sum of 35. Column 2, the widest,
			// gets 10/35, about 29%, and column 0 gets 2/35, about 6%.
			TableColumnWeightModel columnModel = new TableColumnWeightModel(pacJobObstacleHeaderTableAdapter.getHeaderColumnCount());
			columnModel.setColumnWeight(0, 2);
			columnModel.setColumnWeight(1, 7);
			columnModel.setColumnWeight(2, 10);
			columnModel.setColumnWeight(3, 8);
			columnModel.setColumnWeight(4, 8);
			pacJobObstacleListTable.setWeightSum(35);
			pacJobObstacleListTable.setColumnCount(pacJobObstacleHeaderTableAdapter.getHeaderColumnCount());
			pacJobObstacleListTable.setDividerPadding(1);
			pacJobObstacleListTable.setColumnModel(columnModel);
			pacJobObstacleListTable.setHeaderAdapter(pacJobObstacleHeaderTableAdapter);
			pacJobObstacleListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
		}
	}

	private void displayData(PacJob pacJob) {
		// The argument is stored even when empty, before the emptiness check. An empty job shows
		// an error alert whose OK button finishes the activity.
		this.pacJob = pacJob;
		if(BeanUtils.isNotEmpty(pacJob)) {
			// Status is recomputed on every render, so the role and status checks below use the
			// job just passed in.
			pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

			// Every missing text value is shown as this single dash.
			String charDash = "-";
			pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : charDash);
			pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : charDash);
			pacjobShipmentNo.setText(BeanUtils.isNotEmpty(pacJob.getShipmentNo()) ? pacJob.getShipmentNo() : charDash);
            pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : charDash);
            pacjobVendorInv.setText(BeanUtils.isNotEmpty(pacJob.getVendorInv()) ? pacJob.getVendorInv() : charDash);
            pacjobVendorSite.setText(BeanUtils.isNotEmpty(pacJob.getVendorSite()) ? pacJob.getVendorSite() : charDash);
            pacjobRemark.setText(BeanUtils.isNotEmpty(pacJob.getRemark()) ? pacJob.getRemark() : charDash);
			pacjobAsteriskContainer.setVisibility(View.GONE);

			DataUtils.setPacJobStatusTextViewStyle(this, pacjobStatus, pacJob);
			pacjobTime.setText(BeanUtils.isNotEmpty(pacJob.getPacjobAddDate()) ? DateUtils.formatDate(pacJob.getPacjobAddDate(), "dd/MM/yyyy HH:mm") : charDash);

			// Stays null for multi-destination jobs, and for single-destination jobs without a
			// type-1 zone. It is the end point of the distance calculation further down.
			String shippingLocation = null;
			// Multi-destination jobs hide the single-destination block and the receiver signature
			// row. They list every zone through a LocationAdapter whose edits come back through
			// onPacJobDataChangedAndDisplayListener.
			if(pacJob.isMultiDest()) {
				pacjobIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_markers_2_dark_gray));
				locationContainerForOneDest.setVisibility(View.GONE);
				receiverSignatureContainer.setVisibility(View.GONE);
				locationContainerForMultiDest.setVisibility(View.VISIBLE);

                LocationAdapter locationAdapter = new LocationAdapter(this, pacJob);
				locationAdapter.setOnPacJobDataChangedListener(onPacJobDataChangedAndDisplayListener);
                pacJobLocationList.setAdapter(locationAdapter);
			}else {
				pacjobIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_marker_dark_gray));
				locationContainerForOneDest.setVisibility(View.VISIBLE);
				receiverSignatureContainer.setVisibility(View.VISIBLE);
				locationContainerForMultiDest.setVisibility(View.GONE);

				if(BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
					for(PacJobZone pacJobZone : pacJob.getPacjobZone()) {
						// Null zones and zones of type 0 are skipped. If several zones have type
						// 1, each overwrites the shipping fields, so the last one in the list
						// wins.
						if(BeanUtils.isNotEmpty(pacJobZone) && pacJobZone.getZoneType() != 0) {
							// zone type 1 is the shipping location
							if(pacJobZone.getZoneType() == 1) {
								pacjobLocationShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : charDash);
								pacjobTimeShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm") : charDash);
								pacjobAddressShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDetail()) ? pacJobZone.getZoneDetail() : charDash);
								shippingLocation = pacJobZone.getZonePoint();

								// set event to menu
								btnMenuPacJobLocationShipping.setOnClickListener(new OnClickPacJobZoneMenu(pacJob, pacJobZone, onPacJobDataChangedAndDisplayListener));

								// The driver-remark row is cleared and hidden when empty, so a
								// remark from a previous render does not linger.
								if(!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
									pacjobLocationShippingDriverRemark.setText(pacJobZone.getZoneDriverRemark());
									locationShippingDriverRemarkContainer.setVisibility(View.VISIBLE);
								}else {
									pacjobLocationShippingDriverRemark.setText(null);
									locationShippingDriverRemarkContainer.setVisibility(View.GONE);
								}
							}
						}
					}
				}
				// hub user cannot edit location shipping data
				if(UserManager.getInstance().isHubUser()) {
					btnMenuPacJobLocationShipping.setVisibility(View.GONE);
				}
			}

			// Only non-driver users see vehicle, driver, last-address and distance information;
			// for drivers the whole shipping-info block is hidden.
			if(!userManager.isDriver()) {
				pacjobVehicle.setText(BeanUtils.isNotEmpty(pacJob.getObjectName()) ? pacJob.getObjectName() : charDash);
				pacjobDriver.setText(BeanUtils.isNotEmpty(pacJob.getObjectDriverName()) ? pacJob.getObjectDriverName() : charDash);

				String distanceText = "";
				String dest = "";

				shippingInfoContainer.setVisibility(View.VISIBLE);
				// Passing false allows a missing last address to post a background lookup, which
				// then calls back with true.
				checkAndDisplayVehicleLastAddress(false);

				// DISTANCE
				if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE || pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
					driverDistanceRemainContainer.setVisibility(View.VISIBLE);
					// In WAIT_RECEIVE both strings stay empty, so the text becomes " <to> " with
					// nothing around it. In WAIT_SHIPPING the distance runs from the vehicle's
					// last position to the shipping zone's point, and dest names that zone.
					if (pacJobStatusCode != PacJobStatusCode.WAIT_RECEIVE) {
						distanceText = DataUtils.calculateDistanceBetweenPoint(PacJobDetailActivity.this, pacJob.getObjectLastPosition(), shippingLocation);
						dest = getString(R.string.location_shipping) + " " + pacjobLocationShipping.getText().toString();
					}

					// When DataUtils returns the cannot-find-address message, that message is
					// shown on its own and the navigate button is removed.
					if (distanceText.equals(getString(R.string.error_cannot_find_address))) {
						pacjobDriverDistanceRemain.setText(distanceText);
						btnPacJobGoToVehicleLocation.setOnClickListener(null);
						btnPacJobGoToVehicleLocation.setVisibility(View.GONE);
					} else {
						// For example, with a distance of "5 km" and shipping zone "Depot A", the
						// text reads "5 km <to> <location shipping> Depot A". A second line with
						// the formatted last update time follows when one exists.
						distanceText = distanceText + " " + getString(R.string.title_to) + " " + dest;
						try {
							if (BeanUtils.isNotNull(pacJob.getObjectLastTime())) {
								String lastUpdateTime =
									"(" + getString(R.string.title_last_update) + " " + DateUtils.formatDate(pacJob.getObjectLastTime(), "dd/MM/yyyy " + "HH:mm:ss") + ") ";
								distanceText += "\n" + lastUpdateTime;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						pacjobDriverDistanceRemain.setText(distanceText);
						btnPacJobGoToVehicleLocation.setVisibility(View.VISIBLE);
						// The navigate button opens the map at the vehicle's last known position
						// string.
						btnPacJobGoToVehicleLocation.setOnClickListener(new OnClickGotoVehicleLocation(pacJob.getObjectLastPosition()));
					}
				}else {
					driverDistanceRemainContainer.setVisibility(View.GONE);
				}
			}else {
				shippingInfoContainer.setVisibility(View.GONE);
			}

			// table view
			pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, null);
			// A fresh body adapter is attached on every render so the rows reflect the current
			// job.
			pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
			// The height can only be measured after layout, hence the post. Tables measuring under
			// 650 pixels shrink to fit their content with the scrollbar off. Taller ones keep
			// their layout height and scroll.
			pacJobProductListTable.post(new Runnable() {
				@Override
				public void run() {
					int tableHeight = TableViewUtils.getTableHeight(pacJobProductListTable);
					if (tableHeight < 650) {
						ViewGroup.LayoutParams params = pacJobProductListTable.getLayoutParams();
						params.height = tableHeight;
						pacJobProductListTable.setLayoutParams(params);
						pacJobProductListTable.requestLayout();
						pacJobProductListTable.setVerticalScrollBarEnabled(false);
					}
				}
			});

			// job obstacle
			if(pacJob.getPacJobRejectRemarkValueList() != null && pacJob.getPacJobRejectRemarkValueList().size() > 0) {
				pacjobObstacleContainer.setVisibility(View.VISIBLE);
				pacJobObstacleBodyTableAdapter = new PacJobObstacleBodyTableAdapter(this, pacJob, pacJob.getPacJobRejectRemarkValueList());
				pacJobObstacleListTable.setDataAdapter(pacJobObstacleBodyTableAdapter);
				pacJobObstacleListTable.post(new Runnable() {
					@Override
					public void run() {
						TableViewUtils.setTableViwHeight(pacJobObstacleListTable);
					}
				});
			}else {
				pacjobObstacleContainer.setVisibility(View.GONE);
			}

			// For job mode 3, the customer fields show dashes, the phone link is removed and the
			// customer block is hidden.
			if(pacJob.getJobMode() == 3) {
				pacjobCustomer.setText(charDash);
				pacjobContract.setText(charDash);
				pacjobCustomerAddress.setText(charDash);
				pacjobTel.setText(charDash);
				pacjobTel.setOnClickListener(null);
				customerDataContainer.setVisibility(View.GONE);
			}else {
                String receiver;
                // The receiver is the contact name first. Otherwise it is the customer's first and
                // last names joined by one space: "Ann" and "Lee" give "Ann Lee", and a last name
                // alone gives "Lee". Otherwise it is a dash.
                if(BeanUtils.isNotEmpty(pacJob.getContactName())) {
                    receiver = pacJob.getContactName();
                } else if(BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                    PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                    StringBuilder strBuilder = new StringBuilder();
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName())) {
                        strBuilder.append(pacJobCustomer.getCustomerFirstName());
                    }
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())) {
                        if(strBuilder.length() > 0) {
                            strBuilder.append(" ");
                        }
                        strBuilder.append(pacJobCustomer.getCustomerLastName());
                    }
                    receiver = strBuilder.toString();
                } else {
					receiver = charDash;
				}

                // A customer with neither name yields an empty string, which falls back to the
                // dash here.
                if(BeanUtils.isNotEmpty(receiver)) {
                    pacjobCustomer.setText(receiver);
                } else {
                    pacjobCustomer.setText(charDash);
                }
                pacjobContract.setText(BeanUtils.isNotEmpty(pacJob.getContactName()) ? pacJob.getContactName() : charDash);
                pacjobCustomerAddress.setText(BeanUtils.isNotEmpty(pacJob.getCustomerSendDocs()) ? pacJob.getCustomerSendDocs() : charDash);
				// A phone number is shown underlined and tappable; onClickTel asks for
				// confirmation before dialling.
				if(!TextUtils.isEmpty(pacJob.getContactTel())) {
					SpannableString contentTel = new SpannableString(pacJob.getContactTel());
					contentTel.setSpan(new UnderlineSpan(), 0, contentTel.length(), 0);
					pacjobTel.setText(contentTel);
					pacjobTel.setOnClickListener(onClickTel);
				}else {
					pacjobTel.setText(charDash);
					pacjobTel.setOnClickListener(null);
				}
			}

			// signature time
			if(BeanUtils.isNotEmpty(pacJob.getSignatureDriverDate())) {
				pacjobSigNatureDriverDate.setText(DateUtils.formatDate(pacJob.getSignatureDriverDate(), "dd/MM/yyyy HH:mm"));
			}else {
				pacjobSigNatureDriverDate.setText(charDash);
			}

			// Only the receiver signature date is underlined and clickable; tapping it fetches and
			// shows the RECEIVER signature image. The driver date is plain text.
			if(BeanUtils.isNotEmpty(pacJob.getSignatureReceiverDate())) {
				SpannableString t = new SpannableString(DateUtils.formatDate(pacJob.getSignatureReceiverDate(), "dd/MM/yyyy HH:mm"));
				t.setSpan(new UnderlineSpan(), 0, t.length(), 0);
				pacjobSigNatureReceiverDate.setText(t);
				pacjobSigNatureReceiverDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJob.getPacId(), SignatureType.RECEIVER));
			}else {
				pacjobSigNatureReceiverDate.setText(charDash);
			}

			// break points
			if(BeanUtils.isNotEmpty(pacJob.getPacjobDirection()) && pacJob.getPacjobDirection().size() > 0) {
                // Only the first direction entry is used, and only when its direction list is
                // non-empty.
                PacJobDirection pacJobDirection = pacJob.getPacjobDirection().get(0);
                if(BeanUtils.isNotEmpty(pacJobDirection)) {
                    List<PacJobDirectionList> pacJobDirectionLists = pacJobDirection.getDirectionList();
                    if(BeanUtils.isNotEmpty(pacJobDirectionLists) && pacJobDirectionLists.size() > 0) {
						LinearLayoutManager llm = new LinearLayoutManager(this);
						llm.setOrientation(LinearLayoutManager.VERTICAL);

						breakPointAdapter = new BreakPointAdapter(this, pacJobDirectionLists);
						pacJobBreakPointsList.setLayoutManager(llm);
						pacJobBreakPointsList.setAdapter(breakPointAdapter);
                    }
                }
			}

			if(userManager.isDriver()) {
				// Drivers on finished-type statuses (WAIT_TO_HUB, FINISHED, CLOSED, CANCELLED) get
				// the add-photo buttons only when FINISHED or CLOSED and they are also hub or DC
				// users. On any other status drivers get both add buttons.
				if(pacJobStatusCode == PacJobStatusCode.WAIT_TO_HUB || pacJobStatusCode == PacJobStatusCode.FINISHED ||
					pacJobStatusCode == PacJobStatusCode.CLOSED || pacJobStatusCode == PacJobStatusCode.CANCELLED) {
					if((pacJobStatusCode == PacJobStatusCode.FINISHED || pacJobStatusCode == PacJobStatusCode.CLOSED) &&
						(userManager.isHubUser() || userManager.isDcUser())) {
						btnAddPhoto.setVisibility(View.VISIBLE);
						btnAddPhotoReturnDoc.setVisibility(View.VISIBLE);
						btnAddPhoto.setOnClickListener(onClickAddPhoto);
						btnAddPhotoReturnDoc.setOnClickListener(onClickAddPhotoReturnDoc);
					}else {
						btnAddPhoto.setVisibility(View.GONE);
						btnAddPhotoReturnDoc.setVisibility(View.GONE);
					}
					// The oil-ticket visibility set in this role block is overridden by the
					// ticket-list check below.
					btnPacJobOilTicket.setVisibility(View.GONE);
				}else {
					btnAddPhoto.setOnClickListener(onClickAddPhoto);
					btnAddPhoto.setVisibility(View.VISIBLE);
					btnAddPhotoReturnDoc.setVisibility(View.VISIBLE);
					btnAddPhotoReturnDoc.setOnClickListener(onClickAddPhotoReturnDoc);
					btnPacJobOilTicket.setVisibility(View.VISIBLE);
				}
			}else{
				// Non-drivers can add photos only on FINISHED or CLOSED jobs, and only as hub or
				// DC users.
				if(pacJobStatusCode == PacJobStatusCode.FINISHED || pacJobStatusCode == PacJobStatusCode.CLOSED) {
					if(userManager.isHubUser() || userManager.isDcUser()) {
						btnAddPhoto.setVisibility(View.VISIBLE);
						btnAddPhotoReturnDoc.setVisibility(View.VISIBLE);
						btnAddPhoto.setOnClickListener(onClickAddPhoto);
						btnAddPhotoReturnDoc.setOnClickListener(onClickAddPhotoReturnDoc);
					}else {
						btnAddPhoto.setVisibility(View.GONE);
						btnAddPhotoReturnDoc.setVisibility(View.GONE);
					}
				}else {
					btnAddPhoto.setVisibility(View.GONE);
					btnAddPhotoReturnDoc.setVisibility(View.GONE);
				}

				btnPacJobOilTicket.setVisibility(View.GONE);
			}

			// This check has the final say on the oil-ticket button: it is visible exactly when
			// the job has at least one ticket, whatever the role checks above set.
			if(pacJob.getPacjobOilTicketList() != null && pacJob.getPacjobOilTicketList().size() > 0) {
				btnPacJobOilTicket.setVisibility(View.VISIBLE);
				btnPacJobOilTicket.setOnClickListener(onClickOilTicket);
			}else {
				btnPacJobOilTicket.setVisibility(View.GONE);
			}

			// A new manager is built on each render and wired with the action buttons, the
			// callbacks that re-render on success, and the reject remarks. manipulate runs last,
			// after every setter and the check-in break point are in place.
			PacJobButtonManager pacJobButtonManager = new PacJobButtonManager(this, pacJob);
			pacJobButtonManager.setBtnAction(btnPacjobActivity);
			pacJobButtonManager.setBtnBack(btnPacJobBack);
			pacJobButtonManager.setBtnSignature(btnPacJobSignature, onUploadSignatureSuccess);
			pacJobButtonManager.setBtnCheckIn(btnPacJobCheckIn);
			pacJobButtonManager.setBtnJobObstacle(btnPacJobObstacle);
			pacJobButtonManager.setOnCheckedInSuccess(onCheckedInSuccess);
			pacJobButtonManager.setOnJobClosedSuccess(onJobClosedSuccess);
			pacJobButtonManager.setOnPacJobZoneClosedListener(onPacJobZoneClosedListener);
			pacJobButtonManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
			pacJobButtonManager.setPacJobRejectRemarkList(pacJobRejectRemarkList);

			// In WAIT_SHIPPING, check-in is offered for the nearest break point not yet checked
			// in, as found by DataUtils; with none found, the button is hidden. For other statuses
			// this method leaves the check-in button's visibility unchanged.
			if(pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
				if(BeanUtils.isNotEmpty(pacJob.getPacjobDirection()) && BeanUtils.isNotEmpty(pacJob.getPacjobDirection().get(0))) {
					PacJobDirectionList nextBreakPoint = DataUtils.findNearestUnCheckInBreakPoint(pacJob.getPacjobDirection().get(0).getDirectionList());
					if(BeanUtils.isNotNull(nextBreakPoint)) {
						pacJobButtonManager.setBreakpointToCheckIn(nextBreakPoint);
						btnPacJobCheckIn.setVisibility(View.VISIBLE);
					}else {
						btnPacJobCheckIn.setVisibility(View.GONE);
					}
				}else {
					btnPacJobCheckIn.setVisibility(View.GONE);
				}
			}

			pacJobButtonManager.manipulate();

			// attach photo after load all data
			addPhotoToContainer(pacJob.getPacjobAttach());
		}else {
			DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), getString(R.string.error_loading_detail), getString(R.string.ok),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
		}
	}

	private void checkAndDisplayVehicleLastAddress(boolean isFromLoadAsync) {
		// The last address is shown with a map button when the job has an address with both text
		// and lat/lng, and the status is not CLOSED, FINISHED or CANCELLED.
		if(BeanUtils.isNotEmpty(pacJob.getVehicleLastAddress()) &&
            pacJobStatusCode != PacJobStatusCode.CLOSED &&
            pacJobStatusCode != PacJobStatusCode.FINISHED &&
            pacJobStatusCode != PacJobStatusCode.CANCELLED &&
            !TextUtils.isEmpty(pacJob.getVehicleLastAddress().getAddress()) &&
			!TextUtils.isEmpty(pacJob.getVehicleLastAddress().getLatLng())) {

			pacjobVehicleLastAddress.setText(pacJob.getVehicleLastAddress().getAddress());

			// SET TO LAYOUT
			btnPacJobGoToVehicleLastAddress.setOnClickListener(new OnClickGotoVehicleLocation(pacJob.getVehicleLastAddress().getLatLng()));
			btnPacJobGoToVehicleLastAddress.setVisibility(View.VISIBLE);
			vehicleLastAddressContainer.setVisibility(View.VISIBLE);

        }else {
			vehicleLastAddressContainer.setVisibility(View.VISIBLE);
			pacjobVehicleLastAddress.setText("-");
			btnPacJobGoToVehicleLastAddress.setOnClickListener(null);
            btnPacJobGoToVehicleLastAddress.setVisibility(View.GONE);
			// Terminal statuses hide the row. Otherwise a server lookup is posted, but only when
			// this call did not itself come from that lookup; the true flag stops an incomplete
			// reply from starting another request.
			if(pacJobStatusCode == PacJobStatusCode.CLOSED ||
				pacJobStatusCode == PacJobStatusCode.FINISHED ||
				pacJobStatusCode == PacJobStatusCode.CANCELLED) {
				vehicleLastAddressContainer.setVisibility(View.GONE);
			}else if(!isFromLoadAsync) {
	        	pacjobVehicleLastAddress.post(new LoadLastAddressAsync());
			}
		}
	}

	private void loadPacJob() {
		// Fetches the full job by pacJob's id. Each of the three callbacks dismisses the loading
		// dialog.
		Call<ObjectResponse> call = ApiRequester.getService().getPacJobDetail(pacJob.getPacId());
		ApiRequester.Request(call, PacJob.class, new ResponseAsyncListener<PacJob>() {
			@Override public void OnSuccess(PacJob newPacJob) {
				DialogUtils.dismissProgressDialog();
				// A null reply leaves the screen unchanged without an alert. Errors show an alert
				// but do not close the screen.
				if(BeanUtils.isNotNull(newPacJob)) {
					pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
                    displayData(newPacJob);
				}
			}

			@Override public void OnError(String message) {
				DialogUtils.dismissProgressDialog();
				DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
			}

			@Override public void OnFailure(String message, Throwable t) {
				DialogUtils.dismissProgressDialog();
				DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
			}
		});
	}

	private void savePhotoAndUpload(int zoneId, PacJobAttachType photoType) {
		// Does nothing when cameraManager holds no photo. The progress dialog is dismissed here
		// only on the failure paths.
		if(BeanUtils.isNotEmpty(cameraManager.getPhotoAsBitmap())) {
			DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
			try {
				// Writes a compressed JPEG named "temp" into the app's temporary directory. The
				// returned path is what the upload task sends.
				String dest = cameraManager.savePhotoWithCompress("temp", AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
				if (!TextUtils.isEmpty(dest)) {
					UploadPacJobPhotoAsyncTask uploadPacJobPhotoAsyncTask = new UploadPacJobPhotoAsyncTask(this, pacJob, photoType, zoneId, dest, onUploadPhotoListeners);
					// The upload runs on the shared thread pool and reports to
					// onUploadPhotoListeners, which renders the returned job or shows the error.
					uploadPacJobPhotoAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
					DialogUtils.dismissProgressDialog();
					AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
				}
			}catch (Exception e) {
			    DialogUtils.dismissProgressDialog();
				e.printStackTrace();
				AppUtils.showToast(this, e.getMessage());
			}
		}
	}

	private void uploadPhotoFromGallery(Uri photoUri, int zoneId, PacJobAttachType photoType) {
		if(BeanUtils.isNotEmpty(photoUri)) {
			DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
			try {
				// The content Uri from the picker is resolved to a file path. An empty result is
				// treated as a save failure with a toast.
				String dest = AppUtils.getRealPathFromURI(photoUri, this);
				if (!TextUtils.isEmpty(dest)) {
					UploadPacJobPhotoAsyncTask uploadPacJobPhotoAsyncTask = new UploadPacJobPhotoAsyncTask(this, pacJob, photoType, zoneId, dest, onUploadPhotoListeners);
					uploadPacJobPhotoAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
				    DialogUtils.dismissProgressDialog();
				    AppUtils.showToast(this, getString(R.string.error_cannot_save_photo));
                }
			}catch (Exception e) {
                DialogUtils.dismissProgressDialog();
				e.printStackTrace();
				AppUtils.showToast(this, e.getMessage());
			}
		}
	}

	/**
	 * Assigned in onCreate and reused for every thumbnail load.
	 */
	private RequestOptions glideRequestOptions;

	/**
	 * Records failed thumbnail loads so that saving a picture can refuse to save an image that
	 * never loaded.
	 */
	class GlideRequestListener implements RequestListener<Drawable> {
	    private int attachId;

	    public GlideRequestListener(int attachId) {
	        this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false lets Glide continue and show the error drawable from
            // glideRequestOptions.
            photoErrorId.put(attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide place the loaded image into the view as usual.
            return false;
        }
    }

	/**
	 * Maps an attachment id to true once its thumbnail fails to load. A missing key means no
	 * failure was recorded.
	 */
	private Map<Integer, Boolean> photoErrorId = new HashMap<>();

	private void addPhotoToContainer(List<PacJobAttach> jobAttachList) {
		try {
			// Every child except the first is removed from both containers, so repeated renders do
			// not duplicate thumbnails.
			if(photoContainer.getChildCount() > 1) {
				photoContainer.removeViews(1, photoContainer.getChildCount() - 1);
			}

			if(photoReturnDocContainer.getChildCount() > 1) {
				photoReturnDocContainer.removeViews(1, photoReturnDocContainer.getChildCount() - 1);
			}

			if(BeanUtils.isNotEmpty(jobAttachList)) {
				// Thumbnails are 72dp squares with 5dp margins. One LayoutParams instance is
				// shared by every thumbnail in this pass.
				int layoutSize = AppUtils.convertSizeToDP(this, 72);
				int layoutMargin = AppUtils.convertSizeToDP(this, 5);

				FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(layoutSize, layoutSize);
				layoutParams.leftMargin = layoutMargin;
				layoutParams.rightMargin = layoutMargin;
				layoutParams.bottomMargin = layoutMargin;
				layoutParams.bottomMargin = layoutMargin;

				// NORMAL attachments come first and RETURN_DOC attachments after them in one
				// combined list; other types are dropped. With 2 normal and 1 return-doc
				// attachment, positions 0 and 1 are normal and 2 is the return doc. That index is
				// what the slider opens at.
				List<PacJobAttach> filteredAttach = DataUtils.filterPacJobAttachByType(jobAttachList, PacJobAttachType.NORMAL);
				filteredAttach.addAll(DataUtils.filterPacJobAttachByType(jobAttachList, PacJobAttachType.RETURN_DOC));
				for(int i = 0 ; i < filteredAttach.size(); i++) {
					PacJobAttach pacJobAttach = filteredAttach.get(i);
					ImageView imageView = new ImageView(this);
					imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
					imageView.setPadding(5, 5, 5, 5);
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setOnLongClickListener(new OnLongClickJobAttachListener(pacJobAttach, imageView));
					imageView.setOnClickListener(new OnClickPacJobAttachListener(filteredAttach, i, PacJobAttachType.getType(pacJobAttach.getType())));

					String path = DataUtils.generatePacJobAttachURL(pacJobAttach);
					// Loading through the application context ties the request to the app rather
					// than this activity. The listener flags the attachment id if the load fails.
					Glide.with(getApplicationContext())
						.load(path)
						.apply(glideRequestOptions)
						.listener(new GlideRequestListener(pacJobAttach.getAttachId()))
						.into(imageView);

					// Each attachment is routed by its own type value to the return-doc or the
					// normal container.
					if(pacJobAttach.getType() == PacJobAttachType.RETURN_DOC.getValue()) {
						photoReturnDocContainer.addView(imageView);
					}else {
						photoContainer.addView(imageView);
					}
				}
				photoContainer.requestLayout();
				photoReturnDocContainer.requestLayout();
			}
		}catch (Exception e) {e.printStackTrace();}
	}

    /**
     * Asks for the receiver's name and saves it for the given job and zone. An empty name shows an
     * alert and keeps the dialog open. A server error also leaves it open so the user can retry.
     */
    private void inputReceiverName(final int pacId, final int pacJobZoneId) {
        final InputReceiverNameDialog inputReceiverNameDialog = new InputReceiverNameDialog(PacJobDetailActivity.this, true, new InputReceiverNameDialog.InputReceiverNameCallback() {
            @Override
            public void onConfirmed(final InputReceiverNameDialog dialog, final String receiverName) {
                if(!TextUtils.isEmpty(receiverName)) {
                    // If an alert or confirm dialog is showing, dismissProgressDialog is called
                    // before the saving dialog is shown.
                    if(DialogUtils.isAlertOrConfirmDialogShowing()) {
                        DialogUtils.dismissProgressDialog();
                    }

                    DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.saving), false);
                    Call<ObjectResponse> req = ApiRequester.getService().updatePacJobReceiverName(pacId, pacJobZoneId, receiverName);
                    ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                        @Override
                        public void OnSuccess(PacJob pacJob) {
                            DialogUtils.dismissProgressDialog();
                            // The job returned by the server is rendered, then the name dialog is
                            // closed.
                            displayData(pacJob);
                            if(dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void OnError(String message) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                        }

                        @Override
                        public void OnFailure(String message, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
                        }
                    });
                }else {
                    DialogUtils.showAlertDialog(PacJobDetailActivity.this, null, getString(R.string.alert_please_input_receiver_name));
                }
            }
        });
        inputReceiverNameDialog.show();
    }

	public void updatePacJobAttachList(List<PacJobAttach> jobAttachList) {
		// A null or empty list is replaced with a new empty list, so the job never holds null and
		// addPhotoToContainer clears every thumbnail.
		jobAttachList = BeanUtils.isEmpty(jobAttachList) ? new ArrayList<PacJobAttach>() : jobAttachList;
		pacJob.setPacjobAttach(jobAttachList);
		addPhotoToContainer(pacJob.getPacjobAttach());
	}

	public void processSignatureDataFromActivityResult(Bundle bundle) {
		// Needs a bundle containing a "PACJOB" parcel; otherwise nothing happens. The job used for
		// the upload is the one from the bundle, not the field.
		if(bundle != null && !bundle.isEmpty() && bundle.getParcelable("PACJOB") != null) {
			PacJob pacJob = Parcels.unwrap(bundle.getParcelable("PACJOB"));
			PacJobStatusCode pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
			String signature_temp_file_path = bundle.getString("SignatureDialog.SIGNATURE_FILE_PATH");
			if(!TextUtils.isEmpty(signature_temp_file_path)) {
				try {
					File signatureTmpFile = FilesUtils.getFile(signature_temp_file_path);
					// The signature image is read from the temporary file and scaled down through
					// ImageUtils. The file is then deleted before the upload, since the bitmap is
					// already in memory.
					Bitmap signature = ImageUtils.getBitmapFromFilePath(this, signatureTmpFile);
					signature = ImageUtils.scaleDownBitmap(PacJobDetailActivity.this, signature, 90);
					signatureTmpFile.delete();

					if(signature != null) {
						// For multi-destination jobs not in WAIT_CONFIRM, the signature belongs to
						// the zone in "PACJOB_ZONE" and is skipped if that zone is empty.
						// Otherwise it is uploaded for the whole job. Both paths report to
						// onUploadSignatureSuccess.
						if(pacJob.isMultiDest() && pacJobStatusCode != PacJobStatusCode.WAIT_CONFIRM) {
							PacJobZone pacJobZone = Parcels.unwrap(bundle.getParcelable("PACJOB_ZONE"));
							if(BeanUtils.isNotEmpty(pacJobZone)) {
								UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(this, pacJob, pacJobZone, signature, onUploadSignatureSuccess);
								uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}else {
							UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(this, pacJob, signature, onUploadSignatureSuccess);
							uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				}catch (Exception e) {
					// Failures are logged to Crashlytics and shown to the user in an alert.
					e.printStackTrace();
					Crashlytics.logException(e);
					DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), e.getMessage());
				}
			}
		}
	}

	/******************************
	 * 		INNER CLASS 		  *
	 ******************************/
	private View.OnClickListener onClickTel = new OnOneClickListener() {
		// Reads the field at click time, so the number dialled is the one of the latest rendered
		// job. After confirmation it hands a tel: URI to ACTION_VIEW.
		@Override
		public void onOneClick(View v) {
			if(BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getContactTel())) {
				String confirmText = String.format(getString(R.string.confirm_phone_call), pacJob.getContactTel());
				DialogUtils.showConfirmDialog(PacJobDetailActivity.this, confirmText, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("tel:" + pacJob.getContactTel()));
						startActivity(intent);
					}
				}, new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getString(R.string.confirm), getString(R.string.cancel));
			}
		}
	};

	/**
	 * Fetches the stored signature image path for a job and signature type. The server base
	 * address is prepended, and the image is shown in a ViewImageDialog.
	 */
	private class OnClickSignatureTimeListeners extends OnOneClickListener {
		private SignatureType signatureType;
		private int pacId;

		public OnClickSignatureTimeListeners(int pacId, SignatureType signatureType) {
			this.signatureType = signatureType;
			this.pacId = pacId;
		}

		@Override
		public void onOneClick(View v) {
			DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.loading), false);
			Call<ObjectResponse> call = ApiRequester.getService().getSignaturePath(pacId, signatureType.getType());
			ApiRequester.Request(call, SignaturePath.class, new ResponseAsyncListener<SignaturePath>() {
				@Override
				public void OnSuccess(SignaturePath response) {
					DialogUtils.dismissProgressDialog();
					// A null reply or an empty path shows a retry error instead of an empty image.
					if(BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getPath())) {
						String path = response.getPath();
						path = HttpManager.getInstance().getServer() + path;
						ViewImageDialog viewImageDialog = new ViewImageDialog(PacJobDetailActivity.this, path);
						viewImageDialog.show();
					}else {
						DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_get_image_please_try_again));
					}
				}

				@Override
				public void OnError(String message) {
					DialogUtils.dismissProgressDialog();
					DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
				}

				@Override
				public void OnFailure(String message, Throwable t) {
					DialogUtils.dismissProgressDialog();
					DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
				}
			});
		}
	}

	/**
	 * Opens the attachment slider at one thumbnail. The slider receives the combined
	 * NORMAL-then-RETURN_DOC list, the index into that list, a type filter and the job status
	 * name.
	 */
	private class OnClickPacJobAttachListener extends OnOneClickListener {
		private List<PacJobAttach> pacJobAttachList = new ArrayList<>();
		private int position = 0;
		private PacJobAttachType attachType;

		private PacJobAttachSliderDialogFragment.OnDeletePacJobAttachListener onDeletePacJobAttachListener = new PacJobAttachSliderDialogFragment.OnDeletePacJobAttachListener() {
			@Override
			public void onDeleted(PacJob pacJob) {
				// A deletion made inside the slider hands back the job, and only its attachment
				// list is applied to this screen.
				updatePacJobAttachList(pacJob.getPacjobAttach());
			}
		};

		public OnClickPacJobAttachListener(List<PacJobAttach> pacJobAttachList, int position, PacJobAttachType attachType) {
			this.pacJobAttachList = pacJobAttachList;
			this.position = position;
			this.attachType = attachType;
		}

		@Override
		public void onOneClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("PACJOB_ATTACH_LIST", Parcels.wrap(pacJobAttachList));
			bundle.putInt("PACJOB_ATTACH_POSITION", position);
			// A null attachment type falls back to the NORMAL filter value.
			bundle.putInt("PACJOB_ATTACH_TYPE_FILTER", attachType != null ? attachType.getValue() : PacJobAttachType.NORMAL.getValue());
			// name() needs a non-null status. displayData assigns the status before it adds any
			// thumbnail that carries this listener.
			bundle.putString("PACJOB_STATUS_CODE", PacJobDetailActivity.this.pacJobStatusCode.name());
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			PacJobAttachSliderDialogFragment newFragment = PacJobAttachSliderDialogFragment.newInstance();
			newFragment.setArguments(bundle);
			newFragment.setOnDeletePacJobAttachListener(onDeletePacJobAttachListener);
			newFragment.show(ft, "PACJOB_ATTACH_SLIDER");
		}
	}

	/**
	 * Long-press menu for one thumbnail. It is built once when the thumbnail is created, so the
	 * options reflect the role and status at that render.
	 */
	private class OnLongClickJobAttachListener implements View.OnLongClickListener {
		private PacJobAttach pacJobAttach;
		private ImageView imageView;
		List<String> items = new ArrayList<>();
		private AlertDialog choiceDialog;

		private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				// Position 0 is always save; position 1 exists only when delete was added in the
				// constructor.
				dialog.dismiss();
				switch (pos) {
					case 0:
						if(BeanUtils.isNotEmpty(pacJobAttach) && BeanUtils.isNotEmpty(imageView)) {
							try {
								// An attachment whose thumbnail failed to load is refused with a
								// toast rather than saving the error icon.
								if(BeanUtils.isNotEmpty(photoErrorId.get(pacJobAttach.getAttachId())) && photoErrorId.get(pacJobAttach.getAttachId())){
									AppUtils.showToast(PacJobDetailActivity.this, getString(R.string.error_cannot_save_picture_please_try_again));
								}else {
									// This assumes the view holds a BitmapDrawable. If the cast
									// fails, the catch below shows the same cannot-save toast.
									Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
									DataUtils.downloadPhoto(PacJobDetailActivity.this, bitmap,
										Bitmap.CompressFormat.JPEG, new ImageUtils.OnImageGeneratedListeners() {
											@Override
											public void onImageGenerated(String dest) {
												AppUtils.showToast(PacJobDetailActivity.this, getString(R.string.info_picture_saved));
											}
										});

								}
							}catch (Exception e) {
								e.printStackTrace();
								AppUtils.showToast(PacJobDetailActivity.this, getString(R.string.error_cannot_save_picture_please_try_again));
							}
						}
						break;
					case 1:
						if(BeanUtils.isNotEmpty(pacJobAttach)) {
							DialogUtils.showConfirmDialog(PacJobDetailActivity.this,
								getString(R.string.confirm_delete_photo), new DialogUtils.OnOneClickListener() {
									@Override
									public void onOneClick(DialogInterface dialog, int which) {
										DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.deleting), false);
										// Deletes by the attachment's own job id and attachment
										// id. Only the attachment list of the returned job is
										// applied, through updatePacJobAttachList.
										Call<ObjectResponse> req = ApiRequester.getService().deletePacJobPhoto(pacJobAttach.getPacId(), pacJobAttach.getAttachId());
										ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
											@Override
											public void OnSuccess(PacJob pacJob) {
												DialogUtils.dismissProgressDialog();
												try {
													updatePacJobAttachList(pacJob.getPacjobAttach());
												}catch (Exception e) {
													e.printStackTrace();
													DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), e.getMessage());
												}

											}

											@Override
											public void OnError(String message) {
												DialogUtils.dismissProgressDialog();
												DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
											}

											@Override
											public void OnFailure(String message, Throwable t) {
												DialogUtils.dismissProgressDialog();
												DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
											}
										});
									}
								}, new DialogUtils.OnOneClickListener() {
									@Override
									public void onOneClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}, getString(R.string.confirm), getString(R.string.cancel)
							);
						}
						break;
				}
			}
		};

		public OnLongClickJobAttachListener(PacJobAttach pacJobAttach, ImageView imageView) {
			this.pacJobAttach = pacJobAttach;
			this.imageView = imageView;

			// Save is always offered. Delete is added only for drivers or shipping users while a
			// status is known and it is not FINISHED, CLOSED or CANCELLED.
			items.add(getString(R.string.title_save_picture));
			if((UserManager.getInstance().isDriver() || userManager.isShipping()) && BeanUtils.isNotNull(pacJobStatusCode) &&
				pacJobStatusCode != PacJobStatusCode.FINISHED && pacJobStatusCode != PacJobStatusCode.CLOSED && pacJobStatusCode != PacJobStatusCode.CANCELLED) {
				items.add(getString(R.string.delete));
			}

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PacJobDetailActivity.this, R.style.AppAlertDialog);
			// The adapter's item order is what fixes the positions 0 and 1 handled in
			// onItemClickListener.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(PacJobDetailActivity.this, android.R.layout.simple_list_item_1, items);
			dialogBuilder.setAdapter(adapter, onItemClickListener);
			choiceDialog = dialogBuilder.create();
		}

		/**
		 * Returning true reports the long press as consumed, so no click follows it.
		 */
		@Override
		public boolean onLongClick(View v) {
			choiceDialog.show();
			return true;
		}
	}

	/**
	 * Normal photos: the camera path uses cameraManager's default request, and the gallery path
	 * uses request 91. Both codes must stay in step with onActivityResult.
	 */
	private PhotoChoiceDialog.Listeners onSelectPhotoFromTake = new PhotoChoiceDialog.Listeners() {
		@Override
		public void onSelectTakePhoto() {
			cameraManager.takePhoto();
		}

		@Override
		public void onSelectPickGallery() {
			// The picker is limited to images, and read permission on the returned Uri is
			// requested so its file path can be resolved.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, 91);
		}
	};

	/**
	 * Return-document photos use request 92 for the camera and 90 for the gallery;
	 * onActivityResult maps both to RETURN_DOC.
	 */
	private PhotoChoiceDialog.Listeners onSelectReturnDocPhotoFromTake = new PhotoChoiceDialog.Listeners() {
		@Override
		public void onSelectTakePhoto() {
			cameraManager.takePhoto(92);
		}

		@Override
		public void onSelectPickGallery() {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, 90);
		}
	};

	private OnOneClickListener onClickAddPhoto = new OnOneClickListener() {
		@Override public void onOneClick(View v) {
			PhotoChoiceDialog photoChoiceDialog = new PhotoChoiceDialog(PacJobDetailActivity.this, onSelectPhotoFromTake);
			photoChoiceDialog.show();
		}
	};

	private OnOneClickListener onClickAddPhotoReturnDoc = new OnOneClickListener() {
		@Override
		public void onOneClick(View v) {
			PhotoChoiceDialog photoChoiceDialog = new PhotoChoiceDialog(PacJobDetailActivity.this, onSelectReturnDocPhotoFromTake);
			photoChoiceDialog.show();
		}
	};

	private OnOneClickListener onClickMenuBackListeners = new OnOneClickListener() {
		@Override public void onOneClick(View v) {
			// Routed through onBackPressed so the toolbar button returns the same result as the
			// system back key.
			onBackPressed();
		}
	};

	private OnOneClickListener onClickMenuRefreshListeners = new OnOneClickListener() {
		@Override public void onOneClick(View v) {
			// The loading dialog shown here is dismissed by loadPacJob's callbacks.
			DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.loading), false);
			loadPacJob();
		}
	};

	private OnOneClickListener onClickMenuViewDocListeners = new OnOneClickListener() {
		@Override public void onOneClick(View v) {
			try {
				DialogUtils.showProgressDialog(PacJobDetailActivity.this, null, getString(R.string.loading), false);
				// Two chained requests. The first asks for the form to use, passing 1 for
				// multi-destination jobs and 0 otherwise; the second fetches the document file
				// path for that form.
				Call<ObjectResponse> call = ApiRequester.getService().getViewJob(pacJob.getPacId(), pacJob.isMultiDest() ? 1 : 0);
				ApiRequester.Request(call, String.class, new ResponseAsyncListener<String>() {
					@Override public void OnSuccess(String form) {
						if(!TextUtils.isEmpty(form)) {
							Call<ObjectResponse> call = ApiRequester.getService().getPacJobDoc(form, pacJob.getPacId(), "F", true);
							ApiRequester.Request(call, String.class, new ResponseAsyncListener<String>() {
								@Override public void OnSuccess(String filePath) {
									DialogUtils.dismissProgressDialog();
									if(!TextUtils.isEmpty(filePath)) {
										// The file path is appended to the server's file source
										// path, and the resulting URL opens in
										// RemotePDFViewerActivity under the job title.
										String url = HttpManager.getInstance().getFileSrcPath() + filePath;
										AppUtils.logI("OPENNING PDF => " + url);

										//open by internal app
										Bundle bundle = new Bundle();
										bundle.putString("RemotePDFViewerActivity.BUNDLE_KEY_URL", url);
										bundle.putString("RemotePDFViewerActivity.BUNDLE_KEY_TITLE", getString(R.string.title_pac_job));
										AppUtils.startNewActivity(PacJobDetailActivity.this, RemotePDFViewerActivity.class, bundle);
									}else {
										DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error),
											getString(R.string.error_cannot_download_document_please_try_again));
									}
								}

								@Override public void OnError(String message) {
									DialogUtils.dismissProgressDialog();
									DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
								}

								@Override public void OnFailure(String message, Throwable t) {
									DialogUtils.dismissProgressDialog();
									DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
								}
							});
						}else {
							// An empty form name ends the chain here with a cannot-download error,
							// and the dialog is dismissed on every terminal branch.
							DialogUtils.dismissProgressDialog();
							DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), getString(R.string.error_cannot_download_document_please_try_again));
						}
					}

					@Override public void OnError(String message) {
						DialogUtils.dismissProgressDialog();
						DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
					}

					@Override public void OnFailure(String message, Throwable t) {
						DialogUtils.dismissProgressDialog();
						DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), message);
					}
				});
			}catch (Exception e) {
				e.printStackTrace();
				AppUtils.showToast(getApplicationContext(), e.getMessage());
			}
		}
	};

	/**
	 * Given to PacJobButtonManager. A non-null job replaces the field and is rendered; displayData
	 * recomputes the status itself.
	 */
	private OnPacJobDataChangedListener onPacJobDataChangedListener = new OnPacJobDataChangedListener() {
		@Override
		public void onPacJobChanged(PacJob newPacJob) {
			if(newPacJob != null) {
				pacJob = newPacJob;
				displayData(pacJob);
			}
		}
	};

	/**
	 * Used by the zone menu, the LocationAdapter and activity results. It sets the status from the
	 * new job before rendering it.
	 */
	private OnPacJobDataChangedListener onPacJobDataChangedAndDisplayListener = new OnPacJobDataChangedListener() {
		@Override
		public void onPacJobChanged(PacJob newPacJob) {
			if(BeanUtils.isNotNull(newPacJob)) {
				pacJobStatusCode = DataUtils.getPacJobStatusCode(newPacJob);
				displayData(newPacJob);
			}
		}
	};

	private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess = new PacJobButtonManager.OnUploadSignatureSuccess() {
		@Override
		public void uploadSuccess(final PacJob pacJob, final PacJobZone pacJobZone) {
			if(BeanUtils.isNotNull(pacJob)) {
				// The status from before the upload is kept, because the follow-up steps depend on
				// which stage the signature completed.
				final PacJobStatusCode lastPacJobStatusCode = pacJobStatusCode;
				pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

				// After a signature in WAIT_RECEIVE or WAIT_SHIPPING, with the "SATISFACTION"
				// option enabled, a rating dialog appears. For example, in WAIT_SHIPPING: rate,
				// save, replace the stored value, then ask for the receiver name. In WAIT_RECEIVE
				// the flow stops after saving the rating.
				if((lastPacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE || lastPacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) &&
					DataUtils.checkPacJobOptionEnabled(PacJobDetailActivity.this.pacJob, "SATISFACTION")) {
					final PacJobOption pacJobOptionSatisfaction = DataUtils.getPacjobOptionByConfigKey(PacJobDetailActivity.this.pacJob, "SATISFACTION");
					if(pacJobOptionSatisfaction != null) {
						RatingDialog ratingDialog = new RatingDialog(PacJobDetailActivity.this, new RatingDialog.OnRatingConfirmed() {
							@Override
							public void onConfirm(final AlertDialog dialog, int rating) {
								SavePacJobSatisfactionRatingAsyncTask savePacJobSatisfactionRatingAsyncTask =
									new SavePacJobSatisfactionRatingAsyncTask(PacJobDetailActivity.this, pacJob, pacJobZone, pacJobOptionSatisfaction, rating,
										new SavePacJobSatisfactionRatingAsyncTask.OnSatisfactionRatingSaved() {
											@Override
											public void onSaved(PacJobOptionValue pacJobOptionValue) {
												DialogUtils.dismissProgressDialog();
												dialog.dismiss();

												// The option value matching the option id, job id
												// and zone id is removed, then the saved value is
												// appended. The list keeps one value per option and
												// zone.
												if(PacJobDetailActivity.this.pacJob.getPacjobOptionValueList() != null) {
													for(int i = 0; i < PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().size(); i++) {
														PacJobOptionValue existPacJobOptionValue = pacJob.getPacjobOptionValueList().get(i);
														if(pacJobOptionSatisfaction.getId() == existPacJobOptionValue.getOptionId() &&
															pacJobOptionSatisfaction.getPacId() == existPacJobOptionValue.getPacId() &&
															pacJobOptionValue.getZoneId() == existPacJobOptionValue.getZoneId()) {
															PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().remove(i);
															break;
														}
													}
													PacJobDetailActivity.this.pacJob.getPacjobOptionValueList().add(pacJobOptionValue);
												}

												if(lastPacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
													inputReceiverName(pacJob.getPacId(), pacJobZone.getZoneId());
												}
											}
										});
								savePacJobSatisfactionRatingAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							}
						});
						ratingDialog.show();
					}else if(lastPacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
						inputReceiverName(pacJob.getPacId(), pacJobZone.getZoneId());
					}
				}else if(lastPacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
					inputReceiverName(pacJob.getPacId(), pacJobZone.getZoneId());
				}
				// The returned job is rendered at once, before the rating or name dialogs are
				// answered.
				displayData(pacJob);
			}else {
				DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), getString(R.string.alert_please_try_again));
			}
		}
	};

	private ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener = new ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener() {
		@Override public void onClosed(PacJobOptionValue newPacJobOptionValue) {
			// A matching option value, with the same option id, zone id and job id, is replaced by
			// the new one. With a list holding option 5 for zone 2 and a new value for option 5
			// zone 2, the old entry is removed and the new one appended, so the size stays 1.
			if(newPacJobOptionValue != null && pacJob.getPacjobOptionValueList() != null) {
				for(int i = 0; i < pacJob.getPacjobOptionValueList().size(); i++) {
					PacJobOptionValue existPacJobOptionValue = pacJob.getPacjobOptionValueList().get(i);
					if (newPacJobOptionValue.getOptionId() == existPacJobOptionValue.getOptionId() &&
						newPacJobOptionValue.getZoneId() == existPacJobOptionValue.getZoneId() &&
						newPacJobOptionValue.getPacId() == existPacJobOptionValue.getPacId()) {
						pacJob.getPacjobOptionValueList().remove(i);
						break;
					}
				}
				pacJob.getPacjobOptionValueList().add(newPacJobOptionValue);
			}

			// The job is re-rendered even when no new option value arrived.
			displayData(pacJob);
		}
	};

    /**
     * Opens the map application at a location string; it is used for both the vehicle's last
     * position and its last-address lat/lng.
     */
    class OnClickGotoVehicleLocation extends OnOneClickListener {
        String location;
        public OnClickGotoVehicleLocation(String location) {
            this.location = location;
        }

        @Override
        public void onOneClick(View v) {
			GoogleMapManager.launchGoogleMapAppWithLocation(PacJobDetailActivity.this, location);
        }
    }

	private PacJobButtonManager.OnCheckedInSuccess onCheckedInSuccess = new PacJobButtonManager.OnCheckedInSuccess() {
		@Override public void checkedIn(PacJob pacJob) {
			if(BeanUtils.isNotNull(pacJob)) {
				// A non-null checked-in job sets the status and is rendered; a null one is
				// ignored.
				PacJobDetailActivity.this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
				displayData(pacJob);
			}
		}
	};

	private PacJobButtonManager.OnJobClosedSuccess onJobClosedSuccess = new PacJobButtonManager.OnJobClosedSuccess() {
		@Override public void jobClosed(PacJob newPacJob) {
			if(BeanUtils.isNotNull(newPacJob)) {
				// A non-null job from the close action is rendered; a null one leaves the screen
				// unchanged.
				pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
				displayData(newPacJob);
			}
		}
	};

	private UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners onUploadPhotoListeners = new UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners() {
		@Override
		public void onUploadSuccess(PacJob newPacJob) {
			// The job returned after a photo upload is rendered, which rebuilds the thumbnails
			// from its attachment list.
			if(BeanUtils.isNotNull(newPacJob)) {
				pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
				displayData(newPacJob);
			}
		}

		@Override
		public void onUploadFailed(String errMsg) {
			// The upload task's error message is shown as-is in an alert.
			DialogUtils.showAlertDialog(PacJobDetailActivity.this, getString(R.string.title_error), errMsg);
		}
	};

    /**
     * Posted to a view from checkAndDisplayVehicleLastAddress, so it starts on the UI thread. The
     * request itself goes through ApiRequester.
     */
    class LoadLastAddressAsync implements Runnable {

        public LoadLastAddressAsync() {}

        @Override
        public void run() {
            try {
                // The lookup runs only when the job has a vehicle IMEI; otherwise the dash stays.
                if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getObjectIMEI())) {
                    findLastAddress();
                }
            }catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        private void findLastAddress() throws Exception {

            if(BeanUtils.isNotEmpty(pacJob) && !TextUtils.isEmpty(pacJob.getObjectIMEI())) {
                Call<ObjectResponse> call = ApiRequester.getService().getLastAddressByIMEI(pacJob.getObjectIMEI());

                ApiRequester.Request(call, VehicleLastAddress.class, new ResponseAsyncListener<VehicleLastAddress>() {
                    @Override public void OnSuccess(VehicleLastAddress response) {
                        try {
                            if(response != null && pacJob != null) {
                                // The reply is stored on the job and redisplayed with true, so an
                                // incomplete address shows the dash without posting another
                                // lookup.
                                pacJob.setVehicleLastAddress(response);
                                checkAndDisplayVehicleLastAddress(true);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }

                    // Errors and failures are ignored, leaving the dash on screen.
                    @Override public void OnError(String message) {

                    }

                    @Override public void OnFailure(String message, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * Holds the job and zone from the render that created it, and opens PacJobZoneMenuManager's
     * menu. Changes made there come back through the given listener.
     */
    class OnClickPacJobZoneMenu extends OnOneClickListener {
        private PacJob pacJob;
        private PacJobZone pacJobZone;
        private OnPacJobDataChangedListener onPacJobDataChangedListener;

        public OnClickPacJobZoneMenu(PacJob pacJob, PacJobZone pacJobZone, OnPacJobDataChangedListener onPacJobDataChangedListener) {
            this.pacJob = pacJob;
            this.pacJobZone = pacJobZone;
            this.onPacJobDataChangedListener = onPacJobDataChangedListener;
        }

        @Override
        public void onOneClick(View v) {
            PacJobZoneMenuManager pacJobZoneMenuManager = new PacJobZoneMenuManager(PacJobDetailActivity.this, pacJob, pacJobZone);
            pacJobZoneMenuManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
            pacJobZoneMenuManager.showMenuList();
        }
    }

	/**************************
	 * 		OIL FEATURE		  *
	 **************************/
	private OnOneClickListener onClickOilTicket = new OnOneClickListener() {
		@Override
		public void onOneClick(View v) {
			if(BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOilTicketList())
				&& pacJob.getPacjobOilTicketList().size() > 0) {
				// With more than one ticket the user first picks one from a list. With exactly
				// one, its detail dialog opens directly.
				if(pacJob.getPacjobOilTicketList().size() > 1) {
					OilTicketListDialog oilTicketListDialog = new OilTicketListDialog(PacJobDetailActivity.this, pacJob, new OilTicketListDialog.OnOilTicketSelected() {
						@Override
						public void onSelected(PacJob pacJob, PacJobOilTicket pacJobOilTicket) {
							OilTicketDetailDialog oilTicketDetailDialog = new OilTicketDetailDialog(PacJobDetailActivity.this, pacJob, pacJobOilTicket);
							// Each detail dialog reports uploaded signatures to
							// onOilTicketSignatureUploaded so the local ticket list stays current.
							oilTicketDetailDialog.setSignatureUploadedListener(onOilTicketSignatureUploaded);
							oilTicketDetailDialog.show();
						}
					});
					oilTicketListDialog.show();
				}else {
					PacJobOilTicket pacJobOilTicket = pacJob.getPacjobOilTicketList().get(0);
					OilTicketDetailDialog oilTicketDetailDialog = new OilTicketDetailDialog(PacJobDetailActivity.this, pacJob, pacJobOilTicket);
					oilTicketDetailDialog.setSignatureUploadedListener(onOilTicketSignatureUploaded);
					oilTicketDetailDialog.show();
				}
			}
		}
	};

	private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded onOilTicketSignatureUploaded = new UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded() {
		@Override
		public void uploadSuccess(PacJobOilTicket newPacJobOilTicket) {
			if(BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOilTicketList())
				&& pacJob.getPacjobOilTicketList().size() > 0) {
				// The ticket with the same id is replaced in place. A reply whose id matches none
				// is ignored, and no re-render follows.
				for(int i = 0; i < pacJob.getPacjobOilTicketList().size(); i++) {
					PacJobOilTicket existOilTicket = pacJob.getPacjobOilTicketList().get(i);
					if(existOilTicket.getTicketId() == newPacJobOilTicket.getTicketId()) {
						pacJob.getPacjobOilTicketList().set(i, newPacJobOilTicket);
						break;
					}
				}
			}
		}
	};
}
