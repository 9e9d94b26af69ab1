/*
 * Feeds a selection list of PacJob entries. Each row shows the transport order, order, shipment,
 * vendor invoice, vendor site, status, receiver and customer send-docs text. getView inflates a
 * row once, keeps its eight TextViews in a tagged ViewHolder and fills them from getItem, using
 * "-" for any value that BeanUtils.isNotEmpty rejects. Status styling is handed to
 * DataUtils.setPacJobStatusTextViewStyle together with the adapter's activity.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.common.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class PacJobSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private List<PacJob> pacJobList = new ArrayList<>();
    private ViewHolder holder;


    public PacJobSelectAdapter(Activity activity, List<PacJob> pacJobList) {
        this.activity = activity;
        // A null or empty input keeps the field's own empty ArrayList, so getCount returns 0.
        if (BeanUtils.isNotEmpty(pacJobList)) {
            this.pacJobList = pacJobList;
        }
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }


    @Override
    public int getCount() {
        return pacJobList.size();
    }

    @Override
    public PacJob getItem(int position) {
        // A position at or past the list size returns null instead of throwing. getView then skips
        // binding for that row.
        return (pacJobList != null && pacJobList.size() > position) ? pacJobList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the job's pacId as the row id, or 0 when the position is past the end.
        return (pacJobList != null && pacJobList.size() > position) ? pacJobList.get(position).getPacId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_pacjob_select_dialog, parent, false);
            holder = new ViewHolder();
            holder.pacjobTransportOrderNo = convertView.findViewById(R.id.pacjobTransportOrderNo);
            holder.pacjobOrderNo = convertView.findViewById(R.id.pacjobOrderNo);
            holder.pacjobShipmentNo = convertView.findViewById(R.id.pacjobShipmentNo);
            holder.pacjobVendorInv = convertView.findViewById(R.id.pacjobVendorInv);
            holder.pacjobVendorSite = convertView.findViewById(R.id.pacjobVendorSite);
            holder.pacjobStatus = convertView.findViewById(R.id.titlePacJobStatus);
            holder.pacjobCustomer = convertView.findViewById(R.id.pacjobCustomer);
            holder.pacjobCustomerAddress = convertView.findViewById(R.id.pacjobCustomerAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // When getItem returns null the binding block is skipped, so a recycled row keeps whatever
        // text it showed last.
        PacJob pacJob = getItem(position);

        String charDash = "-";

        if (pacJob != null) {

            holder.pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : charDash);
            holder.pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : charDash);
            holder.pacjobShipmentNo.setText(BeanUtils.isNotEmpty(pacJob.getShipmentNo()) ? pacJob.getShipmentNo() : charDash);
            holder.pacjobVendorInv.setText(BeanUtils.isNotEmpty(pacJob.getVendorInv()) ? pacJob.getVendorInv() : charDash);
            holder.pacjobVendorSite.setText(BeanUtils.isNotEmpty(pacJob.getVendorSite()) ? pacJob.getVendorSite() : charDash);

            // Styling the status view is done entirely by DataUtils, which gets the activity for
            // access to resources.
            DataUtils.setPacJobStatusTextViewStyle(this.activity, holder.pacjobStatus, pacJob);

            // The receiver is the contact name, or else the customer's first and last names joined
            // by one space, or else "-". The space is added only when a first name is already
            // written, so a customer with only a last name shows it with no leading space.
            String receiver;
            if (BeanUtils.isNotEmpty(pacJob.getContactName())) {
                receiver = pacJob.getContactName();
            } else if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                StringBuilder strBuilder = new StringBuilder();
                if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName())) {
                    strBuilder.append(pacJobCustomer.getCustomerFirstName());
                }
                if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())) {
                    if (strBuilder.length() > 0) {
                        strBuilder.append(" ");
                    }
                    strBuilder.append(pacJobCustomer.getCustomerLastName());
                }

                receiver = strBuilder.toString();

            } else {
                receiver = charDash;
            }
            // Covers a customer object that has neither name, which leaves the builder empty. The
            // row then also shows "-".
            if (BeanUtils.isNotEmpty(receiver)) {
                holder.pacjobCustomer.setText(receiver);
            } else {
                holder.pacjobCustomer.setText(charDash);
            }
            // The address row shows the job's customer send-docs text, not a field taken from
            // PacJobCustomer.
            holder.pacjobCustomerAddress.setText(BeanUtils.isNotEmpty(pacJob.getCustomerSendDocs()) ? pacJob.getCustomerSendDocs() : charDash);
        }
        return convertView;
    }


    private class ViewHolder {

        TextView pacjobTransportOrderNo;
        TextView pacjobOrderNo;
        TextView pacjobShipmentNo;
        TextView pacjobVendorInv;
        TextView pacjobVendorSite;
        TextView pacjobStatus;
        TextView pacjobCustomer;
        TextView pacjobCustomerAddress;

    }


}
