/*
 * Supplies the body cells of a job's product table and builds the matching header adapter. The
 * constructor reads display flags and a sort choice from a Bundle, then createHeaderTableAdapter
 * gives each visible column an index in columnMapping, which getCellView uses to decide what each
 * cell shows. Depending on the column key and the job's status code, a cell is a text view, a
 * status icon or a checkbox. While customer or product cells render in receive-at-vendor mode,
 * lastSortString and lastSortStartIndex follow the current group of equal values, and
 * getProductOrderBySort and getProductCountBySort read them, so their results depend on which
 * cells were drawn before the call. Checkbox changes go out through Listener.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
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
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.PacJobProductSortManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacJobProductDetailBodyTableAdapter extends TableDataAdapter {

    /**
     * Receives user toggles of an enabled CHECK_LIST checkbox, with the row index and product
     * captured when that cell was created.
     */
    public interface Listener {
        void onProductCheck(int rowIndex, PacJobProduct model, boolean isChecked);
    }

    private Activity activity;
    private PacJob pacJob;
    /**
     * Starts as an empty list and is replaced only by a non-empty product list from the job, so it
     * is never null here.
     */
    private List<PacJobProduct> pacJobProductList = new ArrayList<>();
    private LayoutInflater inflater;
    private PacJobStatusCode pacJobStatusCode;

    /**
     * Maps column index to cell key; createHeaderTableAdapter fills it in the same order as the
     * header labels.
     */
    private Map<Integer,String> columnMapping = new HashMap<>();

    /**
     * Cache of group sizes keyed by the group's text, filled by getProductCountBySort; two
     * separate groups with equal text share one entry.
     */
    private Map<String, Integer> productCountMapper = new HashMap<>();
    /**
     * Cache of each row's order within its group; once set for a row, that value is returned
     * unchanged even if the grouping moves later.
     */
    private Map<Integer, Integer> productOrderMapper = new HashMap<>();

    private PacJobProductSortManager.PacJobProductSortBy sortBy;
    /**
     * Text and first row of the group that the most recently rendered customer or product cell
     * belongs to.
     */
    private String lastSortString;
    private int lastSortStartIndex;

    private boolean isJobReceiveAtVendor = false;
    private CommonHeaderTableAdapter headerTableAdapter;

    private Listener listener;

    public PacJobProductDetailBodyTableAdapter(Activity activity, PacJob pacJob, Bundle data) {
        // The base adapter gets the job's list even when it is empty, or a new list when the job
        // or its list is null, so it never receives null.
        super(activity, pacJob != null && pacJob.getPacjobProductList() != null ? pacJob.getPacjobProductList() : new ArrayList<PacJobProduct>());
        this.activity = activity;
        this.pacJob = pacJob;

        if (this.pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);

            if (BeanUtils.isNotEmpty(pacJob.getPacjobProductList())) {
                pacJobProductList = pacJob.getPacjobProductList();
            }
        }

        boolean isShowScan = false;
        boolean isShowCheckList = false;

        if (data != null) {
            isShowScan = data.getBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
            isShowCheckList = data.getBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", false);
            isJobReceiveAtVendor = data.getBoolean("PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE", false);

            // A missing key gives null, which casts fine; a value of another type makes the cast
            // throw, the exception is logged and sortBy stays null, which turns grouping off.
            try {
                sortBy = (PacJobProductSortManager.PacJobProductSortBy) data.get("PRODUCT_TABLE_SORT_BY");
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        // Runs after isJobReceiveAtVendor is read, because that flag decides whether the customer
        // column exists.
        createHeaderTableAdapter(isShowScan, isShowCheckList, isJobReceiveAtVendor);

        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Builds one cell from the row's product and the column key. Any exception is caught and the
     * plain TextView is returned without size or gravity. This includes an unmapped index, whose
     * null key makes the string switch throw, and a row out of range.
     */
    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(activity);

        try {
            PacJobProduct pacJobProduct = getProductDataByIndex(rowIndex);

            int gravity = Gravity.CENTER;

            String mappedColumn = columnMapping.get(columnIndex);

            switch (mappedColumn) {
                case "#":
                    // Rows are numbered from one: row index 0 shows 1.
                    textView.setText(Integer.toString(rowIndex + 1));
                    break;
                case "PRODUCT_CUSTOMER":
                    if (pacJobProduct != null) {
                        String text = "-";

                        // First and last names are joined by one space, and an empty part is
                        // skipped; when both are empty the cell shows a dash.
                        if (!TextUtils.isEmpty(pacJobProduct.getCustomerFirstName()) || !TextUtils.isEmpty(pacJobProduct.getCustomerLastName())) {
                            StringBuilder str = new StringBuilder();

                            if (!TextUtils.isEmpty(pacJobProduct.getCustomerFirstName())) {
                                str.append(pacJobProduct.getCustomerFirstName());
                            }

                            if (!TextUtils.isEmpty(pacJobProduct.getCustomerLastName())) {
                                if (str.length() > 0) {
                                    str.append(" ");
                                }
                                str.append(pacJobProduct.getCustomerLastName());
                            }

                            text = str.toString();

                            // When grouping by customer, a name that differs from lastSortString
                            // (ignoring case) starts a new group at this row. For example, rows 0
                            // to 2 for Ann Lee followed by row 3 for Bo Kim moves the start to 3.
                            // The result depends on the order in which rows are rendered.
                            if (isJobReceiveAtVendor && sortBy != null && sortBy == PacJobProductSortManager.PacJobProductSortBy.BY_CUSTOMER) {
                                if (TextUtils.isEmpty(lastSortString) || (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(text))) {
                                    lastSortString = text;
                                    lastSortStartIndex = rowIndex;
                                }
                            }
                        }

                        textView.setText(text);
                    }
                    break;
                case "PRODUCT_NAME":
                    if (pacJobProduct != null) {
                        StringBuilder str = new StringBuilder();

                        String productName = !TextUtils.isEmpty(pacJobProduct.getProductName()) ? pacJobProduct.getProductName() : "-";

                        str.append(productName);

                        if (isJobReceiveAtVendor && sortBy != null && sortBy == PacJobProductSortManager.PacJobProductSortBy.BY_PRODUCT) {
                            // The comparison uses the raw product name, not the dash shown for an
                            // empty one.
                            if (TextUtils.isEmpty(lastSortString) || (!TextUtils.isEmpty(lastSortString) && !lastSortString.equalsIgnoreCase(pacJobProduct.getProductName()))) {
                                lastSortString = pacJobProduct.getProductName();
                                lastSortStartIndex = rowIndex;
                            }
                        }

                        textView.setText(str.toString());
                    }
                    break;
                case "PRODUCT_PIECE_COUNT":
                    if (pacJobProduct != null) {
                        String text = !TextUtils.isEmpty(pacJobProduct.getProductAmount()) ? pacJobProduct.getProductAmount() : "-";

                        textView.setText(text);
                    }
                    break;
                case "PRODUCT_UNIT":
                    if (pacJobProduct != null) {
                        String text = !TextUtils.isEmpty(pacJobProduct.getProductUnit()) ? pacJobProduct.getProductUnit() : "-";

                        textView.setText(text);
                    }
                    break;
                case "PRODUCT_CODE":
                    if (pacJobProduct != null) {
                        String text = !TextUtils.isEmpty(pacJobProduct.getProductNumber()) ? pacJobProduct.getProductNumber() : "-";

                        textView.setText(text);
                    }
                    break;
                case "PRODUCT_BARCODE":
                    if (pacJobProduct != null) {
                        String text = !TextUtils.isEmpty(pacJobProduct.getProductBarcode()) ? pacJobProduct.getProductBarcode() : "-";

                        // Reference and invoice numbers, when present, are each appended after a
                        // blank line, with a localized label and a space before the value.
                        if (!TextUtils.isEmpty(pacJobProduct.getProductReferNo())) {
                            text += "\n";
                            text += "\n";
                            text += activity.getString(R.string.title_ref_no);

                            text += ' ';
                            text += pacJobProduct.getProductReferNo();
                        }

                        if (!TextUtils.isEmpty(pacJobProduct.getProductReferInv())) {
                            text += "\n";
                            text += "\n";
                            text += activity.getString(R.string.title_inv_no);
                            text += ' ';
                            text += pacJobProduct.getProductReferInv();
                        }

                        // For barcode sorting only the first rendered barcode is kept, and the
                        // group start index is not updated.
                        if (isJobReceiveAtVendor && sortBy != null && sortBy == PacJobProductSortManager.PacJobProductSortBy.BY_BARCODE) {
                            if (TextUtils.isEmpty(lastSortString)) {
                                lastSortString = pacJobProduct.getProductBarcode();
                            }
                        }

                        gravity = Gravity.LEFT;

                        textView.setText(text);
                    }
                    break;
                case "SCAN":
                    if (pacJobProduct != null) {
                        boolean isScanned = false;

                        // The job status picks which timestamp marks a product as done: vendor
                        // receipt while waiting to receive or go to the hub, pick-up while waiting
                        // to load into the car, and customer receipt during delivery, shipping or
                        // return to hub. Other statuses count as not done. A null status, as when
                        // the job was null, makes this switch throw, and the outer catch handles
                        // it.
                        switch (pacJobStatusCode) {
                            case WAIT_RECEIVE:
                            case WAIT_TO_HUB:
                                isScanned = BeanUtils.isNotEmpty(pacJobProduct.getProductReceiveFromVendorTime());
                                break;
                            case WAIT_PICK_UP_TO_CAR:
                                isScanned = BeanUtils.isNotEmpty(pacJobProduct.getProductPickedUpTime());
                                break;
                            case ON_DELIVERY:
                            case WAIT_SHIPPING:
                            case WAIT_RETURN_HUB:
                                isScanned = BeanUtils.isNotEmpty(pacJobProduct.getProductCustomerReceiveTime());
                                break;
                            default:
                                break;
                        }

                        ImageView icon = new ImageView(activity);

                        if (isScanned) {
                            icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
                        } else {
                            icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
                        }

                        // The icon is returned directly, so the text size and gravity set below do
                        // not apply to it.
                        return icon;
                    }
                    break;
                case "CHECK_LIST":
                    if (pacJobProduct != null) {
                        boolean isChecked = false;

                        switch (pacJobStatusCode) {
                            case WAIT_RECEIVE:
                            case WAIT_TO_HUB:
                                isChecked = BeanUtils.isNotEmpty(pacJobProduct.getProductReceiveFromVendorTime());
                                break;
                            case WAIT_PICK_UP_TO_CAR:
                                isChecked = BeanUtils.isNotEmpty(pacJobProduct.getProductPickedUpTime());
                                break;
                            case ON_DELIVERY:
                            case WAIT_SHIPPING:
                            case WAIT_RETURN_HUB:
                                isChecked = BeanUtils.isNotEmpty(pacJobProduct.getProductCustomerReceiveTime());
                                break;
                            default:
                                break;
                        }

                        // Inflated with the parent for its layout params but not attached to it;
                        // the returned view itself is the cell.
                        CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.view_checkbox_green, parentView, false);

                        // A product that its timestamp already marks as done, and that is not
                        // newly checked, is shown checked and locked.
                        if (isChecked && !pacJobProduct.isNewChecked()) {
                            checkBox.setChecked(true);
                            checkBox.setEnabled(false);
                        } else {
                            if (pacJobProduct.isNewChecked()) {
                                checkBox.setChecked(true);
                            }

                            checkBox.setEnabled(true);
                            // The listener is set after setChecked, so restoring a new check does
                            // not report a change.
                            checkBox.setOnCheckedChangeListener(new OnProductCheckedChange(rowIndex, pacJobProduct));
                        }

                        return checkBox;
                    }
                    break;
                default:
                    break;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setGravity(gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textView;
    }

    public PacJob getPacJob() {
        return pacJob;
    }

    /**
     * Recomputes the status code only for a non-null job, so passing null keeps the previous code;
     * the product list and the base adapter's data are not replaced.
     */
    public void setPacJob(PacJob pacJob) {
        this.pacJob = pacJob;

        if (this.pacJob != null) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Throws for an index outside the list; getCellView catches it.
     */
    public PacJobProduct getProductDataByIndex(int idx) {
        return pacJobProductList != null ? pacJobProductList.get(idx) : null;
    }

    public List<PacJobProduct> getPacJobProductList() {
        return pacJobProductList;
    }

    /**
     * Returns the row's position counted from one, either within its group or in the whole table,
     * and caches it per row. In grouped mode (receive at vendor with a non-barcode sort) it
     * subtracts the current group start, so with a group starting at row 3, row 5 gets order 3;
     * otherwise row 5 gets 6. The value comes from lastSortStartIndex as getCellView last set it.
     */
    public int getProductOrderBySort(@NonNull PacJobProduct pacJobProduct, int rowIndex) {
        int order;

        if (productOrderMapper.get(rowIndex) != null) {
            order = productOrderMapper.get(rowIndex);
        } else {
            if (isJobReceiveAtVendor && sortBy != null && sortBy != PacJobProductSortManager.PacJobProductSortBy.BY_BARCODE) {
                order = rowIndex - lastSortStartIndex + 1;

                productOrderMapper.put(rowIndex, order);
            } else {
                order = rowIndex + 1;

                productOrderMapper.put(rowIndex, order);
            }
        }

        return order;
    }

    public int getProductCountBySort() {
        // Grouped mode counts the rows of the current group; a barcode sort or no sort falls back
        // to the adapter's row count.
        if (isJobReceiveAtVendor && sortBy != null && sortBy != PacJobProductSortManager.PacJobProductSortBy.BY_BARCODE) {
            int productCount = 0;

            // An empty list or no group text yields 0.
            if (pacJobProductList != null && pacJobProductList.size() > 0 && !TextUtils.isEmpty(lastSortString)) {
                if (productCountMapper.get(lastSortString) != null) {
                    return productCountMapper.get(lastSortString);
                }

                // Counts consecutive rows from the group start whose text equals lastSortString
                // (ignoring case), then caches and returns the count at the first row that
                // differs. For example, start 3 with Bo Kim on rows 3 and 4 and Cy on row 5
                // returns 2. Null rows are skipped without ending the group, and a group that runs
                // to the end of the list is returned without being cached.
                for (int i = lastSortStartIndex; i < pacJobProductList.size(); i++) {
                    PacJobProduct pacJobProduct = pacJobProductList.get(i);

                    if (pacJobProduct != null) {
                        // Any sort value other than customer or product matches no case and adds
                        // nothing, so it ends with 0.
                        switch (sortBy) {
                            case BY_CUSTOMER:
                                StringBuilder str = new StringBuilder();

                                if (!TextUtils.isEmpty(pacJobProduct.getCustomerFirstName())) {
                                    str.append(pacJobProduct.getCustomerFirstName());
                                }

                                if (!TextUtils.isEmpty(pacJobProduct.getCustomerLastName())) {
                                    if (str.length() > 0) {
                                        str.append(" ");
                                    }
                                    str.append(pacJobProduct.getCustomerLastName());
                                }

                                String text = str.toString();

                                if (lastSortString.equalsIgnoreCase(text)) {
                                    productCount++;
                                } else {
                                    productCountMapper.put(lastSortString, productCount);

                                    return productCount;
                                }
                                break;
                            case BY_PRODUCT:
                                if (lastSortString.equalsIgnoreCase(pacJobProduct.getProductName())) {
                                    productCount++;
                                } else {
                                    productCountMapper.put(lastSortString, productCount);

                                    return productCount;
                                }
                                break;
                        }
                    }
                }
            }

            return productCount;
        }

        return getCount();
    }

    /**
     * Each label is added and then mapped at its own index, so header columns and cell columns
     * stay aligned. With all flags on, the indices are 0 #, 1 customer, 2 product, 3 code, 4
     * amount, 5 S, 6 C; without the customer flag, every later column moves down by one.
     */
    private void createHeaderTableAdapter(boolean isShowScan, boolean isShowCheckList, boolean isShowCustomerInsteadBarcode) {
        List<String> headerList = new ArrayList<>();

        headerList.add("#");
        columnMapping.put(headerList.size() - 1, "#");

        if (isShowCustomerInsteadBarcode) {
            headerList.add(activity.getString(R.string.customer));
            columnMapping.put(headerList.size() - 1, "PRODUCT_CUSTOMER");
        }

        headerList.add(activity.getString(R.string.title_product));
        columnMapping.put(headerList.size() - 1, "PRODUCT_NAME");

        headerList.add(activity.getString(R.string.title_product_code));
        columnMapping.put(headerList.size() - 1, "PRODUCT_CODE");

        headerList.add(activity.getString(R.string.title_amount));
        columnMapping.put(headerList.size() - 1, "PRODUCT_PIECE_COUNT");

        if (isShowScan) {
            headerList.add("S");
            columnMapping.put(headerList.size() - 1, "SCAN");
        }

        if (isShowCheckList) {
            headerList.add("C");
            columnMapping.put(headerList.size() - 1, "CHECK_LIST");
        }

        headerTableAdapter = new CommonHeaderTableAdapter(activity, headerList);
    }

    public CommonHeaderTableAdapter getHeaderTableAdapter() {
        return headerTableAdapter;
    }

    /**
     * Captures the row and product when the cell is bound, but reads the listener when the change
     * happens, so a listener set later still gets events, and nothing is sent while it is null.
     */
    private class OnProductCheckedChange implements CompoundButton.OnCheckedChangeListener {
        private int rowIndex;
        private PacJobProduct pacJobProduct;

        public OnProductCheckedChange(int rowIndex, PacJobProduct pacJobProduct) {
            this.rowIndex = rowIndex;
            this.pacJobProduct = pacJobProduct;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onProductCheck(rowIndex, pacJobProduct, isChecked);
            }
        }
    }
}
