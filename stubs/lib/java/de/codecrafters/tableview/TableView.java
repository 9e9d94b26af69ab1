// Stand-in for the unserved library de.codecrafters.tableview: a table made of a header row and a list of data rows.
package de.codecrafters.tableview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout holding a header row (cells from the {@link TableHeaderAdapter}) and, below
 * it, a {@link SwipeRefreshLayout} whose list view shows the data rows of the
 * {@link TableDataAdapter}. Header and data cells share the column count and column weights.
 * Swipe-to-refresh is switched off.
 *
 * @param <T> the type of the row data
 */
public class TableView<T> extends LinearLayout {

    private static final int FALLBACK_HEADER_COLOR = 0xFF546E7A;

    private final List<TableDataClickListener<T>> dataClickListeners = new ArrayList<>();

    private LinearLayout headerView;
    private ListView dataListView;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private TableColumnWeightModel columnModel;
    private int columnCount;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public TableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        setOrientation(LinearLayout.VERTICAL);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setBackgroundColor(getDefaultHeaderColor(context));
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        dataListView = new ListView(context);
        dataListView.setDividerHeight(getDividerPadding());
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T rowData = dataAdapter != null && position < dataAdapter.getCount() ? dataAdapter.getItem(position) : null;
                for (TableDataClickListener<T> listener : new ArrayList<>(dataClickListeners)) {
                    listener.onDataClicked(parent, position, rowData);
                }
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        // Index 0: the list comes before the refresh indicator the layout adds for itself.
        swipeRefreshLayout.addView(dataListView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The theme's primary colour, so that light header text stays readable. */
    private static int getDefaultHeaderColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return FALLBACK_HEADER_COLOR;
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        renderHeader();
    }

    public void setHeaderBackgroundColor(int color) {
        headerView.setBackgroundColor(color);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        renderHeader();
        updateDataAdapterColumns();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        renderHeader();
        updateDataAdapterColumns();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        updateDataAdapterColumns();
        dataListView.setAdapter(dataAdapter);
        onDataAdapterChanged();
    }

    public TableDataAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataClickListeners.add(listener);
    }

    /** Also the height of the line between two data rows. */
    @Override
    public void setDividerPadding(int padding) {
        super.setDividerPadding(padding);
        if (dataListView != null) {
            dataListView.setDividerHeight(padding);
        }
    }

    /** Called after a new data adapter was set. */
    void onDataAdapterChanged() {
    }

    /** The adapter the data rows are drawn from (subclasses may override {@link #getDataAdapter()}). */
    TableDataAdapter<T> getShownDataAdapter() {
        return dataAdapter;
    }

    /**
     * Lets a subclass decorate the header view of a column.
     *
     * @return the view added to the header row for the column
     */
    View createHeaderCell(int columnIndex, View headerCellView) {
        return headerCellView;
    }

    /** Rebuilds the header row from the header adapter. */
    void renderHeader() {
        headerView.removeAllViews();
        if (headerAdapter == null) {
            return;
        }
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            View headerCellView = headerAdapter.getHeaderView(columnIndex, headerView);
            if (headerCellView == null) {
                headerCellView = new View(getContext());
            }
            headerView.addView(createHeaderCell(columnIndex, headerCellView),
                    new LayoutParams(0, LayoutParams.MATCH_PARENT, getColumnWeight(columnIndex)));
        }
    }

    private int getColumnWeight(int columnIndex) {
        return columnModel != null ? columnModel.getColumnWeight(columnIndex) : 1;
    }

    private void updateDataAdapterColumns() {
        if (dataAdapter != null) {
            dataAdapter.setColumnCount(columnCount);
            dataAdapter.setColumnModel(columnModel);
            dataAdapter.notifyDataSetChanged();
        }
    }
}
