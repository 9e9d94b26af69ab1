// Stand-in for the unserved library de.codecrafters.tableview: a table whose columns sort when their header is tapped.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import java.util.Collections;
import java.util.Comparator;

/**
 * A {@link TableView} whose columns with a comparator sort the data when their header is tapped:
 * the first tap sorts ascending, tapping the same header again reverses the order. The data list
 * of the adapter is sorted in place. Each sortable header shows its sort state beside the header
 * view. A new data adapter starts unsorted.
 *
 * @param <T> the type of the row data
 */
public class SortableTableView<T> extends TableView<T> {

    private final SparseArray<Comparator<T>> columnComparators = new SparseArray<>();
    private SortStateViewProvider sortStateViewProvider = SortStateViewProviders.darkArrows();
    private int sortedColumnIndex = -1;
    private boolean sortedAscending;

    public SortableTableView(Context context) {
        this(context, null);
    }

    public SortableTableView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public SortableTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
    }

    public void setColumnComparator(int columnIndex, Comparator<T> columnComparator) {
        columnComparators.put(columnIndex, columnComparator);
        renderHeader();
    }

    public void setHeaderSortStateViewProvider(SortStateViewProvider provider) {
        sortStateViewProvider = provider;
        renderHeader();
    }

    @Override
    void onDataAdapterChanged() {
        sortedColumnIndex = -1;
        renderHeader();
    }

    @Override
    View createHeaderCell(final int columnIndex, View headerCellView) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(LinearLayout.HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.addView(headerCellView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        Drawable indicator = sortStateViewProvider != null
                ? sortStateViewProvider.getSortStateViewDrawable(getContext(), getSortState(columnIndex)) : null;
        if (indicator != null) {
            ImageView indicatorView = new ImageView(getContext());
            indicatorView.setImageDrawable(indicator);
            int padding = Math.round(4 * getResources().getDisplayMetrics().density);
            indicatorView.setPadding(0, 0, padding, 0);
            cell.addView(indicatorView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        if (columnComparators.get(columnIndex) != null) {
            cell.setClickable(true);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortByColumn(columnIndex);
                }
            });
        }
        return cell;
    }

    private SortState getSortState(int columnIndex) {
        if (columnComparators.get(columnIndex) == null) {
            return SortState.NOT_SORTABLE;
        }
        if (columnIndex != sortedColumnIndex) {
            return SortState.SORTABLE;
        }
        return sortedAscending ? SortState.SORTED_ASCENDING : SortState.SORTED_DESCENDING;
    }

    private void sortByColumn(int columnIndex) {
        Comparator<T> comparator = columnComparators.get(columnIndex);
        if (comparator == null) {
            return;
        }
        boolean ascending = !(sortedColumnIndex == columnIndex && sortedAscending);
        TableDataAdapter<T> dataAdapter = getShownDataAdapter();
        if (dataAdapter != null) {
            dataAdapter.sort(ascending ? comparator : Collections.reverseOrder(comparator));
            dataAdapter.notifyDataSetChanged();
        }
        sortedColumnIndex = columnIndex;
        sortedAscending = ascending;
        renderHeader();
    }
}
