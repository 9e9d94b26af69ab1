// Stand-in for the unserved library de.codecrafters.tableview: the sort state of a table column.
package de.codecrafters.tableview;

/**
 * Sort state of one column of a {@link SortableTableView}.
 */
public enum SortState {
    /** The column has no comparator. */
    NOT_SORTABLE,
    /** The column has a comparator but the data is not sorted by it. */
    SORTABLE,
    SORTED_ASCENDING,
    SORTED_DESCENDING
}
