// Stand-in for the unserved library de.codecrafters.tableview: supplies the header cells of a table.
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies one header view per column of a {@link TableView}.
 */
public abstract class TableHeaderAdapter {

    private final Context context;

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * @param columnIndex the column to make the header view for
     * @param parentView  the header row the view will be added to
     * @return the view shown as header of the column
     */
    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);
}
