/*
 * Shows the products of one line-haul job as a checkable table, so the user can mark each one as
 * checked for loading onto the car or for receiving, and then sends those marks to the server. The
 * job's status decides which of the two it is. The job arrives as a parcel in the intent: onCreate
 * unwraps it and derives its status, and onPostCreate binds the views and fills them. The
 * spinner's first selection then sorts the list and builds the table body. Ticking a row or the
 * select-all box goes through updateCheckedProduct, which writes a scan time and the current user
 * into the shared product list and flags the product as newly checked; saving posts the list and
 * hands the server's copy back to the caller.
 */
package dev.ttx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.LineHaulProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.manager.LineHaulProductSortManager;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;

import org.parceler.Parcels;

import retrofit2.Call;

public class LineHaulProductCheckListActivity extends InitialActivity {
	/**
	 * The job being checked; every check action edits its product list in place, and a successful
	 * save replaces it with the server's copy.
	 */
	private PacJobLineHaul lineHaul;
	/**
	 * Derived once in onCreate and chooses which pair of scan fields, pickup or receive, the check
	 * actions write; stays null when no job was passed, and displayData and checkHasCheckedProduct
	 * return early in that case.
	 */
	private LineHaulStatusCode lineHaulStatusCode;

	private TextView titleCheckType;
	private TextView lhDocNo, lhHubName, lhProductTotal;
	private LinearLayout productSortByContainer;
	private Spinner spnProductSortBy;
	/**
	 * Last chosen sort order, also stored in productTableExtraData so each new body adapter
	 * receives it.
	 */
	private LineHaulProductSortManager.SortBy sortBy;
	private ArrayAdapter spnProductSortByAdapter;
	private CheckBox chkSelectAllProduct;
	private TableView lhProductListTable;
	/**
	 * Options handed to every body adapter instance: the two display flags set in initInstance
	 * plus the current sort order.
	 */
	private Bundle productTableExtraData;
	private LineHaulProductDetailBodyTableAdapter productDetailBodyTableAdapter;
	private CommonHeaderTableAdapter productHeaderTableAdapter;
	/**
	 * Spinner index, seeded from the intent's PRODUCT_TABLE_SORT_BY int extra (default 0) and
	 * updated on each selection.
	 */
	private int currentProductPosition;
	private Button btnAction, btnBack;
	private Vibrator vibrator;
	private MediaPlayer soundPeep, soundError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_haul_product_check_list);

		lineHaul = Parcels.unwrap(getIntent().getParcelableExtra("LINE_HAUL"));

		if (lineHaul != null) {
			lineHaulStatusCode = DataUtils.getLineHalStatusCode(lineHaul);
		}
		// If the extra is missing, the default of 0 selects the spinner's first sort option in
		// displayData.
		currentProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);

	}

	@Override protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// initInstance must run before displayData, because the spinner selection made there fills
		// lhProductListTable, which setupProductListTable looks up.
		initInstance();
		displayData();
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initInstance() {
		titleCheckType = findViewById(R.id.titleCheckType);
		lhDocNo = findViewById(R.id.lhDocNo);

		lhHubName = findViewById(R.id.lhHubName);
		lhProductTotal = findViewById(R.id.lhProductTotal);
		productSortByContainer = findViewById(R.id.productSortByContainer);
		spnProductSortBy = findViewById(R.id.spnProductSortBy);
		chkSelectAllProduct = findViewById(R.id.chkSelectAllProduct);
		// Every toggle of this box starts a CheckedAllProductAsyncTask that applies the new state
		// to the whole list.
		chkSelectAllProduct.setOnCheckedChangeListener(onCheckedSelectAll);

		btnAction = findViewById(R.id.btnAction);
		btnBack = findViewById(R.id.btnBack);

		// Buttons click
		btnAction.setOnClickListener(onCLickSave);
		btnBack.setText(getString(R.string.cancel));
		// Cancel reuses onBackPressed, so the same confirm-and-revert path applies to both exits.
		btnBack.setOnClickListener(new OnOneClickListener() {
			@Override public void onOneClick(View v) {
				onBackPressed();
			}
		});

		/*lhProductListTable*/
		productTableExtraData = new Bundle();
		// By their keys, these flags ask the body adapter to hide the scan column and show the
		// check column.
		productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
		productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", true);

		setupProductListTable();

	}

	/**
	 * Builds a body adapter only to obtain its header adapter and column count; the table body
	 * itself is attached later by displayProductTableData or the select-all task.
	 */
	private void setupProductListTable() {
		lhProductListTable = findViewById(R.id.lhProductListTable);

		// The table setup is skipped when the layout has no such view.
		if (lhProductListTable != null) {
			productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
			productDetailBodyTableAdapter.setListener(productDetailBodyTableAdapterListener);

			productHeaderTableAdapter = productDetailBodyTableAdapter.getHeaderTableAdapter();
			TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(productHeaderTableAdapter.getHeaderColumnCount());
			// Relative column widths by index; for example column 1 gets 8 parts against 1 part
			// for column 0.
			columnWeightModel.setColumnWeight(0, 1);
			columnWeightModel.setColumnWeight(1, 8);
			columnWeightModel.setColumnWeight(2, 5);
			columnWeightModel.setColumnWeight(3, 3);
			columnWeightModel.setColumnWeight(4, 6);
			columnWeightModel.setColumnWeight(5, 2);

			lhProductListTable.setWeightSum(26);

			lhProductListTable.setColumnCount(productHeaderTableAdapter.getHeaderColumnCount());
			lhProductListTable.setDividerPadding(1);

			lhProductListTable.setColumnModel(columnWeightModel);

			lhProductListTable.setHeaderAdapter(productHeaderTableAdapter);
			lhProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
		}
	}

	/**
	 * Rebuilds the adapter from the already-sorted list, so rows follow the new order and sort
	 * option, and re-attaches the row listener to the new instance.
	 */
	private void displayProductTableData() {
		productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(this, lineHaul, productTableExtraData);
		productDetailBodyTableAdapter.setListener(productDetailBodyTableAdapterListener);
		lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);
	}

	private void displayData() {
		if (lineHaul != null) {
			// Any other status leaves the title text as the layout sets it.
			switch (lineHaulStatusCode) {
				case WAIT_PICKUP_CHECK:
					titleCheckType.setText(R.string.title_check_pick_up_to_car);
					break;
				case WAIT_RECEIVE_CHECK:
					titleCheckType.setText(R.string.title_check_receive);
					break;
			}

			// A dash stands in for an empty document number, hub name or product list.
			lhDocNo.setText(!TextUtils.isEmpty(lineHaul.getDocNo()) ? lineHaul.getDocNo() : "-");
			lhHubName.setText(!TextUtils.isEmpty(lineHaul.getHubName()) ? lineHaul.getHubName() : "-");
			lhProductTotal.setText(!BeanUtils.isEmpty(lineHaul.getPacJobLineHaulProductList()) ? Integer.toString(lineHaul.getPacJobLineHaulProductList().size()) : "-");


			if (spnProductSortBy != null) {
				// The spinner's options come from PacJobProductSortManager, but positions are
				// mapped back through LineHaulProductSortManager, so both must list their options
				// in the same order.
				spnProductSortByAdapter = PacJobProductSortManager.getSortTextListAdapter(this);
				spnProductSortBy.setAdapter(spnProductSortByAdapter);
				spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
				// Setting the selection makes the spinner report it to onSelectedProductSortBy,
				// which does the first sort and the first fill of the table body.
				spnProductSortBy.setSelection(currentProductPosition);
			}

			// When every product already counts as scanned, the save button is hidden and only
			// cancel remains.
			if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
				btnAction.setVisibility(View.GONE);
			}

		}
	}


	/**
	 * Sorts the job's own list in place, so the saved list and the one returned to the caller
	 * follow the chosen order as well.
	 */
	AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
			currentProductPosition = position;

			if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null) {

				sortBy = LineHaulProductSortManager.getPacJobLineHaulProductSortByFromSelectedPosition(position);

				LineHaulProductSortManager.LineHaulProductListSortComparator comparator = new LineHaulProductSortManager.LineHaulProductListSortComparator(sortBy);
				Collections.sort(lineHaul.getPacJobLineHaulProductList(), comparator);

				productTableExtraData.putSerializable("PRODUCT_TABLE_SORT_BY", sortBy);
				displayProductTableData();

			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * With new checks present, confirming clears them and returns the job with result -1, the
	 * value of Activity.RESULT_OK, while declining just closes the dialog; without new checks the
	 * screen finishes without setting a result.
	 */
	@Override
	public void onBackPressed() {
		if (checkHasCheckedProduct()) {
			DialogUtils.showConfirmDialog(this, getString(R.string.confirm_has_some_product_checked), new DialogUtils.OnOneClickListener() {
				@Override
				public void onOneClick(DialogInterface dialog, int which) {
					revertNewChecked();
					Intent intent = new Intent();
					intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));
					AppUtils.finishActivityWithResult(LineHaulProductCheckListActivity.this, intent, -1);
				}
			}, new DialogUtils.OnOneClickListener() {
				@Override
				public void onOneClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, getString(R.string.confirm), getString(R.string.cancel));
		} else {
			finish();
		}
	}

	/**
	 * Clears only products flagged as new by this screen. For example, with one product scanned
	 * before opening and two ticked here, only the two ticked ones lose their scan time and user.
	 */
	private void revertNewChecked() {
		if (lineHaul.getPacJobLineHaulProductList() != null) {
			for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
				PacJobLineHaulProduct product = lineHaul.getPacJobLineHaulProductList().get(i);
				if (product != null && product.isNewChecked()) {
					switch (lineHaulStatusCode) {
						case WAIT_PICKUP_CHECK:
							lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanTime(null);
							lineHaul.getPacJobLineHaulProductList().get(i).setProductPickupScanBy(null);
							break;
						case WAIT_RECEIVE_CHECK:
							lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanTime(null);
							lineHaul.getPacJobLineHaulProductList().get(i).setProductReceiveScanBy(null);
							break;
					}
					lineHaul.getPacJobLineHaulProductList().get(i).setNewChecked(false);
				}
			}
		}
	}

	/**
	 * Returns false for a missing job or list, and stops at the first product flagged as new.
	 */
	private boolean checkHasCheckedProduct() {
		boolean hasChecked = false;
		if (lineHaul == null || lineHaul.getPacJobLineHaulProductList() == null) {
			return false;
		}
		for (PacJobLineHaulProduct product : lineHaul.getPacJobLineHaulProductList()) {
			if (product.isNewChecked()) {
				hasChecked = true;
				break;
			}
		}
		return hasChecked;
	}

	private CompoundButton.OnCheckedChangeListener onCheckedSelectAll = new CompoundButton.OnCheckedChangeListener() {
		@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckedAllProductAsyncTask task = new CheckedAllProductAsyncTask(isChecked);
			task.execute();
		}
	};

	/**
	 * Applies select-all off the UI thread. Checking marks only products DataUtils does not yet
	 * count as scanned; unchecking clears only products newly checked here, so earlier saved scans
	 * survive. For example, with five products of which two were scanned before, checking all
	 * touches three.
	 */
	private class CheckedAllProductAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
		private boolean isChecked;

		public CheckedAllProductAsyncTask(boolean isChecked) {
			this.isChecked = isChecked;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is non-cancelable and stays up until onPostExecute attaches the
			// new adapter.
			DialogUtils.showProgressDialog(LineHaulProductCheckListActivity.this, null, getString(R.string.title_processing), false);
			super.onPreExecute();
		}

		@Override protected Boolean doInBackground(Void... voids) {

			if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null && lineHaul.getPacJobLineHaulProductList().size() > 0) {
				for (int i = 0; i < lineHaul.getPacJobLineHaulProductList().size(); i++) {
					if (lineHaul.getPacJobLineHaulProductList().get(i) != null &&
							(isChecked && !DataUtils.isLineHaulProductScanned(lineHaul, lineHaul.getPacJobLineHaulProductList().get(i))
									|| (!isChecked && lineHaul.getPacJobLineHaulProductList().get(i).isNewChecked()))) {
						updateCheckedProduct(i, isChecked);

					}
				}

				// A fresh adapter shows the updated checkboxes; it is stored in the field here and
				// attached to the table in onPostExecute.
				productDetailBodyTableAdapter = new LineHaulProductDetailBodyTableAdapter(LineHaulProductCheckListActivity.this, lineHaul, productTableExtraData);
				productDetailBodyTableAdapter.setListener(productDetailBodyTableAdapterListener);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Attaches the adapter and closes the dialog through a post on the table's queue,
			// after the table's pending UI work.
			lhProductListTable.post(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lhProductListTable.setDataAdapter(productDetailBodyTableAdapter);
							DialogUtils.dismissProgressDialog();
						}
					});
				}
			});
			super.onPostExecute(result);
		}
	}

	/**
	 * Row checkbox taps; the index refers to the same sorted list the adapter was built from, so
	 * it addresses the same product.
	 */
	private LineHaulProductDetailBodyTableAdapter.Listener productDetailBodyTableAdapterListener = new LineHaulProductDetailBodyTableAdapter.Listener() {
		@Override public void onProductCheck(int index, PacJobLineHaulProduct pacJobLineHaulProduct, boolean isChecked) {
			if (lineHaul != null) {
				updateCheckedProduct(index, isChecked);
			}
		}
	};

	/**
	 * Checking records the current time and user in the fields for the current status, unchecking
	 * nulls them, and the new-checked flag follows isChecked. For any other status only the flag
	 * changes. idx must lie within the list, because get(idx) runs before the emptiness test.
	 */
	private void updateCheckedProduct(int idx, boolean isChecked) {
		if (lineHaul != null && lineHaul.getPacJobLineHaulProductList() != null && BeanUtils.isNotEmpty(lineHaul.getPacJobLineHaulProductList().get(idx))) {
			switch (lineHaulStatusCode) {
				case WAIT_PICKUP_CHECK:
					if (isChecked) {
						lineHaul.getPacJobLineHaulProductList().get(idx).setProductPickupScanTime(new Date());
						lineHaul.getPacJobLineHaulProductList().get(idx).setProductPickupScanBy(UserManager.getInstance().getUser());
					} else {
						lineHaul.getPacJobLineHaulProductList().get(idx).setProductPickupScanTime(null);
						lineHaul.getPacJobLineHaulProductList().get(idx).setProductPickupScanBy(null);
					}
					break;
				case WAIT_RECEIVE_CHECK:
					if (isChecked) {
						lineHaul.getPacJobLineHaulProductList().get(idx).setProductReceiveScanTime(new Date());
						lineHaul.getPacJobLineHaulProductList().get(idx).setProductReceiveScanBy(UserManager.getInstance().getUser());
					} else {
						lineHaul.getPacJobLineHaulProductList().get(idx).setProductReceiveScanTime(null);
						lineHaul.getPacJobLineHaulProductList().get(idx).setProductReceiveScanBy(null);
					}
					break;
			}

			lineHaul.getPacJobLineHaulProductList().get(idx).setNewChecked(isChecked);
		}
	}

	/**
	 * When some products are still unchecked, the user is asked to confirm before a partial save.
	 */
	private OnOneClickListener onCLickSave = new OnOneClickListener() {
		@Override public void onOneClick(View v) {
			if (DataUtils.isAllLineHaulProductScanned(lineHaul)) {
				saveCheckedProduct();
			} else {
				DialogUtils.showConfirmDialog(LineHaulProductCheckListActivity.this, getString(R.string.confirm_has_some_product_not_check), new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveCheckedProduct();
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
	 * The list is sent as JSON built for the same scanType. Success finishes the screen with
	 * RESULT_OK and the server's job once the alert is acknowledged.
	 */
	private void saveCheckedProduct() {
		int scanType = -1;

		// Any other status leaves scanType at -1.
		switch (lineHaulStatusCode) {
			case WAIT_PICKUP_CHECK:
				scanType = 1; // ยิงขึ้นรถ
				break;
			case WAIT_RECEIVE_CHECK:
				scanType = 2; // ยิงแสกนรับ
				break;
		}


		DialogUtils.showProgressDialog(this, null, getString(R.string.saving), false);
		Call<ObjectResponse> req = ApiRequester.getService()
				.saveLineHaulProductScan(lineHaul.getId(),
						scanType, 2,
						DataUtils.generateJSONLineHaulProductFromScanOrCheck(lineHaul.getPacJobLineHaulProductList(), scanType));

		ApiRequester.Request(req, PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
			@Override public void OnSuccess(final PacJobLineHaul newPacJobLineHaul) {
				DialogUtils.dismissProgressDialog();
				// The returned job replaces the local one, so the result intent carries the
				// server's state rather than the edited list.
				lineHaul = newPacJobLineHaul;
				DialogUtils.showAlertDialog(LineHaulProductCheckListActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
					@Override
					public void onOneClick(DialogInterface dialog, int which) {

						Intent intent = new Intent();
						intent.putExtra("LINE_HAUL", Parcels.wrap(lineHaul));

						setResult(Activity.RESULT_OK, intent);
						finish();

					}
				});

			}

			// Both error paths close the progress dialog and leave the job and its new checks as
			// they were, so saving can be tried again.
			@Override public void OnError(String message) {
				DialogUtils.dismissProgressDialog();
				DialogUtils.showAlertDialog(LineHaulProductCheckListActivity.this, getString(R.string.title_error), message);
			}

			@Override public void OnFailure(String message, Throwable t) {
				DialogUtils.dismissProgressDialog();
				DialogUtils.showAlertDialog(LineHaulProductCheckListActivity.this, getString(R.string.title_error), message);
			}
		});
	}

}
