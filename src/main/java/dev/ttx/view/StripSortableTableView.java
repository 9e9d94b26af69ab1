/*
 * Sortable table view with no fixed row type. Its only change to the library default is the
 * bright-arrow sort indicator in the header, set by the three-argument constructor that the other
 * two delegate to.
 */
package dev.ttx.view;

import android.content.Context;
import android.util.AttributeSet;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;

public class StripSortableTableView extends SortableTableView {

    public StripSortableTableView(Context context) {
        this(context, null);
    }

    public StripSortableTableView(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public StripSortableTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);

        // change header sort type
        SortableTableView tableView = this;
        tableView.setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
    }
}
