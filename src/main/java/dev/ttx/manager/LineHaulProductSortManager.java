/*
 * Supplies the sort choices for a line-haul product list: the spinner labels, the mapping from a
 * spinner position to a SortBy, and a comparator for the chosen key. The label order (customer,
 * barcode, product) must stay in step with the position switch below. Position 0 reads as
 * BY_CUSTOMER, 1 as BY_BARCODE and 2 as BY_PRODUCT only because the labels are added in that
 * order.
 */
package dev.ttx.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import dev.ttx.R;
import dev.ttx.api.model.PacJobLineHaulProduct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LineHaulProductSortManager {
    public enum SortBy {BY_BARCODE, BY_CUSTOMER, BY_PRODUCT}

    static List<String> getSortTextList(Context context) {
        List<String> sortByList = new ArrayList<>();
        sortByList.add(context.getString(R.string.product_sort_by_customer));
        sortByList.add(context.getString(R.string.product_sort_by_barcode));
        sortByList.add(context.getString(R.string.product_sort_by_product));

        return sortByList;
    }

    public static ArrayAdapter<String> getSortTextListAdapter(final Activity activity) {
        ArrayAdapter<String> adp = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
                getSortTextList(activity));
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adp;
    }

    /**
     * Any position outside 0 to 2, including -1 for no selection, falls back to BY_BARCODE.
     */
    public static SortBy getPacJobLineHaulProductSortByFromSelectedPosition(int position) {
        SortBy sortBy;
        switch (position) {
            case 0:
                sortBy = SortBy.BY_CUSTOMER;
                break;
            case 1:
                sortBy = SortBy.BY_BARCODE;
                break;
            case 2:
                sortBy = SortBy.BY_PRODUCT;
                break;
            default:
                sortBy = SortBy.BY_BARCODE;
                break;
        }

        return sortBy;
    }

    public static class LineHaulProductListSortComparator implements Comparator<PacJobLineHaulProduct> {
        SortBy sortBy;

        public LineHaulProductListSortComparator(SortBy sortBy) {
            this.sortBy = sortBy;
        }

        @Override
        public int compare(PacJobLineHaulProduct o1, PacJobLineHaulProduct o2) {
            int res = 0;
            if (o1 != null && o2 != null) {
                switch (sortBy) {
                    case BY_CUSTOMER:
                        // Missing name parts become empty on either side of a single space. For
                        // example, a customer with only the last name Lee gives " Lee", which
                        // sorts before "Ann Lee" because a space precedes any letter. Comparison
                        // ignores case.
                        String c1 = (!TextUtils.isEmpty(o1.getCustomerFirstName()) ? o1.getCustomerFirstName() : "")
                                + " " + (!TextUtils.isEmpty(o1.getCustomerLastName()) ? o1.getCustomerLastName() : "");
                        String c2 = (!TextUtils.isEmpty(o2.getCustomerFirstName()) ? o2.getCustomerFirstName() : "")
                                + " " + (!TextUtils.isEmpty(o2.getCustomerLastName()) ? o2.getCustomerLastName() : "");
                        res = c1.compareToIgnoreCase(c2);
                        break;
                    case BY_PRODUCT:
                        // A missing product name becomes "-", which sorts ahead of any name
                        // starting with a letter or digit.
                        String p1 = !TextUtils.isEmpty(o1.getProductName()) ? o1.getProductName() : "-";
                        String p2 = !TextUtils.isEmpty(o2.getProductName()) ? o2.getProductName() : "-";
                        res = p1.compareToIgnoreCase(p2);
                        break;
                    case BY_BARCODE:
                    default:
                        res = o1.getProductBarcode().compareToIgnoreCase(o2.getProductBarcode());
                        break;
                }
            }

            return res;
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }
}
