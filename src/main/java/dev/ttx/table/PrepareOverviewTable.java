/*
 * Shows PrepareOverview rows as a three-column sortable table: row number, owner name and owner
 * job count. The constructor builds the header adapter, column widths and per-column comparators
 * once. Rows arrive later through setDataToAdapter, which installs a fresh body adapter that
 * builds each cell on demand. Clicking a header sorts with the comparator registered for that
 * column. The body adapter looks rows up by position in the list it was given and yields null for
 * a missing row.
 */
package dev.ttx.table;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableHeaderAdapter;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;

import dev.ttx.R;
import dev.ttx.api.model.PrepareOverview;
import dev.ttx.common.util.AppUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PrepareOverviewTable extends SortableTableView<PrepareOverview> {

    private PrepareOverviewHeaderTableAdapter prepareOverviewHeaderTableAdapter;
    /**
     * Null until setDataToAdapter runs, so getDataAdapter returns null before the first call.
     */
    private PrepareOverviewBodyTableAdapter prepareOverviewBodyTableAdapter;
    private TableColumnWeightModel columnWeightModel;

    public PrepareOverviewTable(Context context) {
        this(context, null);
    }

    public PrepareOverviewTable(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    /**
     * The one- and two-argument constructors both end here, passing a null attribute set and the
     * list-view default style when none is given, so header setup runs once on every construction
     * path.
     */
    public PrepareOverviewTable(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);

        setupHeader(context);

        // change header sort type
        SortableTableView tableView = this;
        tableView.setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
    }


    /**
     * Header titles, column count, weights and comparators must all agree on three columns, so
     * adding a column means extending each of them together.
     */
    private void setupHeader(Context context)
    {
        List<String> headerList = new ArrayList<String>();

        headerList.add("#");
        headerList.add(context.getString(R.string.title_job_owner));
        // The newline splits the third title over two lines inside its header cell.
        headerList.add((context.getString(R.string.title_amount) + "\n" + context.getString(R.string.title_pac_job)));

        prepareOverviewHeaderTableAdapter = new PrepareOverviewHeaderTableAdapter(context, headerList);
        setHeaderAdapter(prepareOverviewHeaderTableAdapter);

        // change header sort type
        SortableTableView tableView = this;
        tableView.setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());

        columnWeightModel = new TableColumnWeightModel(3);
        setColumnCount(3);

        // Weights 2, 13 and 5 total 20, so the columns get 10%, 65% and 25% of the width.
        columnWeightModel.setColumnWeight(0, 2);
        columnWeightModel.setColumnWeight(1, 13);
        columnWeightModel.setColumnWeight(2, 5);
        setWeightSum(20);


        setDividerPadding(1);


        setColumnModel(columnWeightModel);

        // setup comparator
        setupComparator();

    }


    /**
     * Indexes 0 to 2 follow the header order: row number, owner name, job count.
     */
    private void setupComparator() {
        setColumnComparator(0, new ComparatorOrder());
        setColumnComparator(1, new ComparatorName());
        setColumnComparator(2, new ComparatorJobCount());
    }

    /**
     * Each call replaces the previous body adapter with a new one wrapping the given list. A null
     * list gives an empty table, because the adapter hands its superclass an empty list instead.
     */
    public void setDataToAdapter(Context context, ArrayList<PrepareOverview> prepareOverviewList) {

        prepareOverviewBodyTableAdapter = new PrepareOverviewBodyTableAdapter(context, prepareOverviewList);
        setDataAdapter(prepareOverviewBodyTableAdapter);
        // With notify-on-change on, edits made through the adapter's own add and remove methods
        // redraw the table without a manual notify call.
        prepareOverviewBodyTableAdapter.setNotifyOnChange(true);

    }

    /**
     * Returns the typed field rather than the superclass's adapter, so callers get
     * PrepareOverviewBodyTableAdapter without a cast.
     */
    @Override
    public PrepareOverviewBodyTableAdapter getDataAdapter() {
        return prepareOverviewBodyTableAdapter;
    }


    /**
     * Sorts ascending by getIdx. If either row is null, or both indexes match, the pair counts as
     * equal.
     */
    private class ComparatorOrder implements Comparator<PrepareOverview> {
        @Override
        public int compare(PrepareOverview first, PrepareOverview second) {
            if(first != null && second != null) {
                if(first.getIdx() < second.getIdx()) {
                    return -1;
                } else if(first.getIdx() > second.getIdx()) {
                    return 1;
                }
            }

            return 0;
        }
    }

    /**
     * Uses case-sensitive String ordering. Rows compare equal when either is null. Empty or
     * missing owner names sort before other names.
     */
    private class ComparatorName implements java.util.Comparator<PrepareOverview> {
        @Override
        public int compare(PrepareOverview first, PrepareOverview second) {
            if(first != null && second != null) {
                return PrepareJobProductListInspectTable.compareText(first.getOwnerName(), second.getOwnerName());
            }

            return 0;
        }
    }

    /**
     * Follows the same pattern as ComparatorOrder, keyed on getOwnerJobCount: for counts 3 and 7
     * it returns -1, so the smaller count comes first.
     */
    private class ComparatorJobCount implements Comparator<PrepareOverview> {
        @Override
        public int compare(PrepareOverview first, PrepareOverview second) {
            if(first != null && second != null) {
                if(first.getOwnerJobCount() < second.getOwnerJobCount()) {
                    return -1;
                } else if(first.getOwnerJobCount() > second.getOwnerJobCount()) {
                    return 1;
                }
            }

            return 0;
        }
    }



    /**
     * Builds one styled TextView per header column from the title list. A null list argument
     * leaves the empty default list in place.
     */
    public class PrepareOverviewHeaderTableAdapter extends TableHeaderAdapter {

        private Context context;
        private List<String> headerList = new ArrayList<String>();

        public PrepareOverviewHeaderTableAdapter(Context context, List<String> headerList) {
            super(context);

            this.context = context;

            if (headerList != null) {
                this.headerList = headerList;
            }
        }

        @Override
        public View getHeaderView(int columnIndex, ViewGroup parentView) {

            TextView txt = new TextView(context);

            // An index past the end of the title list gets a blank, unstyled TextView rather than
            // an exception.
            if (columnIndex < headerList.size()) {
                String text = headerList.get(columnIndex);
                txt.setText(text);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
                txt.setGravity(Gravity.CENTER);
                // setPadding takes pixels, so the 18 top and bottom padding does not scale with
                // screen density.
                txt.setPadding(0, 18, 0, 18);
                txt.setTextColor(getResources().getColor(android.R.color.white));
            }

            return txt;
        }

        /**
         * Number of header titles, or 0 when there is no list.
         */
        public int getHeaderColumnCount() {
            if (headerList != null)
                return headerList.size();

            return 0;
        }
    }

    /**
     * Builds cells for rows held in the list given to the constructor, which is the same object
     * handed to the superclass when it is non-null.
     */
    public static class PrepareOverviewBodyTableAdapter extends TableDataAdapter {

        private LayoutInflater inflater;
        private Context context;
        private ArrayList<PrepareOverview> prepareOverviewlist = new ArrayList<PrepareOverview>();

        public PrepareOverviewBodyTableAdapter(Context context, ArrayList<PrepareOverview> list) {
            super(context, list != null ? list : new ArrayList<PrepareOverview>());

            this.context = context;
            // Stored as given, possibly null; getItemByIndex checks for that case.
            prepareOverviewlist = list;

            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }


        @Override
        public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {

            TextView txt = new TextView(context);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txt.setHeight(AppUtils.convertSizeToDP(context, 40));
            // Row parity picks the stripe: rows 0, 2 and 4 get the even drawable, and rows 1, 3
            // and 5 get the odd one.
            if (rowIndex % 2 == 1) {
                txt.setBackground(getResources().getDrawable(R.drawable.table_row_odd_border_left));
            }
            else {
                txt.setBackground(getResources().getDrawable(R.drawable.table_row_even_border_left));
            }

            // Any exception is swallowed, including a null row reaching column 0 or 2. The cell is
            // then returned with only its size and background set.
            try {

                final PrepareOverview prepareOverview;

                prepareOverview = getItemByIndex(rowIndex);

                switch (columnIndex) {
                    case 0:
                        txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        txt.setPadding(0, 0, 12, 0);
                        // Shows the zero-based idx plus one, so idx 0 appears as 1.
                        txt.setText(String.format("%1$s", prepareOverview.getIdx() + 1));
                        break;

                    case 1:
                        if (prepareOverview != null) {
                            txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            txt.setPadding(20, 0, 0, 0);
                            txt.setText(prepareOverview.getOwnerName());
                        }
                        break;

                    case 2:
                        txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        txt.setPadding(0, 0, 20, 0);
                        txt.setText(String.format("%1$s", Integer.toString(prepareOverview.getOwnerJobCount())));
                        break;
                }

            } catch (Exception e) {
            }

            return txt;
        }


        /**
         * Returns null when the list is null or the position is out of range, such as -1 or a
         * value equal to the size, because the IndexOutOfBoundsException from get is caught.
         */
        public PrepareOverview getItemByIndex(int position) {
            PrepareOverview op = null;

            if (prepareOverviewlist == null)
                return op;

            try {
                op = prepareOverviewlist.get(position);
            }
            catch (Exception ex) {
            }

            return op;
        }
    }

}
