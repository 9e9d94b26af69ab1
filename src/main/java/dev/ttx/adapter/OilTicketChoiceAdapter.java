/*
 * Supplies the rows for a list of oil tickets, numbering each row from 1 and showing "[name] :
 * detail". getView inflates a row only when no recycled view is passed in, stores its two
 * TextViews in a ViewHolder kept as the view's tag, and reuses them for recycled views. If the
 * input list is empty or BeanUtils.isNotEmpty rejects it, the adapter keeps its own empty
 * ArrayList, so getCount returns 0.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class OilTicketChoiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private List<PacJobOilTicket> pacJobOilTicketList = new ArrayList<>();
    /**
     * A scratch reference that is reassigned on every getView call and holds no per-row state
     * between calls.
     */
    private ViewHolder holder;


    public OilTicketChoiceAdapter(Activity activity, List<PacJobOilTicket> pacJobOilTicketList) {
        this.activity = activity;
        if (BeanUtils.isNotEmpty(pacJobOilTicketList)) {
            this.pacJobOilTicketList = pacJobOilTicketList;
        }
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }


    @Override
    public int getCount() {
        return pacJobOilTicketList.size();
    }

    @Override
    public PacJobOilTicket getItem(int position) {
        // Returns null only when the list is empty. Otherwise a position past the end throws from
        // List.get.
        return BeanUtils.isNotEmpty(pacJobOilTicketList) ? pacJobOilTicketList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the ticket id, or -1 when the list is empty or the entry at this position fails
        // BeanUtils.isNotEmpty.
        return BeanUtils.isNotEmpty(pacJobOilTicketList) && BeanUtils.isNotEmpty(pacJobOilTicketList.get(position)) ? pacJobOilTicketList.get(position).getTicketId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_oil_ticket_choice_dialog, parent, false);
            holder = new ViewHolder();
            holder.itemText = convertView.findViewById(R.id.itemText);
            holder.itemTextOrder = convertView.findViewById(R.id.itemTextOrder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PacJobOilTicket pacJobOilTicket = pacJobOilTicketList.get(position);
        // Row numbers start at one, so position 0 shows "1.".
        holder.itemTextOrder.setText((position + 1) + ".");

        StringBuilder stringBuilder = new StringBuilder();

        String gasStationName;

        // The name falls back to the zone name and then to "-". For example, an empty name, zone
        // "North" and an empty detail give "[North] : -".
        if (!TextUtils.isEmpty(pacJobOilTicket.getTicketName())) {
            gasStationName = pacJobOilTicket.getTicketName();
        } else {
            gasStationName = pacJobOilTicket.getTicketZoneName();
        }
        if (TextUtils.isEmpty(gasStationName)) {
            gasStationName = "-";
        }
        stringBuilder.append("[")
                .append(gasStationName)
                .append("] : ")
                .append(!TextUtils.isEmpty(pacJobOilTicket.getTicketDetail()) ? pacJobOilTicket.getTicketDetail() : "-");
        holder.itemText.setText(stringBuilder.toString());
        return convertView;
    }


    private class ViewHolder {
        TextView itemText;
        TextView itemTextOrder;
    }
}
