/*
 * Supplies the sort choices for a job product list: the spinner labels, the mapping from a spinner
 * position to a PacJobProductSortBy, and a comparator for the chosen key. The labels are added in
 * the order customer, barcode, product, and the position switch depends on that order: 0 is
 * BY_CUSTOMER, 1 is BY_BARCODE and 2 is BY_PRODUCT. Reordering the labels without the switch would
 * sort by the wrong key.
 */
package dev.ttx.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import dev.ttx.R;
import dev.ttx.api.model.PacJobProduct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PacJobProductSortManager {
    public enum PacJobProductSortBy {BY_BARCODE, BY_CUSTOMER, BY_PRODUCT}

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
    public static PacJobProductSortBy getPacJobProductSortByFromSelectedPosition(int position) {
        PacJobProductSortBy pacJobProductSortBy;
        switch (position) {
            case 0:
                pacJobProductSortBy = PacJobProductSortBy.BY_CUSTOMER;
                break;
            case 1:
                pacJobProductSortBy = PacJobProductSortBy.BY_BARCODE;
                break;
            case 2:
                pacJobProductSortBy = PacJobProductSortBy.BY_PRODUCT;
                break;
            default:
                pacJobProductSortBy = PacJobProductSortBy.BY_BARCODE;
                break;
        }

        return pacJobProductSortBy;
    }


    public static class PacJobProductListSortComparator implements Comparator<PacJobProduct> {
        PacJobProductSortBy pacJobProductSortBy;

        public PacJobProductListSortComparator(PacJobProductSortBy pacJobProductSortBy) {
            this.pacJobProductSortBy = pacJobProductSortBy;
        }

        @Override
        public int compare(PacJobProduct o1, PacJobProduct o2) {
            int res = 0;
            if (o1 != null && o2 != null) {
                switch (pacJobProductSortBy) {
                    case BY_CUSTOMER:
                        // Missing first or last names become empty around a single space. For
                        // example, "Ann" with no last name gives "Ann ", which sorts before "Ann
                        // Lee" because it is a prefix. Case is ignored.
                        String c1 = (!TextUtils.isEmpty(o1.getCustomerFirstName()) ? o1.getCustomerFirstName() :"")
                                + " " + (!TextUtils.isEmpty(o1.getCustomerLastName()) ? o1.getCustomerLastName() : "");
                        String c2 = (!TextUtils.isEmpty(o2.getCustomerFirstName()) ? o2.getCustomerFirstName() :"")
                                + " " + (!TextUtils.isEmpty(o2.getCustomerLastName()) ? o2.getCustomerLastName() : "");
                        res = c1.compareToIgnoreCase(c2);
                        break;
                    case BY_PRODUCT:
                        // Product names and barcodes are used as they are with no substitute for
                        // empty values, so a null name or barcode throws NullPointerException when
                        // its key is selected.
                        res = o1.getProductName().compareToIgnoreCase(o2.getProductName());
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
