/*
 * Shows a list of preparation jobs as a four-column sortable table: order number, status,
 * confirmer and quantity. The constructor builds the header texts, column weights and one
 * comparator per column. Rows arrive later through setDataToAdapter, which wraps the list in a new
 * body adapter. The body adapter draws every cell as a fresh TextView, striped by row parity and
 * recoloured by job status. Its updateItem copies a changed job's status and acceptance fields
 * onto the matching row and redraws. Column indexes 0 to 3 must line up across the header list,
 * the weight model, the comparators and the getCellView switch.
 */
package dev.ttx.table;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableHeaderAdapter;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PrepareJob;
import dev.ttx.common.util.AppUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PrepareJobListTable extends SortableTableView<PrepareJob> {

    /**
     * Replaced on each setDataToAdapter call and null until the first one, so getBodyTableAdapter
     * returns null before any data is set.
     */
    private PrepareJobBodyTableAdapter prepareJobBodyTableAdapter;
    private PrepareJobHeaderTableAdapter prepareJobHeaderTableAdapter;
    private TableColumnWeightModel columnWeightModel;

    public PrepareJobListTable(Context context) {
        this(context, null);
    }

    public PrepareJobListTable(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    /**
     * setupHeader runs first and sets the dark-arrow sort indicator, so the bright-arrow provider
     * set after it is the one left in place.
     */
    public PrepareJobListTable(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        setupHeader(context);
        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
    }

    private void setupHeader(Context context) {
        List<String> headerList = new ArrayList<>();
        headerList.add(context.getString(R.string.title_order_no));  //no.1
        headerList.add(context.getString(R.string.status));  //no.2
        headerList.add(context.getString(R.string.job_confirmer));  //no.3
        headerList.add(context.getString(R.string.title_qty));  //no.4

        // The order of the header list fixes the column indexes: position 0 is the order number
        // and 3 the quantity. The weights, comparators and cell switch below use the same
        // positions.
        prepareJobHeaderTableAdapter = new PrepareJobHeaderTableAdapter(context, headerList);
        setHeaderAdapter(prepareJobHeaderTableAdapter);
        setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());

        // set column weight
        columnWeightModel = new TableColumnWeightModel(headerList.size());
        // The column count comes from the header list size, 4 here, so an added header also needs
        // a weight, a comparator and a cell case at the same index.
        setColumnCount(headerList.size());

        // Weights 3, 2, 3, 2 add up to the weight sum of 10. The order number and confirmer
        // columns each get 30% of the width, and status and quantity get 20% each.
        columnWeightModel.setColumnWeight(0, 3); //no.1
        columnWeightModel.setColumnWeight(1, 2); //no.2
        columnWeightModel.setColumnWeight(2, 3); //no.3
        columnWeightModel.setColumnWeight(3, 2); //no.4
        setWeightSum(10);
        setDividerPadding(1);
        setColumnModel(columnWeightModel);

        // set sort table header
        setupComparator();
    }

    /**
     * Comparators are bound by column index, so each one must match the column that setupHeader
     * and getCellView give that index.
     */
    private void setupComparator() {
        setColumnComparator(0, new ComparatorOrderNo()); //no.1
        setColumnComparator(1, new ComparatorStatus()); //no.2
        setColumnComparator(2, new ComparatorAcceptBy()); //no.3
        setColumnComparator(3, new ComparatorQty()); //no.4
    }

    /**
     * Each call builds a new body adapter around the given list and drops the previous one, with
     * notify-on-change turned on for the new adapter.
     */
    public void setDataToAdapter(Context context, ArrayList<PrepareJob> prepareJobList) {
        prepareJobBodyTableAdapter = new PrepareJobBodyTableAdapter(context, prepareJobList);
        prepareJobBodyTableAdapter.setNotifyOnChange(true);
        setDataAdapter(prepareJobBodyTableAdapter);
    }

    public PrepareJobBodyTableAdapter getBodyTableAdapter() {
        return prepareJobBodyTableAdapter;
    }

    /**
     * Only stores the reference and does not pass it to setDataAdapter. It changes what
     * getBodyTableAdapter returns, but not the adapter the table draws from.
     */
    public void setPrepareJobBodyTableAdapter(PrepareJobBodyTableAdapter prepareJobBodyTableAdapter) {
        this.prepareJobBodyTableAdapter = prepareJobBodyTableAdapter;
    }

    /**
     * Static, so it keeps its own context instead of reaching the enclosing table. The job list it
     * draws from is the same list that updateItem edits in place.
     */
    public static class PrepareJobBodyTableAdapter extends TableDataAdapter {
        private ArrayList<PrepareJob> prepareJobList = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

        /**
         * A null list is handed to the superclass as a new empty list, but the field keeps the
         * null. In that case getItemByIndex returns null for every row and cells stay empty.
         */
        public PrepareJobBodyTableAdapter(Context context, ArrayList<PrepareJob> prepareJobList) {
            super(context, prepareJobList != null ? prepareJobList : new ArrayList<>());
            this.context = context;
            this.prepareJobList = prepareJobList;
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
            // A new TextView is built on every call rather than reused, so each cell's colours and
            // text start from their defaults.
            final TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setMinHeight(AppUtils.convertSizeToDP(context, 40));
            textView.setPadding(4, 0, 4, 0);

            // Rows alternate between odd and even stripes; for row 3, 3 % 2 is 1, so it gets the
            // odd stripe.
            if (rowIndex % 2 == 1)
                textView.setBackground(getResources().getDrawable(R.drawable.table_row_odd_border_left));
            else
                textView.setBackground(getResources().getDrawable(R.drawable.table_row_even_border_left));

            try {
                PrepareJob prepareJob = getItemByIndex(rowIndex);
                if (prepareJob != null) {
                    // The status switch runs after the stripe is set. Statuses 1, 2, 98 and 99
                    // replace the stripe, while any other status keeps it, and 98 and 99 also
                    // switch the text to white.
                    int prepareJobStatus = prepareJob.getStatus();
                    // row colour by job status
                    switch (prepareJobStatus) {
                        case 2:
                            textView.setBackground(getResources().getDrawable(R.drawable.table_row_pending_border_left));
                            break;

                        case 1:
                            textView.setBackground(getResources().getDrawable(R.drawable.table_row_accept_border_left));
                            break;

                        case 98:
                            textView.setBackground(getResources().getDrawable(R.drawable.table_row_success_border_left));
                            textView.setTextColor(getResources().getColor(android.R.color.white));
                            break;

                        case 99:
                            textView.setBackground(getResources().getDrawable(R.drawable.table_row_cancel_border_left));
                            textView.setTextColor(getResources().getColor(android.R.color.white));
                            break;
                    }

                    // Records the row index the first time the job is drawn. Only -1 is replaced,
                    // so later draws and re-sorts leave the stored index unchanged.
                    if (prepareJob.getIdx() == -1) {
                        prepareJob.setIdx(rowIndex);
                    }

                    switch (columnIndex) {
                        case 0:  //no.1
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(prepareJob.getOrderNo());
                            break;
                        case 1:  //no.2
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(DataUtils.getPrepareJobStatusText(prepareJob));
                            break;
                        case 2:  //no.3
                            textView.setGravity(Gravity.CENTER);
                            // An empty or null confirmer name is shown as a dash.
                            textView.setText(!TextUtils.isEmpty(prepareJob.getAcceptByName()) ? prepareJob.getAcceptByName() : "-");
                            break;
                        case 3:  //no.4
                            textView.setGravity(Gravity.CENTER);
                            // %1$s turns the quantity into its plain text form, so a sum of 12
                            // shows as 12.
                            textView.setText(String.format("%1$s", prepareJob.getProductSumQty()));
                            break;
                    }
                }
            } catch (Exception ex) {
            }
            // Any exception while filling the cell is swallowed, and the cell is still returned
            // with only its background set.
            return textView;
        }

        /**
         * Returns null both when the list is null and when idx is out of range, because the
         * exception thrown by get is caught.
         */
        public PrepareJob getItemByIndex(int idx) {
            if (prepareJobList != null) {
                try {
                    return prepareJobList.get(idx);
                } catch (Exception ex) {
                }
            }
            return null;
        }

        /**
         * Matches on id and copies only status, accept-by, accept-by name and accept date onto the
         * stored job, keeping its other fields. updatedJob and its id must be non-null, since
         * getId().equals is called on them.
         */
        public void updateItem(PrepareJob updatedJob) {
            if (prepareJobList == null || prepareJobList.size() <= 0) return;
            int size = prepareJobList.size();
            for (int i = 0; i < size; i++) {
                if (prepareJobList.get(i) != null && updatedJob.getId().equals(prepareJobList.get(i).getId())) {
                    prepareJobList.get(i).setStatus(updatedJob.getStatus());
                    prepareJobList.get(i).setAcceptBy(updatedJob.getAcceptBy());
                    prepareJobList.get(i).setAcceptByName(updatedJob.getAcceptByName());
                    prepareJobList.get(i).setAcceptDate(updatedJob.getAcceptDate());
                    // The table is redrawn only when a match is found, and the break means only
                    // the first job with that id is updated.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public class PrepareJobHeaderTableAdapter extends TableHeaderAdapter {
        private List<String> headerList = new ArrayList<>();
        private Context context;

        /**
         * A null header list leaves the empty default in place, so the header then reports zero
         * columns.
         */
        public PrepareJobHeaderTableAdapter(Context context, List<String> headerList) {
            super(context);
            this.context = context;
            if (headerList != null) {
                this.headerList = headerList;
            }
        }

        @Override
        public View getHeaderView(int index, ViewGroup parentView) {
            // Each header is a bold, centred 13sp white label with 18 pixels of padding above and
            // below.
            TextView textView = new TextView(context);

            if (index <= headerList.size()) {
                String t = headerList.get(index);
                textView.setText(t);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 18, 0, 18);
                textView.setTextColor(getResources().getColor(android.R.color.white));
            }
            return textView;
        }

        /**
         * Returns 0 when headerList is null, although the constructor keeps the empty default in
         * that case.
         */
        public int getHeaderColumnCount() {
            return headerList != null ? headerList.size() : 0;
        }
    }

    /**
     * Null jobs, or a job with an empty order number, compare as equal. Otherwise
     * String.compareTo applies, so "10" sorts before "9".
     */
    private class ComparatorOrderNo implements Comparator<PrepareJob> {
        @Override
        public int compare(PrepareJob job_1, PrepareJob job_2) {
            if (job_1 != null && job_2 != null && !TextUtils.isEmpty(job_1.getOrderNo())
                    && !TextUtils.isEmpty(job_2.getOrderNo())) {
                return job_1.getOrderNo().compareTo(job_2.getOrderNo());
            }
            return 0;
        }
    }

    /**
     * Orders by numeric status code, ascending, so 1 comes before 2, 98 and 99. A null job on
     * either side compares as equal.
     */
    private class ComparatorStatus implements Comparator<PrepareJob> {
        @Override
        public int compare(PrepareJob job_1, PrepareJob job_2) {
            if (job_1 != null && job_2 != null) {
                if (job_1.getStatus() < job_2.getStatus()) {
                    return -1;
                } else if (job_1.getStatus() > job_2.getStatus()) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Sorts on getAcceptBy, not the confirmer name shown in the cell. A null job or empty value
     * becomes "-", which sorts before any value starting with a digit or letter.
     */
    private class ComparatorAcceptBy implements Comparator<PrepareJob> {
        @Override
        public int compare(PrepareJob job_1, PrepareJob job_2) {
            String n1 = "-", n2 = "-";
            if (job_1 != null && !TextUtils.isEmpty(job_1.getAcceptBy())) {
                n1 = job_1.getAcceptBy();
            }
            if (job_2 != null && !TextUtils.isEmpty(job_2.getAcceptBy())) {
                n2 = job_2.getAcceptBy();
            }
            return n1.compareTo(n2);
        }
    }

    /**
     * Ascending by product quantity sum, with a null job on either side treated as equal.
     */
    private class ComparatorQty implements Comparator<PrepareJob> {
        @Override
        public int compare(PrepareJob job_1, PrepareJob job_2) {
            if (job_1 != null && job_2 != null) {
                if (job_1.getProductSumQty() < job_2.getProductSumQty()) {
                    return -1;
                } else if (job_1.getProductSumQty() > job_2.getProductSumQty()) {
                    return 1;
                }
            }
            return 0;
        }
    }
}
