/*
 * Builds the header cells of a vehicle history detail table from a list of column titles, creating
 * a new bold TextView for each requested column. It works like the common header adapter, with two
 * differences: text size is left at the TextView default, and columns 3 through 5 are
 * right-aligned while the rest are centred. A null list passed to the constructor is replaced by
 * an empty one, so every header is blank.
 */
package dev.ttx.adapter.table.header;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class VehicleHistoryDetailHeaderTableAdapter extends TableHeaderAdapter {

    private Activity                activity;
    private List<String>            headerList;

    public VehicleHistoryDetailHeaderTableAdapter(Activity context, List<String> headerList) {
        super(context);
        this.headerList = new ArrayList<>();
        this.activity = context;

        if(headerList != null)
            this.headerList = headerList;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        final TextView textView = new TextView(activity);

        // An index at or past the list size gets a blank TextView with no text, typeface or
        // gravity set.
        if(columnIndex < headerList.size()) {
            String headerText = headerList.get(columnIndex);
            textView.setText(headerText);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

            // Columns 3 to 5 are right-aligned
            if(columnIndex >= 3 && columnIndex <= 5) {
                // Indexes are zero-based, so the fourth, fifth and sixth titles go right. Index 2
                // or 6 falls to the centred branch.
                textView.setGravity(Gravity.RIGHT);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
        }

        return textView;
    }

}
