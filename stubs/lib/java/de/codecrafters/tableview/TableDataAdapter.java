// Stand-in for the unserved library de.codecrafters.tableview: list adapter that builds table rows from cell views.
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import de.codecrafters.tableview.model.TableColumnWeightModel;

import java.util.List;

/**
 * Adapter of the data rows of a {@link TableView}. Subclasses make one view per cell in
 * {@link #getCellView(int, int, ViewGroup)}; each row lays its cells side by side, sized by the
 * column weights of the table. The list given to the constructor is kept (not copied), so sorting
 * the table reorders that list.
 *
 * @param <T> the type of the row data
 */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    private int columnCount;
    private TableColumnWeightModel columnModel;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, data);
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    /**
     * @param rowIndex    the row of the cell
     * @param columnIndex the column of the cell
     * @param parentView  the row view the cell will be added to
     * @return the view shown in the cell
     */
    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    /**
     * Builds the row from its cells. The row's children do not take focus, so a tap on the row
     * still reaches the table's click listeners when a cell holds a check box.
     */
    @Override
    public View getView(int rowIndex, View convertView, ViewGroup parent) {
        LinearLayout rowView = new LinearLayout(getContext());
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        rowView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            View cellView = getCellView(rowIndex, columnIndex, rowView);
            if (cellView == null) {
                cellView = new View(getContext());
            }
            rowView.addView(cellView, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, getColumnWeight(columnIndex)));
        }
        return rowView;
    }

    void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
    }

    private int getColumnWeight(int columnIndex) {
        return columnModel != null ? columnModel.getColumnWeight(columnIndex) : 1;
    }
}
