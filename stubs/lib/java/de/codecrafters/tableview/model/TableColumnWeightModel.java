// Stand-in for the unserved library de.codecrafters.tableview: relative widths of the table columns.
package de.codecrafters.tableview.model;

import android.util.SparseIntArray;

/**
 * Gives each column a width relative to the others: a column of weight 2 is twice as wide as one
 * of weight 1. Columns without a weight of their own get the default weight of 1.
 */
public class TableColumnWeightModel {

    private static final int DEFAULT_COLUMN_WEIGHT = 1;

    private final SparseIntArray columnWeights = new SparseIntArray();
    private int columnCount;

    public TableColumnWeightModel(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumnWeight(int columnIndex, int columnWeight) {
        columnWeights.put(columnIndex, columnWeight);
    }

    public int getColumnWeight(int columnIndex) {
        return columnWeights.get(columnIndex, DEFAULT_COLUMN_WEIGHT);
    }

    public int getColumnCount() {
        return columnCount;
    }
}
