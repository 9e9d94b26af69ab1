/*
 * Offers the job's oil tickets as a tappable list in an AlertDialog. The dialog is built on the
 * first show() and reused afterwards, so its list holds the tickets the job had at that first
 * show. A tap dismisses the dialog, then hands the job and the tapped ticket to the callback.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dev.ttx.R;
import dev.ttx.adapter.OilTicketChoiceAdapter;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the job's oil tickets. Picking one reports it with the job through OnOilTicketSelected and
 * closes the dialog.
 */
public class OilTicketListDialog {

    private AlertDialog alertDialog;
    private Activity activity;
    private PacJob pacJob;
    private OilTicketChoiceAdapter oilTicketChoiceAdapter;
    private ListView choiceList;
    private OnOilTicketSelected onOilTicketSelected;

    public interface OnOilTicketSelected {
        void onSelected(PacJob pacJob, PacJobOilTicket pacJobOilTicket);
    }

    /**
     * Only stores its arguments; no view is built until show().
     */
    public OilTicketListDialog(Activity activity, PacJob pacJob, OnOilTicketSelected onOilTicketSelected) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.onOilTicketSelected = onOilTicketSelected;
    }

    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_choice_list, null);
        initInstance(view);
        builder.setView(view);
        builder.setPositiveButton(activity.getString(R.string.close), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                // cancel() also fires any cancel listener before dismissing; none is set here.
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.setTitle(activity.getString(R.string.title_select_oil_ticket));
    }

    private void initInstance(View dialogView) {
        choiceList = (ListView) dialogView.findViewById(R.id.choiceList);

        List<PacJobOilTicket> pacJobOilTicketList = new ArrayList<>();
        // A null job or an empty ticket list leaves an empty list, so the adapter never receives
        // null.
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOilTicketList())) {
            pacJobOilTicketList = pacJob.getPacjobOilTicketList();
        }

        oilTicketChoiceAdapter = new OilTicketChoiceAdapter(activity, pacJobOilTicketList);
        choiceList.setAdapter(oilTicketChoiceAdapter);
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // alertDialog is assigned only after initInstance returns, but a tap can only
                // happen once the dialog is shown, and by then it is set.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (onOilTicketSelected != null) {
                    // The ticket is read from the adapter at the tapped position.
                    onOilTicketSelected.onSelected(pacJob, oilTicketChoiceAdapter.getItem(position));
                }
            }
        });
    }

    public void show() {
        // Builds only on the first call; later calls show the same dialog and list again.
        if (alertDialog == null) {
            initialDialog();
        }
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
