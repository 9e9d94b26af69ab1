/*
 * Shows a pac job's details and product table, lets the user tick products as checked for the
 * job's current stage, and posts those checks to the server. The job arrives as a parceled
 * "PACJOB" extra. onCreate derives the status code and the vendor-receive flag, onPostCreate binds
 * the views and builds the table, and displayData fills the header, the sort spinner and the rows.
 * Ticks from single rows and from the select-all box both go through updateCheckedProduct, which
 * stamps or clears user and time fields chosen by the status code and marks the product as newly
 * checked. Saving sends those products and returns the server's job as the result; backing out
 * with new ticks can undo them before the job is returned.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ttx.adapter.table.PacJobProductDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.CommonHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.PacJobProductSortManager;
import dev.ttx.manager.UserManager;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * All screen state lives in the fields below and in the shared job object, which the check
 * handlers change in place and which is replaced only after a successful save.
 */
public class PacJobProductCheckListActivity extends InitialActivity
{
    //****************************************************************************************************
    // AV Control
    //****************************************************************************************************
    private TextView            titleCheckType;

    private TextView            pacjobTransportOrderNo;

    private TextView            pacjobOrderNo;

    private TextView            pacjobWorkTypeName;

    private TextView            pacjobSender;

    private TextView            pacjobReceiver;

    /**
     * Holds the sort spinner, and is hidden with it unless the user is a driver on a
     * vendor-receive job.
     */
    private LinearLayout        productSortByContainer;

    private Spinner             spnProductSortBy;

    /**
     * Adapter of sort labels, created only in the driver and vendor-receive branch of displayData.
     */
    private ArrayAdapter        spnProductSortByAdater;

    /**
     * Toggling this box starts CheckedAllProductAsyncTask rather than changing rows directly.
     */
    private CheckBox            chkSelectAllProduct;

    private TableView           pacJobProductListTable;

    /**
     * Save button, removed once every product already counts as scanned.
     */
    private Button              btnAction;

    /**
     * Relabelled as cancel and routed through onBackPressed, so both ways out share the same
     * handling of unsaved checks.
     */
    private Button              btnBack;

    //****************************************************************************************************
    // Data Area
    //****************************************************************************************************
    private PacJob              pacJob;
    /**
     * Stage of the job, derived once in onCreate. It picks the title, which product fields a check
     * writes or clears, and the check type sent to the server. It stays null when no job was
     * passed.
     */
    private PacJobStatusCode    pacJobStatusCode;
    /**
     * True only when jobMode is 2 and jobModeCondition is 2. It makes the table show customers
     * instead of barcodes, selects the wider column layout, and, for a driver user, enables the
     * sort spinner.
     */
    private boolean             isJobReceiveAtVendor;

    //****************************************************************************************************
    // Table
    //****************************************************************************************************
    private PacJobProductDetailBodyTableAdapter                 pacJobProductBodyTableAdapter;
    private CommonHeaderTableAdapter                            pacJobProductHeaderTableAdapter;
    /**
     * Spinner index to restore, seeded from the int extra "PRODUCT_TABLE_SORT_BY" (default 0) and
     * updated on every selection.
     */
    private int                                                 currentPacJobProductPosition;
    /**
     * Null until the user picks a sort; once set, it is written into the table bundle so that
     * rebuilt adapters carry it.
     */
    private PacJobProductSortManager.PacJobProductSortBy        currentPacJobProductSortBy;
    /**
     * Flags passed to the body adapters built here. The same Bundle instance is reused, so a sort
     * key added by displayProductTableData also reaches the adapter built by the select-all task.
     */
    private Bundle                                              productTableExtraData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pac_job_product_check_list);

        //==================================================================================================================================================
        // Get Intent Data
        //==================================================================================================================================================
        pacJob = Parcels.unwrap(getIntent().getParcelableExtra("PACJOB"));

        // The status and vendor flag are derived only when a job was passed; otherwise both keep
        // their defaults and displayData does nothing.
        if (pacJob != null)
        {
            pacJobStatusCode        = DataUtils.getPacJobStatusCode(pacJob);
            isJobReceiveAtVendor    = (pacJob.getJobMode() == 2 && pacJob.getJobModeCondition() == 2);
        }

        // This extra shares its key with the sort entry that the table bundle uses, but here it is
        // read as an int spinner index.
        currentPacJobProductPosition = getIntent().getIntExtra("PRODUCT_TABLE_SORT_BY", 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Views, listeners and the table must exist before displayData fills them. initInstance
        // also reads isJobReceiveAtVendor, so both steps wait until onCreate has run.
        initInstance();

        displayData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only forwards to the superclass, and no layout is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        // Only products ticked in this screen count; checks already stored on the job do not
        // trigger the prompt.
        if (checkHasCheckedProduct())
        {
            DialogUtils.showConfirmDialog(PacJobProductCheckListActivity.this, getString(R.string.confirm_has_some_product_checked), new DialogUtils.OnOneClickListener()
            {
                @Override
                public void onOneClick(DialogInterface dialog, int which)
                {
                    // Confirming clears the new ticks first, so the job handed back carries only
                    // the checks it had on entry. It is still returned with RESULT_OK.
                    revertNewChecked();
                    Intent intent = new Intent();
                    intent.putExtra("PACJOB", Parcels.wrap(pacJob));
                    AppUtils.finishActivityWithResult(PacJobProductCheckListActivity.this, intent, RESULT_OK);
                }
            }, new DialogUtils.OnOneClickListener()
            {
                @Override
                public void onOneClick(DialogInterface dialog, int which)
                {
                    // Cancel keeps the user on the screen with all ticks intact.
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        }
        else
        {
            // With nothing newly ticked, the activity closes without setting a result.
            finish();
        }
    }

    //****************************************************************************************************************************************
    // Init Instance
    //****************************************************************************************************************************************
    private void initInstance()
    {
        titleCheckType              = (TextView) findViewById(R.id.titleCheckType);
        pacjobTransportOrderNo      = (TextView) findViewById(R.id.pacjobTransportOrderNo);
        pacjobOrderNo               = (TextView) findViewById(R.id.pacjobOrderNo);
        pacjobWorkTypeName          = (TextView) findViewById(R.id.pacjobWorkTypeName);
        pacjobSender                = (TextView) findViewById(R.id.pacjobSender);
        pacjobReceiver              = (TextView) findViewById(R.id.pacjobReceiver);
        productSortByContainer      = (LinearLayout) findViewById(R.id.productSortByContainer);
        spnProductSortBy            = (Spinner) findViewById(R.id.spnProductSortBy);
        chkSelectAllProduct         = (CheckBox) findViewById(R.id.chkSelectAllProduct);
        btnAction                   = (Button) findViewById(R.id.btnAction);
        btnBack                     = (Button) findViewById(R.id.btnBack);

        //******************************************************************************************************************************************************
        // Event Listener
        //******************************************************************************************************************************************************
        btnAction.setOnClickListener(onOneClickListener);
        // The back button is relabelled and reuses onBackPressed, so the unsaved-check prompt
        // applies to it too.
        btnBack.setText(getString(R.string.cancel));
        btnBack.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v)
            {
                onBackPressed();
            }
        });
        // Only the select-all box is wired here; row ticks reach the activity through the table
        // adapter's listener.
        chkSelectAllProduct.setOnCheckedChangeListener(onCheckedSelectAll);

        productTableExtraData = new Bundle();
        // Table mode: the scan column is off, check boxes are on, and customer names replace
        // barcodes for vendor-receive jobs.
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_SCAN", false);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CHECK_LIST", true);
        productTableExtraData.putBoolean("PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE", isJobReceiveAtVendor);

        // This must run after the bundle is filled, because the first adapter is built from it.
        setupProductListTable();
    }

    //****************************************************************************************************************************************
    // Display Data
    //****************************************************************************************************************************************
    private void displayData()
    {
        if (pacJob != null)
        {
            //******************************************************************************************************************************************************
            // Check Name
            //******************************************************************************************************************************************************
            switch (pacJobStatusCode)
            {
                // The title names the stage being checked; any other status leaves the layout's
                // default title text.
                case WAIT_TO_HUB :
                {
                    titleCheckType.setText(R.string.title_check_receive_to_hub);
                    break;
                }
                case WAIT_PICK_UP_TO_CAR  :
                {
                    titleCheckType.setText(R.string.title_check_pick_up_to_car);
                    break;
                }
                case WAIT_RECEIVE   :
                {
                    titleCheckType.setText(R.string.title_check_receive);
                    break;
                }
                case WAIT_SHIPPING :
                {
                    titleCheckType.setText(R.string.title_check_shipping);
                    break;
                }
                case WAIT_RETURN_HUB :
                {
                    titleCheckType.setText(R.string.title_check_return_hub);
                    break;
                }
                default: { break; }
            }

            //******************************************************************************************************************************************************
            // Basic Information
            //******************************************************************************************************************************************************
            pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo()) ? pacJob.getTransportOrderNo() : "-");

            // Empty values fall back to a dash, as for the transport order number above.
            pacjobOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getOrderNo()) ? pacJob.getOrderNo() : "-");

            pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName()) ? pacJob.getWorkTypeName() : "-");

            // Both locations default to a dash. Each zone with a name overwrites the slot for its
            // zone type, so the last matching zone wins. A zone named "A" with detail "B" becomes
            // "A - B", and without a detail it is just "A".
            String shippingLocation = "-";
            String receiveLocation  = "-";
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone()))
            {
                for (PacJobZone pacJobZone : pacJob.getPacjobZone())
                {
                    if (BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobZone.getZoneName()))
                    {
                        StringBuilder locationName = new StringBuilder();
                        locationName.append(pacJobZone.getZoneName());
                        if (!TextUtils.isEmpty(pacJobZone.getZoneDetail()))
                        {
                            locationName.append(" - ");
                            locationName.append(pacJobZone.getZoneDetail());
                        }

                        // Zone type 0 fills receiveLocation and type 1 fills shippingLocation;
                        // zones of any other type are ignored.
                        if (pacJobZone.getZoneType() == 0)
                        {
                            receiveLocation = locationName.toString();
                        }
                        else if (pacJobZone.getZoneType() == 1)
                        {
                            shippingLocation = locationName.toString();
                        }
                    }
                }
            }

            // For jobMode 3 both sides come from zones: receiveLocation is shown as sender and
            // shippingLocation as receiver.
            if (pacJob.getJobMode() == 3)
            {
                pacjobSender.setText(receiveLocation);
                pacjobReceiver.setText(shippingLocation);
            }
            else
            {
                // jobMode 1 always takes the sender from the zone; other modes prefer the owner
                // name and fall back to the zone.
                if (pacJob.getJobMode() == 1)
                {
                    pacjobSender.setText(receiveLocation);
                }
                else
                {
                    pacjobSender.setText(TextUtils.isEmpty(pacJob.getOwnerName()) ? receiveLocation : pacJob.getOwnerName());
                }

                // When a customer object exists, the receiver shows its first name, its last name,
                // or both joined by one space, and a dash if both are empty. Without a customer,
                // the shipping zone is shown.
                if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer()))
                {
                    PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                    StringBuilder strBuilder = new StringBuilder();

                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName()))
                    {
                        strBuilder.append(pacJobCustomer.getCustomerFirstName());
                    }
                    if (BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName()))
                    {
                        if (strBuilder.length() > 0)
                        {
                            strBuilder.append(" ");
                        }
                        strBuilder.append(pacJobCustomer.getCustomerLastName());
                    }
                    pacjobReceiver.setText(strBuilder.length() > 0 ? strBuilder.toString() : "-");
                }
                else
                {
                    pacjobReceiver.setText(shippingLocation);
                }
            }

            //****************************************************************************************************************************************************
            // Display right working data by check type
            //****************************************************************************************************************************************************
            if (UserManager.getInstance().isDriver() && isJobReceiveAtVendor)
            {
                // The listener is detached before the stored position is selected and is attached
                // again only from a runnable posted to the view, so setting the restored position
                // here does not run the sort handler.
                if (spnProductSortBy != null)
                {
                    spnProductSortByAdater = PacJobProductSortManager.getSortTextListAdapter(this);
                    spnProductSortBy.setAdapter(spnProductSortByAdater);
                    spnProductSortBy.setOnItemSelectedListener(null);
                    spnProductSortBy.setSelection(currentPacJobProductPosition);
                    spnProductSortBy.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    spnProductSortBy.setOnItemSelectedListener(onSelectedProductSortBy);
                                }
                            });
                        }
                    });
                }
            }
            else
            {
                // Outside the driver and vendor-receive case, the sort controls are hidden and the
                // list keeps the order it arrived in.
                productSortByContainer.setVisibility(View.GONE);
                spnProductSortBy.setVisibility(View.GONE);
            }

            // Rows are built after the sort controls, so a sort key that is already set goes into
            // the adapter bundle.
            displayProductTableData();

            // When every product already counts as scanned there is nothing left to check, so the
            // save button is removed.
            if (DataUtils.isAllProductScanned(pacJob))
            {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    //******************************************************************************************************************************************************
    // Setup Product Table
    //******************************************************************************************************************************************************
    private void setupProductListTable()
    {
        pacJobProductListTable = (TableView) findViewById(R.id.pacJobProductListTable);
        // All table setup is skipped if the layout has no such view.
        if (pacJobProductListTable != null)
        {
            // This first adapter supplies the header adapter and the column count.
            // displayProductTableData later builds a fresh body adapter for the rows.
            pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, productTableExtraData);
            pacJobProductBodyTableAdapter.setListener(PacJobProductDetailBodyTableAdapterListener);
            pacJobProductHeaderTableAdapter = pacJobProductBodyTableAdapter.getHeaderTableAdapter();
            final TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            // Columns 0 and 5 keep weights 1 and 2 in both layouts. Vendor-receive jobs widen
            // column 1: 1+7+5+3+3+2 gives the weight sum 21. Other jobs widen column 4 instead:
            // 1+5+3+3+9+2 gives 23. The value passed to setWeightSum matches each total, so the
            // weights share the full width.
            columnWeightModel.setColumnWeight(0, 1);
            columnWeightModel.setColumnWeight(5, 2);
            if (isJobReceiveAtVendor)
            {
                columnWeightModel.setColumnWeight(1, 7);
                columnWeightModel.setColumnWeight(2, 5);
                columnWeightModel.setColumnWeight(3, 3);
                columnWeightModel.setColumnWeight(4, 3);
                pacJobProductListTable.setWeightSum(21);
            }
            else
            {
                columnWeightModel.setColumnWeight(1, 5);
                columnWeightModel.setColumnWeight(2, 3);
                columnWeightModel.setColumnWeight(3, 3);
                columnWeightModel.setColumnWeight(4, 9);
                pacJobProductListTable.setWeightSum(23);
            }

            pacJobProductListTable.setColumnCount(pacJobProductHeaderTableAdapter.getHeaderColumnCount());
            pacJobProductListTable.setDividerPadding(1);
            pacJobProductListTable.setColumnModel(columnWeightModel);
            pacJobProductListTable.setHeaderAdapter(pacJobProductHeaderTableAdapter);
            pacJobProductListTable.setHeaderBackgroundColor(getResources().getColor(R.color.grayLight));
        }
    }

    //****************************************************************************************************************************************
    // Display Product Table Data
    //****************************************************************************************************************************************
    private void displayProductTableData()
    {
        // This is not a copy: putSerializable writes into productTableExtraData itself, so the
        // sort key persists for later adapters.
        Bundle bundle = productTableExtraData;
        if (currentPacJobProductSortBy != null)
        {
            bundle.putSerializable("PRODUCT_TABLE_SORT_BY", currentPacJobProductSortBy);
        }
        // Each call builds a new adapter from the job's current list order and check fields and
        // attaches the table listener to it again.
        pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(this, pacJob, bundle);
        pacJobProductBodyTableAdapter.setListener(PacJobProductDetailBodyTableAdapterListener);
        pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
    }

    //****************************************************************************************************************************************
    // Others
    //****************************************************************************************************************************************
    AdapterView.OnItemSelectedListener onSelectedProductSortBy = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // The position is saved before the guard, so it is remembered even when there are no
            // products to sort.
            currentPacJobProductPosition = position;
        if (pacJob != null && pacJob.getPacjobProductList() != null)
        {
            currentPacJobProductSortBy = PacJobProductSortManager.getPacJobProductSortByFromSelectedPosition(position);
            PacJobProductSortManager.PacJobProductListSortComparator comparator = new PacJobProductSortManager.PacJobProductListSortComparator(currentPacJobProductSortBy);
            // The job's own list is sorted in place, so the index lookups in onProductCheck and
            // the list sent on save follow the new order.
            Collections.sort(pacJob.getPacjobProductList(), comparator);
            displayProductTableData();
        }
        }

        // Clearing the selection changes neither the order nor the stored position.
        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };
    /**
     * Visits every product and, on those flagged as newly checked, clears only the fields that
     * updateCheckedProduct writes for this stage. Checks stored before the screen opened are left
     * as they are.
     */
    private void revertNewChecked() // Revert checked  of new checked products
    {
        for (int i = 0; i < pacJob.getPacjobProductList().size(); i++)
        {
            PacJobProduct pacJobProduct = pacJob.getPacjobProductList().get(i);
            if (pacJobProduct != null && pacJobProduct.isNewChecked())
            {
                switch (pacJobStatusCode)
                {
                    case WAIT_TO_HUB:
                    {
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                        pacJob.getPacjobProductList().get(i).setNewChecked(false);
                        break;
                    }
                    case WAIT_PICK_UP_TO_CAR:
                    {
                        pacJob.getPacjobProductList().get(i).setProductPickedUpBy(null);
                        pacJob.getPacjobProductList().get(i).setProductPickedUpTime(null);
                        pacJob.getPacjobProductList().get(i).setNewChecked(false);
                        break;
                    }
                    case WAIT_RECEIVE:
                    {
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorBy(null);
                        pacJob.getPacjobProductList().get(i).setProductReceiveFromVendorTime(null);
                        pacJob.getPacjobProductList().get(i).setNewChecked(false);

                        // For a driver in WAIT_RECEIVE the pick-up fields were stamped as well, so
                        // they are cleared here too.
                        if (UserManager.getInstance().isDriver())
                        {
                            pacJob.getPacjobProductList().get(i).setProductPickedUpBy(null);
                            pacJob.getPacjobProductList().get(i).setProductPickedUpTime(null);
                            pacJob.getPacjobProductList().get(i).setNewChecked(false);
                        }
                        break;
                    }
                    // Shipping and return to hub both use the customer-receive fields.
                    case WAIT_SHIPPING:
                    case WAIT_RETURN_HUB:
                    {
                        pacJob.getPacjobProductList().get(i).setProductCustomerReceiveBy(null);
                        pacJob.getPacjobProductList().get(i).setProductCustomerReceiveTime(null);
                        pacJob.getPacjobProductList().get(i).setNewChecked(false);
                        break;
                    }
                    default: { break; }
                }
            }
        }
    }
    /**
     * Returns true on the first product flagged as newly checked. A missing job or list, or an
     * empty list, gives false.
     */
    private boolean checkHasCheckedProduct()
    {
        boolean hasChecked = false;
        if (pacJob == null || pacJob.getPacjobProductList() == null)
        {
            return false;
        }
        List<PacJobProduct> productList = pacJob.getPacjobProductList();
        for (PacJobProduct pacJobProduct : productList)
        {
            if (pacJobProduct != null && pacJobProduct.isNewChecked())
            {
                hasChecked = true;
                break;
            }
        }
        return hasChecked;
    }
    /**
     * Maps a tick or untick to the product fields of the current stage. Ticking stamps the
     * logged-in user and the current time and sets the new-checked flag; unticking nulls the same
     * fields and clears the flag. Null products, and stages outside the listed cases, are left
     * unchanged.
     */
    private void updateCheckedProduct(PacJobProduct pacJobProduct, boolean isChecked) // update Product Checked from Check List Activity
    {
        if (pacJobProduct != null)
        {
            switch (pacJobStatusCode)
            {
                case WAIT_TO_HUB:
                {
                    if (isChecked)
                    {
                        pacJobProduct.setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                        pacJobProduct.setProductReceiveFromVendorTime(new Date());
                        pacJobProduct.setNewChecked(true);
                    }
                    else
                    {
                        pacJobProduct.setProductReceiveFromVendorBy(null);
                        pacJobProduct.setProductReceiveFromVendorTime(null);
                        pacJobProduct.setNewChecked(false);
                    }
                    break;
                }
                case WAIT_PICK_UP_TO_CAR:
                {
                    if (isChecked)
                    {
                        pacJobProduct.setProductPickedUpBy(UserManager.getInstance().getUser());
                        pacJobProduct.setProductPickedUpTime(new Date());
                        pacJobProduct.setNewChecked(true);
                    }
                    else
                    {
                        pacJobProduct.setProductPickedUpBy(null);
                        pacJobProduct.setProductPickedUpTime(null);
                        pacJobProduct.setNewChecked(false);
                    }
                    break;
                }
                case WAIT_RECEIVE:
                {
                    if (isChecked)
                    {
                        pacJobProduct.setProductReceiveFromVendorBy(UserManager.getInstance().getUser());
                        pacJobProduct.setProductReceiveFromVendorTime(new Date());
                        pacJobProduct.setNewChecked(true);

                        // A driver receiving the product also counts as picking it up, so both
                        // pairs of fields get the same user and a fresh Date.
                        if (UserManager.getInstance().isDriver())
                        {
                            pacJobProduct.setProductPickedUpBy(UserManager.getInstance().getUser());
                            pacJobProduct.setProductPickedUpTime(new Date());
                            pacJobProduct.setNewChecked(true);
                        }
                    }
                    else
                    {
                        pacJobProduct.setProductReceiveFromVendorBy(null);
                        pacJobProduct.setProductReceiveFromVendorTime(null);
                        pacJobProduct.setNewChecked(false);

                        if (UserManager.getInstance().isDriver())
                        {
                            pacJobProduct.setProductPickedUpBy(null);
                            pacJobProduct.setProductPickedUpTime(null);
                            pacJobProduct.setNewChecked(false);
                        }
                    }
                    break;
                }
                case WAIT_SHIPPING:
                case WAIT_RETURN_HUB:
                {
                    if (isChecked)
                    {
                        pacJobProduct.setProductCustomerReceiveBy(UserManager.getInstance().getUser());
                        pacJobProduct.setProductCustomerReceiveTime(new Date());
                        pacJobProduct.setNewChecked(true);
                    }
                    else
                    {
                        pacJobProduct.setProductCustomerReceiveBy(null);
                        pacJobProduct.setProductCustomerReceiveTime(null);
                        pacJobProduct.setNewChecked(false);
                    }
                    break;
                }
                default: { break; }
            }
        }
    }
    private void saveCheckedProduct()
    {
        // Check type sent to the server: 1 for WAIT_TO_HUB and WAIT_RECEIVE, 2 for pick-up to car,
        // 3 for shipping and return to hub, and -1 for any other stage. The same value is passed
        // to the JSON builder.
        int checkType = -1;
        switch (pacJobStatusCode)
        {
            case WAIT_TO_HUB:
            case WAIT_RECEIVE:
            {
                checkType = 1;
                break;
            }
            case WAIT_PICK_UP_TO_CAR:
            {
                checkType = 2;
                break;
            }
            case WAIT_SHIPPING:
            case WAIT_RETURN_HUB:
            {
                checkType = 3;
                break;
            }
            default: { break; }
        }

        // The progress dialog cannot be cancelled and is dismissed in each of the three callbacks
        // below.
        DialogUtils.showProgressDialog(PacJobProductCheckListActivity.this, null, getString(R.string.saving), false);

        // Sends the job id, the check type, a fixed 2, and the product list that DataUtils
        // serializes for that check type.
        Call<ObjectResponse> req            = ApiRequester.getService()
                    .savePacJobProductScan(pacJob.getPacId(), checkType, 2, DataUtils.generateJSONProductFromScanOrCheck(pacJob.getPacjobProductList(), checkType));

        ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>()
        {
            @Override
            public void OnSuccess(PacJob newPacjob)
            {
                DialogUtils.dismissProgressDialog();
                // The server's job replaces the local one, so the returned result reflects what
                // was saved.
                pacJob = newPacjob;
                DialogUtils.showAlertDialog(PacJobProductCheckListActivity.this, null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener()
                {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("PACJOB", Parcels.wrap(pacJob));
                        // The result is set, and the screen closed, only after the user dismisses
                        // the success alert.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void OnError(String message)
            {
                DialogUtils.dismissProgressDialog();
                // On an error or a failure the local ticks stay in place, so the user can press
                // save again.
                DialogUtils.showAlertDialog(PacJobProductCheckListActivity.this, getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t)
            {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(PacJobProductCheckListActivity.this, getString(R.string.title_error), message);
            }
        });
    }

    //****************************************************************************************************************************************
    // Listener
    //****************************************************************************************************************************************
    private CompoundButton.OnCheckedChangeListener onCheckedSelectAll = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Each change of the box starts a new task. Checking applies to unscanned products;
            // unchecking applies only to those ticked in this screen.
            CheckedAllProductAsyncTask task = new CheckedAllProductAsyncTask(isChecked);
            task.execute();
        }
    };

    //****************************************************************************************************************************************
    // Table Listener
    //****************************************************************************************************************************************
    private PacJobProductDetailBodyTableAdapter.Listener PacJobProductDetailBodyTableAdapterListener = new PacJobProductDetailBodyTableAdapter.Listener()
    {
        @Override
        public void onProductCheck(int index, PacJobProduct pacJobProduct, boolean isChecked)
        {
            // The product is looked up by index in the job's own list instead of using the
            // adapter's product argument, so the edit lands on the job that is saved or returned.
            if  (
                pacJob != null &&
                pacJob.getPacjobProductList() != null &&
                pacJob.getPacjobProductList().size() > 0 &&
                pacJob.getPacjobProductList().get(index) != null
                )
            {
                updateCheckedProduct(pacJob.getPacjobProductList().get(index), isChecked);
            }
        }
    };

    //****************************************************************************************************************************************
    // Listeners
    //****************************************************************************************************************************************
    private OnOneClickListener onOneClickListener = new OnOneClickListener()
    {
        @Override
        public void onOneClick(View v)
        {
            // If everything already counts as scanned the save goes straight through; otherwise
            // the user must first confirm saving while some products are unchecked.
            if (DataUtils.isAllProductScanned(pacJob))
            {
                saveCheckedProduct();
            }
            else
            {
                DialogUtils.showConfirmDialog(PacJobProductCheckListActivity.this, getString(R.string.confirm_has_some_product_not_check), new DialogUtils.OnOneClickListener()
                {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        saveCheckedProduct();
                    }
                }, new DialogUtils.OnOneClickListener()
                {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel));
            }
        }
    };

    //****************************************************************************************************************************************
    // Async Task
    //****************************************************************************************************************************************
    private class CheckedAllProductAsyncTask extends AsyncTask<Void, Boolean, Boolean>
    {
        /**
         * Target state applied to each matching product.
         */
        private boolean isChecked;

        public CheckedAllProductAsyncTask(boolean isChecked)
        {
            this.isChecked  = isChecked;
        }

        @Override
        protected void onPreExecute()
        {
            // A progress dialog that cannot be cancelled covers the table until onPostExecute
            // dismisses it.
            DialogUtils.showProgressDialog(PacJobProductCheckListActivity.this, null, getString(R.string.title_processing), false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            if  (
                pacJob != null &&
                pacJob.getPacjobProductList() != null &&
                pacJob.getPacjobProductList().size() > 0
                )
            {
                for (int i = 0; i < pacJob.getPacjobProductList().size(); i++)
                {
                    // Checking skips products that DataUtils reports as scanned, so their stored
                    // stamps are not overwritten; unchecking touches only new ticks. For example,
                    // with three products of which one is reported scanned, checking all stamps
                    // the other two, and unchecking afterwards clears just those two.
                    if  (
                        pacJob.getPacjobProductList().get(i) != null &&
                        (
                            (isChecked && !DataUtils.isProductScanned(pacJob, pacJob.getPacjobProductList().get(i))) ||
                            (!isChecked && pacJob.getPacjobProductList().get(i).isNewChecked())
                        )
                        )
                    {
                        updateCheckedProduct(pacJob.getPacjobProductList().get(i), isChecked);
                    }
                }
                // The replacement adapter is only built here and is attached to the table later,
                // in onPostExecute. If the job or list is missing, no adapter is built and the
                // existing one is set again.
                pacJobProductBodyTableAdapter = new PacJobProductDetailBodyTableAdapter(PacJobProductCheckListActivity.this, pacJob, productTableExtraData);
                pacJobProductBodyTableAdapter.setListener(PacJobProductDetailBodyTableAdapterListener);
            }

            // The returned value is not read; onPostExecute behaves the same whatever it receives.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The adapter swap is queued on the table's message queue and then run on the UI
            // thread, and the progress dialog is dismissed right after it.
            pacJobProductListTable.post(new Runnable()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pacJobProductListTable.setDataAdapter(pacJobProductBodyTableAdapter);
                            DialogUtils.dismissProgressDialog();
                        }
                    });
                }
            });
            super.onPostExecute(result);
        }
    }
}
