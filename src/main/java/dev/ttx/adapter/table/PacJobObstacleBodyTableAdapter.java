/*
 * Shows a job's reject remark entries as a five-column table of row number, time, obstacle name,
 * detail and remark. The constructor uses the given list and falls back to the job's own list when
 * the given one is null or empty. setPacJob later replaces it with the job's list when that list
 * is non-empty, then tells the table to refresh. Row count and item lookups come from this
 * adapter's own list, and getCellView maps each column index to a key built together with the
 * header titles.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobRejectRemarkValue;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.data.PacJobStatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobObstacleBodyTableAdapter extends TableDataAdapter<PacJobRejectRemarkValue> {
	private List<PacJobRejectRemarkValue> pacJobRejectRemarkValueList = new ArrayList<>();
	private PacJobProductDetailBodyTableAdapter.Listener listener;

	/**
	 * Column index to column key, rebuilt by createHeaderTableAdapter in header order.
	 */
	private Map<Integer, String> columnMapping = new HashMap<>();

	private Activity activity;
	private LayoutInflater inflater;

	private PacJob pacJob;
	private PacJobStatusCode pacJobStatusCode;

	private CommonHeaderTableAdapter headerTableAdapter;

	public interface Listener {
		public void onProductCheck(int rowIndex, PacJobProduct pacJobProduct, boolean isChecked);
	}

	public PacJobObstacleBodyTableAdapter(Activity activity,
										  PacJob pacJob,
										  List<PacJobRejectRemarkValue> pacJobRejectRemarkValueList) {
		// The base adapter gets the given list or an empty one; the list the cells read may later
		// differ from it.
		super(activity, pacJobRejectRemarkValueList != null ? pacJobRejectRemarkValueList : new ArrayList<PacJobRejectRemarkValue>());
		this.activity = activity;
		this.pacJob = pacJob;
		this.pacJobRejectRemarkValueList = pacJobRejectRemarkValueList;

		if (this.pacJob != null) {
			pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);

			// The job's list replaces the given one only when the given list is null or empty and
			// the job's list has entries.
			if (this.pacJobRejectRemarkValueList == null
					|| (this.pacJobRejectRemarkValueList != null && this.pacJobRejectRemarkValueList.size() == 0)) {
				if (BeanUtils.isNotEmpty(this.pacJob.getPacJobRejectRemarkValueList())) {
					this.pacJobRejectRemarkValueList = this.pacJob.getPacJobRejectRemarkValueList();
				}
			}
		}

		// Builds the column map that getCellView depends on, so it must run before any cell is
		// requested.
		createHeaderTableAdapter();
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
		TextView textView = new TextView(activity);
		// This text stays in the TIME, NAME, DETAIL and REMARK cells when the row has no item;
		// only the # column is filled regardless.
		textView.setText("c");

		try {
			PacJobRejectRemarkValue pacJobRejectRemarkValue = getItemByIndex(rowIndex);

			int gravity = Gravity.CENTER;
			String columnName = columnMapping.get(columnIndex);
			switch (columnName) {
				case "#": {
					textView.setText(Integer.toString(rowIndex + 1));
					break;
				}
				case "TIME": {
					if (pacJobRejectRemarkValue != null) {
						if (BeanUtils.isNotNull(pacJobRejectRemarkValue.getValueTime())) {
							// Day first, with seconds on a 24-hour clock; a null time shows '-'.
							String time = DateUtils.formatDate(pacJobRejectRemarkValue.getValueTime(), "dd/MM/yyyy HH:mm:ss");
							textView.setText(time);
						} else {
							textView.setText("-");
						}
					}
					break;
				}
				case "NAME": {
					if (pacJobRejectRemarkValue != null) {
						// A null or empty name falls back to '-'; detail and remark below follow
						// the same rule.
						String rejectName = "-";
						if (!TextUtils.isEmpty(pacJobRejectRemarkValue.getRejectName())) {
							rejectName = pacJobRejectRemarkValue.getRejectName();
						}

						textView.setText(rejectName);
					}
					break;
				}
				case "DETAIL": {
					if (pacJobRejectRemarkValue != null) {
						String rejectDetail = "-";
						if (!TextUtils.isEmpty(pacJobRejectRemarkValue.getRejectDetail())) {
							rejectDetail = pacJobRejectRemarkValue.getRejectDetail();
						}
						textView.setText(rejectDetail);
					}
					break;
				}
				case "REMARK": {
					if (pacJobRejectRemarkValue != null) {
						String valueRemark = "-";
						if (!TextUtils.isEmpty(pacJobRejectRemarkValue.getValueRemark())) {
							valueRemark = pacJobRejectRemarkValue.getValueRemark();
						}
						textView.setText(valueRemark);
					}
					break;
				}
			}

			// All columns share this text size and centered gravity.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			textView.setGravity(gravity);
		} catch (Exception e) {
			// An exception is printed, and the view is returned as built up to that point.
			e.printStackTrace();
		}
		return textView;
	}

	public PacJobRejectRemarkValue getItemByIndex(int idx) {
		// Returns null past the end of the list or when there is no list, so cells for missing
		// rows keep their default text.
		return pacJobRejectRemarkValueList != null && pacJobRejectRemarkValueList.size() > idx ? pacJobRejectRemarkValueList.get(idx) : null;
	}

	/**
	 * Rows are counted from the list the cells read, not from the list held by the base adapter.
	 */
	@Override
	public int getCount() {
		return pacJobRejectRemarkValueList != null ? pacJobRejectRemarkValueList.size() : 0;
	}

	@Override
	public PacJobRejectRemarkValue getItem(int position) {
		// Uses the bounds-checked lookup, which gives null rather than throwing for a position
		// past the end.
		return getItemByIndex(position);
	}

	public PacJob getPacJob() {
		return pacJob;
	}

	public void setPacJob(PacJob pacJob) {
		// A job with no remark entries keeps the current list. Notifying afterwards makes the
		// table read getCount again from this adapter's list.
		this.pacJob = pacJob;
		if (this.pacJob != null) {
			pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);
			if (pacJob.getPacJobRejectRemarkValueList() != null
					&& pacJob.getPacJobRejectRemarkValueList().size() > 0) {
				this.pacJobRejectRemarkValueList = pacJob.getPacJobRejectRemarkValueList();
			}
		}

		this.notifyDataSetInvalidated();
		this.notifyDataSetChanged();
	}

	private void createHeaderTableAdapter() {

		List<String> headerList = new ArrayList<>();
		// Cleared first so a rebuild leaves no stale keys; each title is paired with its index
		// through headerList.size() - 1.
		this.columnMapping.clear();

		headerList.add("#");
		columnMapping.put(headerList.size() - 1, "#");

		headerList.add(activity.getString(R.string.time));
		columnMapping.put(headerList.size() - 1, "TIME");

		headerList.add(activity.getString(R.string.title_job_obstacle));
		columnMapping.put(headerList.size() - 1, "NAME");

		headerList.add(activity.getString(R.string.detail));
		columnMapping.put(headerList.size() - 1, "DETAIL");

		headerList.add(activity.getString(R.string.title_remark));
		columnMapping.put(headerList.size() - 1, "REMARK");

		headerTableAdapter = new CommonHeaderTableAdapter(activity, headerList);
	}

	public CommonHeaderTableAdapter getHeaderTableAdapter() {
		return headerTableAdapter;
	}
}
