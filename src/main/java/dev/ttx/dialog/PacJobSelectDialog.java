/*
 * Shows a list of jobs and reports the one the user taps. The dialog is built on the first show()
 * and reused afterwards. It binds the list given to the constructor, or an empty list when that is
 * null, to PacJobSelectAdapter. A tap passes the adapter's item at that position to the listener
 * and then dismisses; the Close button cancels without a selection.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dev.ttx.R;
import dev.ttx.adapter.PacJobSelectAdapter;
import dev.ttx.api.model.PacJob;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PacJobSelectDialog {
    private Activity activity;
    private AlertDialog alertDialog;
    private ListView pacJobSelectList;
    private PacJobSelectAdapter pacJobSelectAdapter;

    private List<PacJob> pacJobList = new ArrayList<>();
    private Listener listener;

    public PacJobSelectDialog(Activity activity, List<PacJob> pacJobList, Listener listener){
        this.activity = activity;
        if(pacJobList != null){
            // A null list leaves the empty default, so the adapter always gets a list.
            this.pacJobList = pacJobList;
        }
        this.listener = listener;
    }

    private void initialDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_choice_list, null);

        initInstance(dialogView);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(activity.getString(R.string.close),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // Closing this way never calls the listener.
                        dialog.cancel();
                    }
                });

        alertDialog = dialogBuilder.create();
        alertDialog.setTitle(activity.getString(R.string.title_select_pac_job));
    }

    private void initInstance(View dialogView){
        pacJobSelectList = (ListView) dialogView.findViewById(R.id.choiceList);

        pacJobSelectAdapter = new PacJobSelectAdapter(activity, pacJobList);
        pacJobSelectList.setAdapter(pacJobSelectAdapter);
        pacJobSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the dismiss; with no listener a tap just closes the
                // dialog.
                if(listener != null) listener.onPacJobSelected(pacJobSelectAdapter.getItem(position));
                if(alertDialog != null) alertDialog.dismiss();
            }
        });
    }

    public void show(){
        // Built once, so later calls reuse the same view and adapter over the list given to the
        // constructor.
        if(alertDialog == null) initialDialog();
        alertDialog.show();
    }

    /**
     * Before the first show() the dialog isn't built yet, so this and cancel() do nothing.
     */
    public void dismiss(){
        if(alertDialog != null) alertDialog.dismiss();
    }

    public void cancel(){
        if(alertDialog != null) alertDialog.cancel();
    }

    public interface Listener{
        void onPacJobSelected(PacJob selectedPacJob);
    }
}
