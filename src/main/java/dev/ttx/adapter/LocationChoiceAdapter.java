/*
 * Feeds a list of job zones to a list-style AdapterView. Each row shows the zone's order followed
 * by a dot, the zone name or else its detail, and a colored receive or send tag. Rows reuse
 * convertView, with a tag-stored ViewHolder, and each row id is the zone id.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationChoiceAdapter extends BaseAdapter {
    private Activity activity;
    private ViewHolder holder;
    private LayoutInflater inflater;

    private List<PacJobZone> pacJobZoneList = new ArrayList<PacJobZone>();

    public LocationChoiceAdapter
    (
            Activity activity,
            List<PacJobZone>  pacJobZoneList
    )
    {
        this.activity = activity;
        // A null or empty argument keeps the adapter's own empty list, so getCount returns 0. An
        // empty caller list is therefore not shared, and items added to it later do not appear.
        if(BeanUtils.isNotEmpty(pacJobZoneList)) {
            this.pacJobZoneList = pacJobZoneList;
        }

        if(inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return this.pacJobZoneList.size(); }

    @Override
    public PacJobZone getItem(final int position) { return this.pacJobZoneList.get(position); }

    @Override
    public long getItemId(final int position) {
        // Row ids are zone ids, so a selection can be read back directly as a zone id.
        return this.pacJobZoneList.get(position).getZoneId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Only a new row is inflated and given a holder. A recycled convertView brings back its
        // holder through the tag, so findViewById runs once per row view.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_location_choice_dialog, viewGroup, false);

            holder              = new ViewHolder();
            holder.itemText     = (TextView) convertView.findViewById(R.id.itemText);
            holder.itemTextType = (TextView) convertView.findViewById(R.id.itemTextType);
            holder.itemTextOrder = (TextView) convertView.findViewById(R.id.itemTextOrder);

            convertView.setTag(holder);
        } else {
            // The shared holder field is overwritten on every call and only points at the row
            // currently being bound.
            holder = (ViewHolder) convertView.getTag();
        }

        PacJobZone  pacJobZone = this.pacJobZoneList.get(position);

        // Appends a dot to the order number, so order 3 shows "3.".
        holder.itemTextOrder.setText(Integer.toString(pacJobZone.getZoneListOrder()) + ".");
        // Falls back to the zone detail when the name is null or empty.
        holder.itemText.setText(!TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail());

        // zone type: 0 = receive, 1 = send
        switch (pacJobZone.getZoneType()) {
            // All three tag properties are set in every branch because convertView may still carry
            // another zone's colors. Unknown types show "-" in black on white.
            case 0:
                holder.itemTextType.setText(activity.getString(R.string.title_receive));
                holder.itemTextType.setBackgroundColor(activity.getResources().getColor(R.color.pacjob_status_wait_receive));
                holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.white));

                break;

            case 1:
                holder.itemTextType.setText(activity.getString(R.string.title_send));
                holder.itemTextType.setBackgroundColor(activity.getResources().getColor(R.color.pacjob_status_wait_shipping));
                holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.black));

                break;

            default:
                holder.itemTextType.setText("-");
                holder.itemTextType.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                holder.itemTextType.setTextColor(activity.getResources().getColor(android.R.color.black));

                break;
        }

        return (convertView);
    }

    /**
     * Holds the three row text views so a recycled row skips the lookups.
     */
    private class ViewHolder {
        TextView itemTextOrder;
        TextView itemText;
        TextView itemTextType;
    }

}
