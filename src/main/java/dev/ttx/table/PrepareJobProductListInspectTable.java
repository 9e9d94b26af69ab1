/*
 * Shows the products of one preparation job as a six-column sortable table for inspection: part
 * number with barcodes, description, expiry, cell, quantity and a check box. The constructor sets
 * the header texts, column weights and comparators for the first five columns. setDataToAdapter
 * then wraps the job and its product list in a new body adapter. That adapter draws text cells,
 * and for the last column a check box whose state and enabled flag depend on the job status and on
 * each product's checked time and new-checked flag. User toggles reach the caller only through the
 * Listener set with setListener on the body adapter.
 */
package dev.ttx.table;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableHeaderAdapter;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import dev.ttx.R;
import dev.ttx.api.model.PrepareJob;
import dev.ttx.api.model.PrepareJobProduct;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PrepareJobProductListInspectTable extends SortableTableView<PrepareJobProduct> {

    private PrepareJobProductBodyTableAdapter bodyTableAdapter;
    private PrepareJobProductHeaderTableAdapter headerTableAdapter;
    private TableColumnWeightModel columnWeightModel;

    public PrepareJobProductListInspectTable(Context context) {
        this(context, null);
    }

    public PrepareJobProductListInspectTable(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    /**
     * setupHeader sets the dark-arrow sort indicator first, so the bright-arrow provider set
     * afterwards is the one that stays.
     */
    public PrepareJobProductListInspectTable(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        setupHeader(context);
        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
    }

    private void setupHeader(Context context) {
        List<String> headerList = new ArrayList<>();
        headerList.add(context.getString(R.string.title_pn));  //no.1
        headerList.add(context.getString(R.string.detail));  //no.2
        headerList.add(context.getString(R.string.title_expire_date));  //no.3
        headerList.add(context.getString(R.string.title_cell));  //no.4
        headerList.add(context.getString(R.string.title_qty));  //no.5
        // The check column header is a fixed literal rather than a string resource, so it reads
        // the same in every locale.
        headerList.add("Chk.");  //no.6

        headerTableAdapter = new PrepareJobProductHeaderTableAdapter(context, headerList);
        setHeaderAdapter(headerTableAdapter);
        setHeaderSortStateViewProvider(SortStateViewProviders.darkArrows());

        // set column weight
        columnWeightModel = new TableColumnWeightModel(headerList.size());
        // The six columns come from the header list size. Each index must match a weight, the cell
        // switch and, for sortable columns, a comparator.
        setColumnCount(headerList.size());

        // Weights 3, 3, 2, 2, 1, 1 add up to the weight sum of 12. Part number and description
        // each take a quarter of the width, and quantity and check each take one twelfth.
        columnWeightModel.setColumnWeight(0, 3); //no.1
        columnWeightModel.setColumnWeight(1, 3); //no.2
        columnWeightModel.setColumnWeight(2, 2); //no.3
        columnWeightModel.setColumnWeight(3, 2); //no.4
        columnWeightModel.setColumnWeight(4, 1); //no.5
        columnWeightModel.setColumnWeight(5, 1); //no.6
        setWeightSum(12);
        setDividerPadding(1);
        setColumnModel(columnWeightModel);

        // set sort table header
        setupComparator();
    }

    /**
     * Only columns 0 to 4 get a comparator; the check column at index 5 has none.
     */
    private void setupComparator() {
        setColumnComparator(0, new ComparatorPn()); //no.1
        setColumnComparator(1, new ComparatorDescription()); //no.2
        setColumnComparator(2, new ComparatorExpire()); //no.3
        setColumnComparator(3, new ComparatorSiteCell()); //no.4
        setColumnComparator(4, new ComparatorQty()); //no.5
    }

    public PrepareJobProductBodyTableAdapter getBodyTableAdapter() {
        return bodyTableAdapter;
    }

    public void setBodyTableAdapter(PrepareJobProductBodyTableAdapter bodyTableAdapter) {
        this.bodyTableAdapter = bodyTableAdapter;
    }

    /**
     * Builds a new body adapter on each call. The job is kept so that a cancelled status of 99 can
     * disable every check box.
     */
    public void setDataToAdapter(@NonNull Context context, @NonNull PrepareJob job, @NonNull ArrayList<PrepareJobProduct> prepareJobProductList) {
        bodyTableAdapter = new PrepareJobProductBodyTableAdapter(context, job, prepareJobProductList);
        setDataAdapter(bodyTableAdapter);
        bodyTableAdapter.setNotifyOnChange(true);
    }

    /**
     * Draws cells from the product list and forwards check-box toggles to its Listener; it is
     * static, so it holds its own context.
     */
    public static class PrepareJobProductBodyTableAdapter extends TableDataAdapter {
        private ArrayList<PrepareJobProduct> prepareJobProductList = new ArrayList<>();
        private Context context;
        private PrepareJob prepareJob;
        private LayoutInflater inflater;

        /**
         * As in the job table, a null list becomes an empty list for the superclass while the
         * field stays null, so getItemByIndex returns null and no cell gets content. The inflater
         * is what builds the check-box column.
         */
        public PrepareJobProductBodyTableAdapter(@NonNull Context context, @NonNull PrepareJob prepareJob, ArrayList<PrepareJobProduct> prepareJobList) {
            super(context, prepareJobList != null ? prepareJobList : new ArrayList<>());
            this.context = context;
            this.prepareJob = prepareJob;
            this.prepareJobProductList = prepareJobList;
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
            final TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setMinHeight(AppUtils.convertSizeToDP(context, 40));
            textView.setPadding(4, 0, 4, 0);

            // Same odd and even row striping as the job table; no status colouring applies in this
            // table.
            if (rowIndex % 2 == 1)
                textView.setBackground(getResources().getDrawable(R.drawable.table_row_odd_border_left));
            else
                textView.setBackground(getResources().getDrawable(R.drawable.table_row_even_border_left));

            try {
                PrepareJobProduct prepareJobProduct = getItemByIndex(rowIndex);
                if (prepareJobProduct != null) {
                    // Stores the row index where the product is first drawn; it is not overwritten
                    // after a re-sort.
                    if (prepareJobProduct.getIdx() == -1) {
                        prepareJobProduct.setIdx(rowIndex);
                    }

                    switch (columnIndex) {
                        case 0: { //no.1
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            // Builds "P:" and the part number, a blank line, then "B:" and the
                            // barcodes. Each comma starts a new indented line, so "A1,B2" shows as
                            // "B:A1" followed by "  ,B2".
                            StringBuilder pn = new StringBuilder();
                            pn.append("P:").append(!TextUtils.isEmpty(prepareJobProduct.getPartNo()) ? prepareJobProduct.getPartNo() : "");
                            pn.append("\n").append("\n");
                            pn.append("B:").append(!TextUtils.isEmpty(prepareJobProduct.getBarcode()) ? prepareJobProduct.getBarcode().replaceAll(",", "\n  ,") : "");
                            textView.setText(pn.toString());
                            break;
                        }
                        case 1: { //no.2
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setMaxLines(3);
                            // The shown text is cut to its first 50 characters, kept to at most
                            // three lines with an ending ellipsis, and underlined over its whole
                            // length.
                            String desc = prepareJobProduct.getDescription();
                            if (!TextUtils.isEmpty(desc) && desc.length() > 50) {
                                desc = desc.substring(0, 50);
                            }
                            SpannableString content = new SpannableString(desc);
                            content.setSpan(new UnderlineSpan(), 0, desc.length(), 0);
                            textView.setText(content);
                            // The click listener gets the full description, not the 50-character
                            // cut shown in the cell.
                            textView.setOnClickListener(new OnClickProductDetail(prepareJobProduct.getDescription()));
                            break;
                        }
                        case 2: { //no.3
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(prepareJobProduct.getExpire());
                            break;
                        }
                        case 3: { //no.4
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(prepareJobProduct.getSiteCell());
                            break;
                        }
                        case 4: { //no.5
                            textView.setGravity(Gravity.CENTER);
                            // %1$s renders the quantity as plain text, so 7 becomes "7".
                            textView.setText(String.format("%1$s", prepareJobProduct.getQty()));
                            break;
                        }
                        case 5: {  //no.6
                            // Inflated without a parent and returned in place of the text view, so
                            // this column shows a check box carrying the same row stripe.
                            CheckBox chkBox = (CheckBox) inflater.inflate(R.layout.view_checkbox_green, null, false);
                            if (rowIndex % 2 == 1)
                                chkBox.setBackground(getResources().getDrawable(R.drawable.table_row_odd_border_left));
                            else
                                chkBox.setBackground(getResources().getDrawable(R.drawable.table_row_even_border_left));

                            // status 99: job cancelled, nothing can be checked
                            if (prepareJob != null && prepareJob.getStatus() == 99) {
                                // In a cancelled job the box is only disabled; its checked state
                                // is not set here.
                                chkBox.setEnabled(false);
                            } else {
                                // A product with a checked time shows ticked. It stays editable
                                // only when it was newly checked, otherwise it is locked.
                                // setChecked runs before any listener is attached, so drawing the
                                // cell does not report a toggle.
                                if (BeanUtils.isNotEmpty(prepareJobProduct.getCheckedTime())) {
                                    chkBox.setChecked(true);
                                    if (prepareJobProduct.isNewChecked()) {
                                        chkBox.setEnabled(true);
                                        chkBox.setOnCheckedChangeListener(new OnProductCheckedChange(rowIndex, prepareJobProduct));
                                    } else {
                                        chkBox.setEnabled(false);
                                    }
                                } else {
                                    // A product not yet checked is enabled, and a toggle reports
                                    // this row index and product to the listener.
                                    chkBox.setEnabled(true);
                                    chkBox.setOnCheckedChangeListener(new OnProductCheckedChange(rowIndex, prepareJobProduct));
                                }
                            }
                            // Returning here skips the final return, so column 5 never yields the
                            // text view built above.
                            return chkBox;
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // Any exception while filling the cell is swallowed, and the striped text view is
            // still returned.
            return textView;
        }

        /**
         * Replaces any earlier listener. While none is set, check-box toggles are dropped.
         */
        public void setListener(Listener listener) {
            this.listener = listener;
        }

        /**
         * Returns null when the list is null or idx is out of range, since the exception from get
         * is caught.
         */
        public PrepareJobProduct getItemByIndex(int idx) {
            if (prepareJobProductList != null) {
                try {
                    return prepareJobProductList.get(idx);
                } catch (Exception ex) {
                }
            }
            return null;
        }

        /**
         * Shows the full description in an alert dialog when the cell is clicked; an empty
         * description opens no dialog.
         */
        private class OnClickProductDetail extends OnOneClickListener {
            private String productDetail;

            public OnClickProductDetail(String productDetail) {
                this.productDetail = productDetail;
            }

            @Override
            public void onOneClick(View v) {
                if (!TextUtils.isEmpty(productDetail)) {
                    DialogUtils.showAlertDialog(getContext(), getResources().getString(R.string.product_sort_by_product), productDetail);
                }
            }
        }

        /**
         * Captures the row index and product when the cell is drawn, so the callback reports where
         * the product sat at that moment.
         */
        private class OnProductCheckedChange implements CompoundButton.OnCheckedChangeListener {
            private int rowIndex;
            private PrepareJobProduct prepareJobProduct;

            public OnProductCheckedChange(int rowIndex, PrepareJobProduct prepareJobProduct) {
                this.rowIndex = rowIndex;
                this.prepareJobProduct = prepareJobProduct;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the adapter's listener at toggle time, so a listener set after the cells
                // were drawn still receives the event.
                if (listener != null) {
                    listener.onProductCheck(rowIndex, prepareJobProduct, isChecked);
                }
            }
        }

        /**
         * Null until setListener is called.
         */
        private Listener listener;

        /**
         * Callback for check-box toggles. It receives the row index at draw time, the product and
         * the new checked state.
         */
        public interface Listener {
            void onProductCheck(int rowIndex, PrepareJobProduct prepareJobProduct, boolean isChecked);
        }
    }

    /**
     * A null header list keeps the empty default, leaving the header with zero columns.
     */
    public class PrepareJobProductHeaderTableAdapter extends TableHeaderAdapter {
        private List<String> headerList = new ArrayList<>();
        private Context context;

        public PrepareJobProductHeaderTableAdapter(Context context, List<String> headerList) {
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
         * Returns 0 when headerList is null, though the constructor keeps the empty default in
         * that case.
         */
        public int getHeaderColumnCount() {
            return headerList != null ? headerList.size() : 0;
        }
    }

    /**
     * Plain String ordering in which an empty or missing text sorts before any other. Also used by
     * PrepareOverviewTable's owner column.
     */
    static int compareText(String text_1, String text_2) {
        if (TextUtils.isEmpty(text_1)) {
            return TextUtils.isEmpty(text_2) ? 0 : -1;
        }
        // For "A" and "" the second text is empty, so the result is 1 and "A" sorts after it. For
        // "A" and "B" the result comes from compareTo and is negative.
        return TextUtils.isEmpty(text_2) ? 1 : text_1.compareTo(text_2);
    }

    /**
     * Null products compare as equal, and an empty part number sorts before any other. Otherwise
     * plain String.compareTo applies.
     */
    private class ComparatorPn implements Comparator<PrepareJobProduct> {
        @Override
        public int compare(PrepareJobProduct prepareJobProduct_1, PrepareJobProduct prepareJobProduct_2) {
            if (prepareJobProduct_1 != null && prepareJobProduct_2 != null) {
                return compareText(prepareJobProduct_1.getPartNo(), prepareJobProduct_2.getPartNo());
            }
            return 0;
        }
    }

    /**
     * Null products compare as equal, and an empty description sorts before any other. Otherwise the
     * comparison is case-sensitive, so uppercase letters sort before lowercase.
     */
    private class ComparatorDescription implements Comparator<PrepareJobProduct> {
        @Override
        public int compare(PrepareJobProduct prepareJobProduct_1, PrepareJobProduct prepareJobProduct_2) {
            if (prepareJobProduct_1 != null && prepareJobProduct_2 != null) {
                return compareText(prepareJobProduct_1.getDescription(), prepareJobProduct_2.getDescription());
            }
            return 0;
        }
    }

    /**
     * Compares expiry values as text through compareText, character by character, so the order
     * follows the stored string rather than a parsed date. An empty expiry sorts first, and a null
     * product on either side compares as equal.
     */
    private class ComparatorExpire implements Comparator<PrepareJobProduct> {
        @Override
        public int compare(PrepareJobProduct prepareJobProduct_1, PrepareJobProduct prepareJobProduct_2) {
            if (prepareJobProduct_1 != null && prepareJobProduct_2 != null) {
                return compareText(prepareJobProduct_1.getExpire(), prepareJobProduct_2.getExpire());
            }
            return 0;
        }
    }

    /**
     * Null products compare as equal, and an empty site cell sorts before any other. Otherwise plain
     * String.compareTo applies.
     */
    private class ComparatorSiteCell implements Comparator<PrepareJobProduct> {
        @Override
        public int compare(PrepareJobProduct prepareJobProduct_1, PrepareJobProduct prepareJobProduct_2) {
            if (prepareJobProduct_1 != null && prepareJobProduct_2 != null) {
                return compareText(prepareJobProduct_1.getSiteCell(), prepareJobProduct_2.getSiteCell());
            }
            return 0;
        }
    }

    /**
     * Ascending by quantity, with a null product on either side treated as equal.
     */
    private class ComparatorQty implements Comparator<PrepareJobProduct> {
        @Override
        public int compare(PrepareJobProduct prepareJobProduct_1, PrepareJobProduct prepareJobProduct_2) {
            if (prepareJobProduct_1 != null && prepareJobProduct_2 != null) {
                if (prepareJobProduct_1.getQty() < prepareJobProduct_2.getQty()) {
                    return -1;
                } else if (prepareJobProduct_1.getQty() > prepareJobProduct_2.getQty()) {
                    return 1;
                }
            }
            return 0;
        }
    }
}
