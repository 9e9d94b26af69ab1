// Stand-in for the unserved library de.codecrafters.tableview: callback for a tap on a data row.
package de.codecrafters.tableview.listeners;

import android.widget.AdapterView;

/**
 * Told about a tap on a data row of a table.
 *
 * @param <T> the type of the row data
 */
public interface TableDataClickListener<T> {

    /**
     * @param parent      the list view that holds the data rows
     * @param rowIndex    the position of the tapped row in the (possibly sorted) data
     * @param clickedData the data shown in that row
     */
    void onDataClicked(AdapterView<?> parent, int rowIndex, T clickedData);
}
