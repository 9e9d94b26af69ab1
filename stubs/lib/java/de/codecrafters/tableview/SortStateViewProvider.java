// Stand-in for the unserved library de.codecrafters.tableview: supplies the sort indicator of a header cell.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Supplies the indicator a {@link SortableTableView} shows beside a header cell.
 */
public interface SortStateViewProvider {

    /**
     * @return the indicator for the given state, or null to show none
     */
    Drawable getSortStateViewDrawable(Context context, SortState state);
}
