/*
 * Measures a TableView's rows by building each one through its data adapter and adding up their
 * natural heights, then adds one more row height for the header. getTableHeight only returns that
 * sum. setTableViwHeight also adds divider padding for each row and writes the total into the
 * view's layout height. Both do nothing, or return 0, on a null view or null adapter, and they
 * print and log any exception.
 */
package dev.ttx.plugin.tableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableView;

public class TableViewUtils
{
    public static int getTableHeight(TableView tbv)
    {
        if (tbv != null)
        {
            try
            {
                TableDataAdapter listAdapter = tbv.getDataAdapter();
                if (listAdapter != null)
                {
                    // The loop runs count + 1 times, so an empty adapter still asks for position
                    // 0. With 2 rows of 40 px it measures positions 0 to 2 for 120, then adds the
                    // last height again for 160.
                    int numberOfItems = listAdapter.getCount() + 1;
                    // Get items[rows] total height
                    int totalItemsHeight = 0;
                    int lastHeight = 0;
                    for (int itemPos = 0; itemPos < numberOfItems; itemPos++)
                    {
                        View item = listAdapter.getView(itemPos, null, tbv);
                        // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports the
                        // height it wants without any constraint.
                        item.measure(0, 0);
                        totalItemsHeight += item.getMeasuredHeight();
                        lastHeight = item.getMeasuredHeight();
                    }
                    // Header
                    totalItemsHeight += lastHeight;

                    return totalItemsHeight;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        return 0;
    }

    public static void setTableViwHeight(TableView tbv)
    {
        if (tbv != null)
        {
            try
            {
                ListAdapter listAdapter = tbv.getDataAdapter();
                if (listAdapter != null)
                {
                    int numberOfItems = listAdapter.getCount() + 1;
                    // Get items[rows] total height
                    int totalItemsHeight = 0;
                    int lastHeight = 0;
                    for (int itemPos = 0; itemPos < numberOfItems; itemPos++)
                    {
                        View item = listAdapter.getView(itemPos, null, tbv);
                        item.measure(0, 0);
                        totalItemsHeight += item.getMeasuredHeight();
                        lastHeight = item.getMeasuredHeight();
                    }
                    // Header
                    totalItemsHeight += lastHeight;

                    // Example: a divider padding of 2 with 5 rows adds 10 to the summed row
                    // heights.
                    int divider = tbv.getDividerPadding() * listAdapter.getCount();

                    // Set list height
                    ViewGroup.LayoutParams params = tbv.getLayoutParams();
                    params.height = totalItemsHeight + divider;
                    tbv.setLayoutParams(params);
                    tbv.requestLayout();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

}
