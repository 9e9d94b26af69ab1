/*
 * Shows a filter dialog for prepare jobs that cannot be canceled by back press or outside touch,
 * and turns the chosen spinner entries into a PrepareJobFiltered for the caller. The constructor
 * builds the views and seeds each code list with a single "all" entry. show() then rebinds the
 * lists from the PrepareFilter and attaches fresh spinner adapters before the dialog appears. The
 * two cell spinners share one list and push each other's selection so the range stays ordered.
 * Search reads the positions back against the same lists, maps the "all" entry to null, and hands
 * the result and the still-open dialog to the Listener.
 */
package dev.ttx.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.PrepareFilter;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.data.PrepareJobFiltered;

import java.util.ArrayList;

public class PrepareFilterDialog {

    private TextView txtPrepareFilterOwnerName;
    private AppCompatSpinner spnPrepareFilterCellFrom,spnPrepareFilterCellTo,spnPrepareFilterArea;
    private CheckBox chkPrepareFilterIncludeSuccess;
    private Button btnSearch, btnCancel;

    /**
     * Adapters are rebuilt in displayData on every show, wrapping the shared code lists
     * themselves, so spinner positions and list indexes line up.
     */
    private ArrayAdapter<String> spnCellFromSelectAdapter, spnCellToSelectAdapter,spnRoomSelectAdapter,spnAreaSelectAdapter;

    /**
     * Receives the search result; when null, Search only closes the dialog.
     */
    private Listener listener;
    private AlertDialog alertDialog;

    private AppCompatActivity activity;

    /**
     * Each list keeps the localized "all" title at index 0, followed by the codes from
     * prepareFilter; spinner positions index straight into these lists.
     */
    ArrayList<String> roomList = new ArrayList<>();
    ArrayList<String> cellList = new ArrayList<>();
    ArrayList<String> areaList = new ArrayList<>();

    private String ownerName;
    /**
     * Source of the room, cell and area codes; when null, show() leaves the lists and spinner
     * adapters as they were.
     */
    private PrepareFilter prepareFilter;

    public PrepareFilterDialog(@NonNull AppCompatActivity activity, String ownerName, PrepareFilter prepareFilter, Listener listener){
        this.activity = activity;
        this.ownerName = ownerName;
        this.prepareFilter = prepareFilter;
        this.listener = listener;
        initialDialog();
    }

    /**
     * Back press and outside touch are both turned off, so the dialog closes only when dismiss()
     * or cancel() is called on it, for example from the Cancel button.
     */
    private void initialDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(false);
        @SuppressLint({"InflateParams", "LocalSuppress"}) final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_prepare_filter, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        // Clearing and reseeding here guarantees every list has at least one element, which
        // displayData relies on when it calls subList(1, size).
        roomList.clear();
        cellList.clear();
        areaList.clear();
        roomList.add(activity.getString(R.string.title_all));
        cellList.add(activity.getString(R.string.title_all));
        areaList.add(activity.getString(R.string.title_all));
    }

    /**
     * Looks up the views in the inflated layout and wires both buttons; the buttons are used
     * without null checks, so the layout must provide them.
     */
    private void initInstance(View dialogView){

        txtPrepareFilterOwnerName       = dialogView.findViewById(R.id.txtPrepareFilterOwnerName);
        spnPrepareFilterCellFrom        = dialogView.findViewById(R.id.spnPrepareFilterCellFrom);
        spnPrepareFilterCellTo          = dialogView.findViewById(R.id.spnPrepareFilterCellTo);
        spnPrepareFilterArea            = dialogView.findViewById(R.id.spnPrepareFilterArea);
        chkPrepareFilterIncludeSuccess  = dialogView.findViewById(R.id.chkPrepareFilterIncludeSuccess);
        btnSearch       = dialogView.findViewById(R.id.btnSearch);
        btnCancel           = dialogView.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        // Search does not close the dialog itself; the listener receives the dialog and decides.
        // Without a listener the button behaves like Cancel.
        btnSearch.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(listener != null){
                    PrepareJobFiltered filtered = new PrepareJobFiltered();

                    filtered.setOwnerName(ownerName);

                    // Position 0 is the "all" entry and means no filter
                    if(cellList != null && cellList.size() > 0){
                        // A position at or past the list size leaves the field unset. A position
                        // of 0 or below, including the -1 a spinner without an adapter reports,
                        // clears it. With cellList [all, C1, C2], position 2 sets cellFrom to C2
                        // and position 0 sets it to null.
                        if(spnPrepareFilterCellFrom != null && spnPrepareFilterCellFrom.getSelectedItemPosition() < cellList.size()){
                            if(spnPrepareFilterCellFrom.getSelectedItemPosition() > 0){
                                filtered.setCellFrom(cellList.get(spnPrepareFilterCellFrom.getSelectedItemPosition()));
                            }
                            else{
                                filtered.setCellFrom(null);
                            }
                        }
                        // Same mapping for the upper bound of the cell range.
                        if(spnPrepareFilterCellTo != null && spnPrepareFilterCellTo.getSelectedItemPosition() < cellList.size()){
                            if(spnPrepareFilterCellTo.getSelectedItemPosition() > 0){
                                filtered.setCellTo(cellList.get(spnPrepareFilterCellTo.getSelectedItemPosition()));
                            }
                            else{
                                filtered.setCellTo(null);
                            }
                        }
                    }

                    // Area uses the same position-to-code mapping against areaList.
                    if(areaList != null && areaList.size() > 0){
                        if(spnPrepareFilterArea != null && spnPrepareFilterArea.getSelectedItemPosition() < areaList.size()){
                            if(spnPrepareFilterArea.getSelectedItemPosition() > 0){
                                filtered.setArea(areaList.get(spnPrepareFilterArea.getSelectedItemPosition()));
                            }
                            else{
                                filtered.setArea(null);
                            }
                        }
                    }

                    // The success flag is set on every search, whatever the list contents.
                    filtered.setIncludeSuccess(chkPrepareFilterIncludeSuccess.isChecked());

                    // The dialog is passed along so the listener can dismiss it once it has
                    // handled the filter.
                    listener.onSearchConfirmed(alertDialog,filtered);
                }
                else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Runs on every show(). It sets the owner name, then rebuilds the code lists and spinner
     * adapters from prepareFilter. Nothing is rebuilt when prepareFilter is null, so the lists
     * keep whatever the last call left.
     */
    private void displayData(){
        if(txtPrepareFilterOwnerName != null){
            txtPrepareFilterOwnerName.setText(ownerName);
        }

        if(prepareFilter != null){
            // Keep only the "all" entry at index 0 before the codes are appended again.
            roomList.subList(1, roomList.size()).clear();
            cellList.subList(1, cellList.size()).clear();
            areaList.subList(1, areaList.size()).clear();
            // Only non-null entries with a non-empty code are appended. List positions therefore
            // match spinner positions, but not necessarily indexes in prepareFilter's own lists.
            if(prepareFilter.getRoomList() != null && prepareFilter.getRoomList().size() > 0){
                for (PrepareFilter.Room room:prepareFilter.getRoomList()){
                    if(room != null && !TextUtils.isEmpty(room.getCode())){
                        roomList.add(room.getCode());
                    }
                }
            }
            if(prepareFilter.getCellList() != null && prepareFilter.getCellList().size() > 0){
                for (PrepareFilter.Cell cell:prepareFilter.getCellList()){
                    if(cell != null && !TextUtils.isEmpty(cell.getCode())){
                        cellList.add(cell.getCode());
                    }
                }
            }
            if(prepareFilter.getAreaList() != null && prepareFilter.getAreaList().size() > 0){
                for (PrepareFilter.Area area:prepareFilter.getAreaList()){
                    if(area != null && !TextUtils.isEmpty(area.getCode())){
                        areaList.add(area.getCode());
                    }
                }
            }

            // Both cell spinners bind to the same cellList, so a position means the same cell in
            // either one and the range rules below can compare positions directly.
            if(cellList.size() > 0){
                if(spnPrepareFilterCellFrom != null){
                    spnCellFromSelectAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, cellList);
                    spnCellFromSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnPrepareFilterCellFrom.setAdapter(spnCellFromSelectAdapter);
                    spnPrepareFilterCellFrom.setEnabled(true);
                    // The from spinner is reset to "all" without animation before its listener is
                    // attached.
                    spnPrepareFilterCellFrom.setSelection(0, false);

                    // Keep the "to" cell at or after the "from" cell
                    spnPrepareFilterCellFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if(spnPrepareFilterCellTo != null){
                                // Example with cells [all, C1, C2, C3]: choosing C3 as from while
                                // to shows C1 or "all" moves to to C3. Choosing "all" as from
                                // resets to to "all" as well.
                                if(position == 0){
                                    spnPrepareFilterCellTo.setSelection(0,false);
                                }
                                else if(spnPrepareFilterCellTo.getSelectedItemPosition() == 0 || spnPrepareFilterCellTo.getSelectedItemPosition() < position){
                                    spnPrepareFilterCellTo.setSelection(position,false);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }

                if(spnPrepareFilterCellTo != null){
                    spnCellToSelectAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, cellList);
                    spnCellToSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnPrepareFilterCellTo.setAdapter(spnCellToSelectAdapter);
                    spnPrepareFilterCellTo.setEnabled(true);

                    // Keep the "from" cell at or before the "to" cell
                    spnPrepareFilterCellTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if(spnPrepareFilterCellFrom != null){
                                // Mirror rule: with from on C3, choosing C1 as to pulls from back
                                // to C1, and choosing "all" clears from. Because both rules agree,
                                // a selection pushed by one spinner already satisfies the other's
                                // rule.
                                if(position == 0){
                                    spnPrepareFilterCellFrom.setSelection(0,false);
                                }
                                else if(spnPrepareFilterCellFrom.getSelectedItemPosition() == 0 || spnPrepareFilterCellFrom.getSelectedItemPosition() > position){
                                    spnPrepareFilterCellFrom.setSelection(position,false);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }

            // The area spinner gets no listener; its position is only read when Search is pressed.
            if(areaList.size() > 0 && spnPrepareFilterArea != null){
                spnAreaSelectAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, areaList);
                spnAreaSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnPrepareFilterArea.setAdapter(spnAreaSelectAdapter);
            }
        }
    }

    /**
     * Data is bound before the dialog appears. Each list is trimmed to its "all" entry and refilled here.
     */
    public void show(){
        if(alertDialog != null){
            // Each call replaces the spinner adapters, and the from spinner is set back to "all".
            displayData();
            alertDialog.show();
        }
    }

    public void dismiss(){
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss(), Dialog.cancel() first notifies any cancel listener registered on the
     * dialog.
     */
    public void cancel(){
        if(alertDialog != null){
            alertDialog.cancel();
        }
    }

    /**
     * Implemented by the caller to receive a confirmed filter together with the still-open dialog.
     */
    public interface Listener {
        void onSearchConfirmed(AlertDialog dialog, PrepareJobFiltered prepareFiltered);
    }

}
