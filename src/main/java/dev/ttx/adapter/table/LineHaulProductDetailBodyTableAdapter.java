/*
 * Renders the product rows of a line-haul job as table cells, choosing the columns from flags in
 * the extras bundle and mapping each column index to a key that getCellView switches on. The
 * header titles are built in the same pass as that map, so their order matches the body columns.
 * When the list is sorted by customer or product, those cells also update shared grouping state
 * (lastSortString, lastSortStartIndex). The piece-count cell then reads that state to print the
 * row's position and its group's size, caching both in maps. The scan and check-list cells use the
 * job's status code to decide which scan time counts, and check-box changes go to an optional
 * Listener.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.manager.LineHaulProductSortManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineHaulProductDetailBodyTableAdapter extends TableDataAdapter<PacJobLineHaulProduct> {
	private LineHaulStatusCode lineHaulStatusCode;
	private PacJobLineHaul pacJobLineHaul;
	private List<PacJobLineHaulProduct> pacJobLineHaulProductList = new ArrayList<>();
	private Listener listener;

	/**
	 * Column index to column key, filled once by createHeaderTableAdapter in header order.
	 */
	private Map<Integer, String> columnMapping = new HashMap<>();
	/**
	 * Group size per group value, filled by getProductCountBySort and keyed by the exact
	 * lastSortString text.
	 */
	private Map<String, Integer> productCountMapper = new HashMap<>();
	/**
	 * Row index to 1-based position within its group, fixed after the first computation for that
	 * row.
	 */
	private Map<Integer, Integer> productOrderMapper = new HashMap<>();

	private LineHaulProductSortManager.SortBy sortBy;
	/**
	 * Value of the group that the most recently built customer or product cell belongs to; null or
	 * empty makes the group count 0.
	 */
	private String lastSortString;
	/**
	 * Row index where the current group started.
	 */
	private int lastSortStartIndex;
	private boolean isForCreation = false;

	private Activity activity;
	private LayoutInflater inflater;

	private CommonHeaderTableAdapter headerTableAdapter;

	public LineHaulProductDetailBodyTableAdapter(Activity activity,
												 PacJobLineHaul pacJobLineHaul,
												 Bundle extraData) {
		// The base adapter gets the job's product list, or an empty list when the job or its list
		// is null.
		super(activity, pacJobLineHaul != null && pacJobLineHaul.getPacJobLineHaulProductList() != null ? pacJobLineHaul.getPacJobLineHaulProductList() : new ArrayList<PacJobLineHaulProduct>());
		this.activity = activity;
		this.setPacJobLineHaul(pacJobLineHaul);

		boolean isShowScan = false;
		boolean isShowCheckList = false;
		if (extraData != null) {
			isShowScan = extraData.getBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
			isShowCheckList = extraData.getBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
			isForCreation = extraData.getBoolean("PRODUCT_TABLE_FOR_CREATION", false);
			try {
				// A missing key gives null, which means plain numbering; a value of another type
				// fails the cast and is logged, leaving sortBy null.
				sortBy = (LineHaulProductSortManager.SortBy) extraData.get("PRODUCT_TABLE_SORT_BY");
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
		// Runs after isForCreation is read from the extras, because the column set depends on it.
		this.createHeaderTableAdapter(isShowScan, isShowCheckList);

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
		// Text cells use this TextView, while SCAN and CHECK_LIST return their own views and skip
		// the size and gravity set at the end. Any exception is printed, and the TextView is
		// returned as built so far.
		TextView textView = new TextView(activity);
		try {
			PacJobLineHaulProduct pacJobLineHaulProduct = getLineHaulProductDataByIndex(rowIndex);
			if (pacJobLineHaulProduct != null) {
				String columnName = columnMapping.get(columnIndex);
				int gravity = Gravity.CENTER;
				switch (columnName) {
					case "#": {
						textView.setText(Integer.toString(rowIndex + 1));
						break;
					}
					case "PRODUCT_CUSTOMER": {
						if (!TextUtils.isEmpty(pacJobLineHaulProduct.getCustomerFirstName())
								|| !TextUtils.isEmpty(pacJobLineHaulProduct.getCustomerLastName())) {
							// Joins whichever of first and last name exist, with a space only when
							// both do.
							StringBuilder sbCustomerName = new StringBuilder();
							if (!TextUtils.isEmpty(pacJobLineHaulProduct.getCustomerFirstName())) {
								sbCustomerName.append(pacJobLineHaulProduct.getCustomerFirstName());
							}
							if (!TextUtils.isEmpty(pacJobLineHaulProduct.getCustomerLastName())) {
								if (sbCustomerName.length() > 0) {
									sbCustomerName.append(" ");
								}
								sbCustomerName.append(pacJobLineHaulProduct.getCustomerLastName());
							}
							String customerName = sbCustomerName.toString();
							// A new group starts when the name differs, ignoring case, from the
							// previous group's value. Example: rows 0 'Ann Lee', 1 'ANN LEE', 2
							// 'Bob' give group starts 0, 0, 2. This holds only when rows are built
							// in order, each before the piece-count cell of the same row.
							if (sortBy == LineHaulProductSortManager.SortBy.BY_CUSTOMER) {
								if (TextUtils.isEmpty(lastSortString)
										|| (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(customerName))) {
									lastSortString = customerName;
									lastSortStartIndex = rowIndex;
								}
							}
							textView.setText(customerName);
						} else {
							// A row without a name clears the group value and starts a group at
							// itself, so its piece count shows 1/0.
							if (sortBy == LineHaulProductSortManager.SortBy.BY_CUSTOMER) {
								lastSortString = null;
								lastSortStartIndex = rowIndex;
							}
							textView.setText("-");
						}
						break;
					}
					case "PRODUCT_NAME": {
						StringBuilder sbProductName = new StringBuilder();
						// The name falls back to '-', with brand and models each on its own line
						// when present.
						sbProductName.append(!TextUtils.isEmpty(pacJobLineHaulProduct.getProductName()) ? pacJobLineHaulProduct.getProductName() : "-");
						if (!TextUtils.isEmpty(pacJobLineHaulProduct.getProductBrand())) {
							sbProductName.append("\n");
							sbProductName.append(pacJobLineHaulProduct.getProductBrand());
						}
						if (!TextUtils.isEmpty(pacJobLineHaulProduct.getProductModels())) {
							sbProductName.append("\n");
							sbProductName.append(pacJobLineHaulProduct.getProductModels());
						}
						// Grouping uses the raw product name, not the '-' fallback or the brand
						// and model lines.
						if (sortBy == LineHaulProductSortManager.SortBy.BY_PRODUCT) {
							if (TextUtils.isEmpty(lastSortString)
									|| (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(pacJobLineHaulProduct.getProductName()))) {
								lastSortString = pacJobLineHaulProduct.getProductName();
								lastSortStartIndex = rowIndex;
							}
						}
						textView.setText(sbProductName.toString());
						break;
					}
					case "PRODUCT_BARCODE": {
						gravity = Gravity.LEFT;
						String productBarcode = !TextUtils.isEmpty(pacJobLineHaulProduct.getProductBarcode())
								? pacJobLineHaulProduct.getProductBarcode() : "-";
						textView.setText(productBarcode);
						break;
					}
					case "PRODUCT_PIECE_COUNT": {
						if (pacJobLineHaulProduct != null) {
							// Shows position/size within the current group, e.g. '2/3' for the
							// second of three adjacent rows with the same customer; unsorted or
							// barcode-sorted lists give row number over total rows.
							textView.setText(Integer.toString(this.getProductOrderBySort(rowIndex)) + "/"
									+ Integer.toString(this.getProductCountBySort()));
						}
						break;
					}
					case "SCAN": {
						boolean isScanned = false;
						ImageView scanIcon = new ImageView(activity);
						// During creation only the in-session scan flag counts. Otherwise the
						// pickup states check the pickup scan time, the receive states check the
						// receive scan time, and any other status shows the clock icon.
						if (isForCreation) {
							if (pacJobLineHaulProduct.isNewScan()) {
								isScanned = true;
							}
						} else {
							switch (lineHaulStatusCode) {
								case WAIT_PICKUP_CHECK:
								case WAIT_PICKUP_SIGNATURE: {
									if (BeanUtils.isNotEmpty(pacJobLineHaulProduct.getProductPickupScanTime())) {
										isScanned = true;
									}
									break;
								}
								case WAIT_RECEIVE_CHECK:
								case WAIT_RECEIVE_SIGNATURE: {
									if (BeanUtils.isNotEmpty(pacJobLineHaulProduct.getProductReceiveScanTime())) {
										isScanned = true;
									}
									break;
								}
							}
						}
						if (isScanned) {
							scanIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
						} else {
							scanIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
						}
						return scanIcon;
					}
					case "CHECK_LIST": {
						boolean isChecked = false;
						// Same status rule as the scan column, deciding whether the product was
						// already confirmed.
						switch (lineHaulStatusCode) {
							case WAIT_PICKUP_CHECK:
							case WAIT_PICKUP_SIGNATURE: {
								if (BeanUtils.isNotEmpty(pacJobLineHaulProduct.getProductPickupScanTime())) {
									isChecked = true;
								}
								break;
							}
							case WAIT_RECEIVE_CHECK:
							case WAIT_RECEIVE_SIGNATURE: {
								if (BeanUtils.isNotEmpty(pacJobLineHaulProduct.getProductReceiveScanTime())) {
									isChecked = true;
								}
								break;
							}
						}
						CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.view_checkbox_green, parentView, false);
						// An already confirmed product that was not checked in this session is
						// shown checked and locked. Otherwise the box reflects the new-checked
						// flag and stays editable.
						if (isChecked && !pacJobLineHaulProduct.isNewChecked()) {
							checkBox.setChecked(true);
							checkBox.setEnabled(false);
						} else {
							if (pacJobLineHaulProduct.isNewChecked()) {
								checkBox.setChecked(true);
							}
							checkBox.setEnabled(true);
							// Attached after setChecked, so the initial state set above does not
							// reach the listener.
							checkBox.setOnCheckedChangeListener(new OnProductCheckedChange(rowIndex, pacJobLineHaulProduct));
						}

						checkBox.setGravity(Gravity.LEFT);

						return checkBox;
					}
				}
				// Only text cells reach this styling.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				textView.setGravity(gravity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return textView;
	}

	public PacJobLineHaul getPacJobLineHaul() {
		return pacJobLineHaul;
	}

	/**
	 * Derives the status code from the job and takes its product list only when that list is
	 * non-null, keeping the previous list otherwise. Nothing here rebuilds the columns or notifies
	 * the table.
	 */
	public void setPacJobLineHaul(PacJobLineHaul pacJobLineHaul) {
		this.pacJobLineHaul = pacJobLineHaul;
		if (this.pacJobLineHaul != null) {
			lineHaulStatusCode = DataUtils.getLineHalStatusCode(this.pacJobLineHaul);
			if (BeanUtils.isNotNull(this.pacJobLineHaul.getPacJobLineHaulProductList())) {
				this.pacJobLineHaulProductList = this.pacJobLineHaul.getPacJobLineHaulProductList();
			}
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public PacJobLineHaulProduct getLineHaulProductDataByIndex(int idx) {
		// An index past the end of the list throws rather than returning null.
		return pacJobLineHaulProductList != null ? pacJobLineHaulProductList.get(idx) : null;
	}

	/**
	 * Cached per row index and never cleared in this class, so a row keeps its first computed
	 * number even if the grouping state changes later.
	 */
	public int getProductOrderBySort(int rowIndex) {
		if (productOrderMapper.get(rowIndex) != null) {
			return productOrderMapper.get(rowIndex);
		}

		int result;
		// Unsorted or barcode-sorted lists number rows 1..n.
		if (sortBy == null || sortBy == LineHaulProductSortManager.SortBy.BY_BARCODE) {
			result = rowIndex + 1;
			productOrderMapper.put(rowIndex, result);
		} else {
			// Example: a group that started at row 4 gives row 6 the number 3.
			result = (rowIndex - lastSortStartIndex) + 1;
			productOrderMapper.put(rowIndex, result);
		}
		return result;
	}

	/**
	 * Reports the size of the group named by lastSortString, so it must run after the cell that
	 * set that state for the same row.
	 */
	public int getProductCountBySort() {
		if (sortBy == null || sortBy == LineHaulProductSortManager.SortBy.BY_BARCODE) {
			// Total row count from the base adapter.
			return getCount();
		}

		if (pacJobLineHaulProductList == null || pacJobLineHaulProductList.size() <= 0 || TextUtils.isEmpty(lastSortString)) {
			return 0;
		}

		// Counts are keyed by the group value. A count is stored once the loop meets a
		// differing row or reaches the end of the list.
		if (productCountMapper.get(lastSortString) != null) {
			return productCountMapper.get(lastSortString);
		}

		// Count the consecutive rows from the current group start that share the same sort value
		int result = 0;
		for (int idx = lastSortStartIndex; idx < pacJobLineHaulProductList.size(); idx++) {
			PacJobLineHaulProduct pacJobLineHaulProduct = pacJobLineHaulProductList.get(idx);
			// Null items are skipped, neither counted nor ending the group.
			if (pacJobLineHaulProduct == null) {
				continue;
			}
			String compareString;
			switch (sortBy) {
				case BY_CUSTOMER: {
					// Builds the name the same way as the customer cell so that comparisons agree.
					StringBuilder sbCustomerName = new StringBuilder();
					if (!TextUtils.isEmpty(pacJobLineHaulProduct.getCustomerFirstName())) {
						sbCustomerName.append(pacJobLineHaulProduct.getCustomerFirstName());
					}
					if (!TextUtils.isEmpty(pacJobLineHaulProduct.getCustomerLastName())) {
						if (sbCustomerName.length() > 0) {
							sbCustomerName.append(" ");
						}
						sbCustomerName.append(pacJobLineHaulProduct.getCustomerLastName());
					}
					compareString = sbCustomerName.toString();
					break;
				}
				case BY_PRODUCT: {
					compareString = pacJobLineHaulProduct.getProductName();
					break;
				}
				default: {
					// Other sort values give nothing to compare, so the row is skipped.
					continue;
				}
			}
			// Case-insensitive, like the cell logic. Example: from start 2 with 'Ann', 'ANN',
			// 'Bob' the count is 2 and the loop stops at 'Bob'.
			if (lastSortString.equalsIgnoreCase(compareString)) {
				result++;
			} else {
				productCountMapper.put(lastSortString, result);
				break;
			}
		}
		// Also stores the count when the loop reaches the end of the list without meeting a
		// differing row.
		productCountMapper.put(lastSortString, result);
		return result;
	}

	/**
	 * Titles and keys are added in step, so headerList.size() - 1 is the index of the column just
	 * added.
	 */
	private void createHeaderTableAdapter(boolean isShowScan, boolean isShowCheckList) {

		List<String> headerList = new ArrayList<>();
		headerList.add("#");
		columnMapping.put(headerList.size() - 1, "#");

		// Creation mode shows only #, barcode and scan, 3 columns. Otherwise the five base columns
		// come first, then S and C when requested; with scan but no check list, SCAN sits at index
		// 5.
		if (isForCreation) {
			headerList.add(activity.getString(R.string.title_barcode));
			columnMapping.put(headerList.size() - 1, "PRODUCT_BARCODE");

			headerList.add("S");
			columnMapping.put(headerList.size() - 1, "SCAN");

		} else {
			headerList.add(activity.getString(R.string.customer));
			columnMapping.put(headerList.size() - 1, "PRODUCT_CUSTOMER");

			headerList.add(activity.getString(R.string.title_product));
			columnMapping.put(headerList.size() - 1, "PRODUCT_NAME");

			headerList.add(activity.getString(R.string.title_amount));
			columnMapping.put(headerList.size() - 1, "PRODUCT_PIECE_COUNT");

			headerList.add(activity.getString(R.string.title_barcode));
			columnMapping.put(headerList.size() - 1, "PRODUCT_BARCODE");

			if (isShowScan) {
				headerList.add("S");
				columnMapping.put(headerList.size() - 1, "SCAN");
			}

			if (isShowCheckList) {
				headerList.add("C");
				columnMapping.put(headerList.size() - 1, "CHECK_LIST");
			}
		}

		headerTableAdapter = new CommonHeaderTableAdapter(activity, headerList);
	}

	public CommonHeaderTableAdapter getHeaderTableAdapter() {
		return headerTableAdapter;
	}

	/**
	 * Receives the check-box toggles the user makes in the CHECK_LIST column.
	 */
	public interface Listener {
		public void onProductCheck(int rowIndex, PacJobLineHaulProduct pacJobLineHaulProduct, boolean isChecked);
	}

	/**
	 * Holds the row index and product from when the cell was built and forwards each change;
	 * changes are dropped when no listener is set.
	 */
	private class OnProductCheckedChange implements CompoundButton.OnCheckedChangeListener {
		private int rowIndex;
		private PacJobLineHaulProduct pacJobLineHaulProduct;

		public OnProductCheckedChange(int rowIndex, PacJobLineHaulProduct pacJobLineHaulProduct) {
			this.rowIndex = rowIndex;
			this.pacJobLineHaulProduct = pacJobLineHaulProduct;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (listener != null) {
				listener.onProductCheck(rowIndex, pacJobLineHaulProduct, isChecked);
			}
		}
	}

	/**
	 * Only sets the flag. The columns were fixed in the constructor, so a later call changes the
	 * SCAN cell rule but not which columns exist.
	 */
	public void setForCreation(boolean forCreation) {
		isForCreation = forCreation;
	}
}
