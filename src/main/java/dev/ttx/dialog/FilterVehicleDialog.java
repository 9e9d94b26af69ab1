/*
 * Builds a modal filter dialog for a vehicle list with a free-text field, a single-choice asset
 * spinner and a multi-choice status spinner, and keeps the choices in shared preferences under
 * three keys. The constructor inflates the views and fills the status spinner once. Each show()
 * loads the saved values back into the views through displayData(). The close button writes the
 * values back in saveFilterVehicle() and then passes them to the callback. Status texts may be
 * shown in English, so statusTextMapping turns the selected display strings back into the original
 * values. A saved status of null means no status filter.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import dev.ttx.R;
import dev.ttx.adapter.AssetSpinnerAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.Asset;
import dev.ttx.common.Contextor;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.view.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterVehicleDialog {

    public interface FilterVehicleCallback {
        /**
         * Receives the values just saved: the text field content, the asset id (-1 when the asset
         * spinner or adapter is absent), and the original status values joined by commas, or null
         * when none or all statuses are selected.
         */
        void onConfirm(String filterText, int assetId, String strStatus);
    }

    private List<String>    statusList      = new ArrayList<>();
    /**
     * Display texts put on the status spinner, in the same order as statusList; saveFilterVehicle
     * compares its size with the selection count to detect that every status is chosen.
     */
    private List<String>    statusListForShow      = new ArrayList<>();
    private List<Asset>     assetList       = new ArrayList<>();
    private Map<Integer, String> assetMapper    = new HashMap<>();
    /**
     * The synthetic "All" entry with id -1; keeping the reference lets displayData see that it is
     * already in assetList, so repeated shows don't insert it twice.
     */
    private Asset           allAsset;

    /**
     * When true, the "All" entry is put in front of a non-empty asset list; when false, it is
     * added only when the list is empty, so the spinner is never left without items.
     */
    private boolean         assetCanShowAll = false;

    /**
     * Display text to original status value; English texts map to the original values, and in
     * other locales each text maps to itself.
     */
    private Map<String, String> statusTextMapping = new HashMap<>();

    private FilterVehicleCallback   filterVehicleCallback;

    private AlertDialog     alertDialog;

    private AppCompatActivity activity;
    private EditText        filterText;
    private AssetSpinnerAdapter assetSpinnerAdapter;
    private AppCompatSpinner    assetListSpinner;
    private Button          btnClear;
    private Button          btnClose;
    private MultiSelectionSpinner    statusListSpinner;

    public FilterVehicleDialog(AppCompatActivity activity, FilterVehicleCallback filterVehicleCallback) {
        // With both lists empty, mappingStatus leaves the status spinner without items until
        // setStatusList is called.
        this(activity, Collections.emptyList(), Collections.emptyList(), filterVehicleCallback);
    }

    public FilterVehicleDialog(AppCompatActivity activity, List<String> statusList, List<Asset> assetList, FilterVehicleCallback filterVehicleCallback) {
        this.activity               = activity;

        this.statusList             = statusList;
        this.assetList              = assetList;

        this.filterVehicleCallback  = filterVehicleCallback;

        // Views must exist before the status items are put on the spinner
        initialDialog();
        mappingStatus();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder   = new AlertDialog.Builder(activity);
        View dialogView                     = activity.getLayoutInflater().inflate(R.layout.dialog_filter_vehicle, null);

        initInstance(dialogView);

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        // Taps outside don't close the dialog, so the user closes it with the close button, which
        // saves, or with the back key, which closes without saving.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {
        filterText = (EditText) dialogView.findViewById(R.id.filterText);

        assetListSpinner    = (AppCompatSpinner) dialogView.findViewById(R.id.assetListSpinner);
        statusListSpinner   = (MultiSelectionSpinner) dialogView.findViewById(R.id.statusListSpinner);

        btnClose    = (Button) dialogView.findViewById(R.id.btnClose);
        btnClear    = (Button) dialogView.findViewById(R.id.btnClear);

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                saveFilterVehicle();
                dismiss();
            }
        });
        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Clear removes all three saved values and reloads the views from the cleared
                // preferences; nothing is passed to the callback until Close is pressed.
                SharedPreferenceUtils
                        .getInstance()
                        .removePreferencesByKey("dev.ttx.FILTER_VEHICLE_TEXT");
                SharedPreferenceUtils
                        .getInstance()
                        .removePreferencesByKey("dev.ttx.FILTER_VEHICLE_ASSET");
                SharedPreferenceUtils
                        .getInstance()
                        .removePreferencesByKey("dev.ttx.FILTER_VEHICLE_STATUS");

                displayData();
            }
        });
    }

    private void displayData() {
        if (filterText != null) {
            String filterTextValue = SharedPreferenceUtils
                    .getInstance()
                    .getStringPreferences("dev.ttx.FILTER_VEHICLE_TEXT");
            filterText.setText(filterTextValue);
        }

        // On the first show allAsset is null, so contains is false. With an empty list, "All"
        // becomes the only item. With [A, B] and assetCanShowAll true, the list becomes [All, A,
        // B]. On later shows the check finds the entry already there and skips it.
        if ((isAssetCanShowAll() || assetList.size() == 0) && !assetList.contains(allAsset)) {
            Asset asset = new Asset();
            allAsset = asset;
            asset.setAssetId(-1);
            asset.setAssetName(activity.getString(R.string.title_all));
            // Putting "All" at position 0 is what lets the else branch below select it with index
            // 0.
            if (assetList.size() > 0) {
                assetList.add(0, asset);
            } else {
                assetList.add(asset);
            }
        }
        // A new adapter is built on every show, so the spinner reflects the current assetList,
        // including any entry just inserted.
        assetSpinnerAdapter = new AssetSpinnerAdapter(activity, assetList);
        if (assetListSpinner != null) {
            assetListSpinner.setAdapter(assetSpinnerAdapter);
        }

        int filteredAsset = SharedPreferenceUtils
                .getInstance()
                .getIntPreferences("dev.ttx.FILTER_VEHICLE_ASSET");
        // A saved id of -1 selects position 0. Any other id is converted to a spinner position by
        // the adapter.
        if (filteredAsset != -1) {
            int filteredAssetIdx = assetSpinnerAdapter.getPositionById(filteredAsset);
            assetListSpinner.setSelection(filteredAssetIdx);
        } else {
            assetListSpinner.setSelection(0);
        }

        String filteredStatus = SharedPreferenceUtils
                .getInstance()
                .getStringPreferences("dev.ttx.FILTER_VEHICLE_STATUS");
        // Saved statuses are original values joined by commas. In English they are converted to
        // English texts first so they match the spinner items. For example, two saved values
        // become two English texts to select.
        if (!TextUtils.isEmpty(filteredStatus)) {
            String[] filteredStatusValue = filteredStatus.split(",");
            if (AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en")) {
                String[] statusArrayEng = DataUtils.convertVehicleStatusThaiToEnglish(filteredStatus).split(",");
                statusListSpinner.setSelection(statusArrayEng);
            } else {
                statusListSpinner.setSelection(filteredStatusValue);
            }
        } else {
            // With nothing saved, every shown status is selected, which matches how "no status
            // filter" is saved.
            statusListSpinner.setSelection(statusListForShow);
        }
    }

    private void saveFilterVehicle() {
        String  filterTextValue = null;
        if (filterText != null) {
            filterTextValue = filterText.getText().toString();
        }

        // Stays -1 when the spinner or its adapter is missing.
        int filterAsset = -1;
        if (assetListSpinner != null && assetSpinnerAdapter != null) {
            filterAsset = assetSpinnerAdapter.getAssetIdByPosition(assetListSpinner.getSelectedItemPosition());
        }

        List<String> filterStatus = Collections.emptyList();
        if (statusListSpinner != null) {
            filterStatus    = statusListSpinner.getSelectedStrings();
        }
        String filterStatusValue = null;
        // With 5 statuses shown, selecting 2 saves those 2 mapped back to original values.
        // Selecting 0 or all 5 saves null, so both cases mean no status filter.
        if (filterStatus.size() > 0 && filterStatus.size() != statusListForShow.size()) {
            List<String> filterStatusTmp = new ArrayList<>();
            for (String str: filterStatus) {
                // Converting back to the original values keeps the saved filter the same whichever
                // locale the dialog was shown in.
                filterStatusTmp.add(statusTextMapping.get(str));
            }
            filterStatusValue = TextUtils.join(",", filterStatusTmp);
        }

        // The preferences are written before the callback runs, so reopening the dialog shows the
        // values just confirmed.
        SharedPreferenceUtils
                .getInstance()
                .setStringPreferences("dev.ttx.FILTER_VEHICLE_TEXT", filterTextValue);
        SharedPreferenceUtils
                .getInstance()
                .setIntPreferences("dev.ttx.FILTER_VEHICLE_ASSET", filterAsset);
        SharedPreferenceUtils
                .getInstance()
                .setStringPreferences("dev.ttx.FILTER_VEHICLE_STATUS", filterStatusValue);

        if (filterVehicleCallback != null) {
            filterVehicleCallback.onConfirm(filterTextValue, filterAsset, filterStatusValue);
        }
    }

    private void mappingStatus() {
        // A null or empty list leaves the spinner items as they are.
        if (statusList != null && statusList.size() > 0) {
            // Maps each displayed status text back to its original (Thai) value
            if (AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en")) {
                String[] statusArray = statusList.toArray(new String[statusList.size()]);
                // All statuses are joined, converted in a single call and split again. The pairing
                // by index x relies on the converted string keeping the same number and order of
                // items.
                String[] statusArrayEng = DataUtils.convertVehicleStatusThaiToEnglish(TextUtils.join(",", statusArray)).split(",");
                for (int x = 0; x < statusArray.length; x++) {
                    statusListForShow.add(statusArrayEng[x]);
                    statusTextMapping.put(statusArrayEng[x], statusArray[x]);
                }
            } else {
                statusListForShow.addAll(statusList);
                for (String str: statusList) {
                    statusTextMapping.put(str, str);
                }
            }

            statusListSpinner.setItems(statusListForShow);
        }
    }

    public void show() {
        // displayData runs before every opening, so the views show the saved preferences and the
        // current asset list, not the state left from the last time.
        displayData();
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    public List<String> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
        // Both collections are replaced because mappingStatus only appends; without this the old
        // list's texts and mappings would stay alongside the new ones.
        statusListForShow = new ArrayList<>();
        statusTextMapping = new HashMap<>();
        mappingStatus();
    }

    public List<Asset> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<Asset> assetList) {
        // When BeanUtils.isEmpty reports the list empty, a new mutable ArrayList is used, because
        // displayData may insert the "All" entry into it.
        this.assetList = (BeanUtils.isEmpty(assetList)) ? new ArrayList<Asset>() : assetList;
    }

    public boolean isAssetCanShowAll() {
        return assetCanShowAll;
    }

    public void setAssetCanShowAll(boolean assetCanShowAll) {
        this.assetCanShowAll = assetCanShowAll;
    }
}
