/*
 * Exercises vehicle dialogs, table views, adapters and DataUtils conversions inside a bare
 * AppCompatActivity host, feeding them data fetched from the test server through ApiRequester.
 * Before each test driver1 is signed in and a fresh host is built, so dialogs and fragments do not
 * carry between tests. answer turns the listener-based requests into a blocking call that returns
 * the server's data or throws its error, and the table helpers reach cells through the view tree
 * to check text, colour and sort order, waiting where addresses are filled in later.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import dev.ttx.adapter.VehicleSpinnerAdapter;
import dev.ttx.adapter.table.VehicleHistoryDetailBodyTableAdapter;
import dev.ttx.adapter.table.header.VehicleHistoryDetailHeaderTableAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.callback.CustomRetrofitCallback;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Asset;
import dev.ttx.api.model.RealTimeData;
import dev.ttx.api.model.UserServer;
import dev.ttx.api.model.Vehicle;
import dev.ttx.api.model.VehicleExpire;
import dev.ttx.api.model.customresponse.VehicleHistory;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.dialog.FilterVehicleDialog;
import dev.ttx.dialog.MapDialog;
import dev.ttx.view.MultiSelectionSpinner;
import dev.ttx.view.StripSortableTableView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The vehicle parts no screen of this app opens, called the way a vehicle screen would call them,
 * with data from the server.
 */
public class VehiclePartsTest extends AppTestBase {

    /**
     * IMEI of the truck the server holds history and expiry data for; the expiry request pairs it
     * with a second IMEI that has nothing due.
     */
    private static final String TRUCK_IMEI = "359710000000001";

    /**
     * Context for every dialog, adapter and table below; MapDialog puts its map fragment into this
     * activity's support fragment manager, where the map test looks it up.
     */
    private AppCompatActivity host;

    @Before
    public void signInAndOpenHost() {
        signIn("driver1", "driver123");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** What the server answered, through the listener a caller passes; fails on an error. */
    private static <T> T answer(Consumer<ResponseAsyncListener<T>> request) {
        // Holds either the answer or an AssertionError, so one slot serves all three callbacks; it
        // is atomic because a callback may run off the test thread while waitFor polls it.
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new ResponseAsyncListener<T>() {
            @Override
            public void OnSuccess(T response) {
                // A null answer is stored as the text "no data" so waitFor still sees a value and
                // returns; the caller then gets that string in place of a T.
                result.set(response == null ? "no data" : response);
            }

            @Override
            public void OnError(String message) {
                // Errors are only stored here and thrown on the test thread below, so the test
                // fails with the server's message rather than inside the callback.
                result.set(new AssertionError(message));
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                result.set(new AssertionError(message, t));
            }
        });
        // Blocks until one of the three callbacks has filled the slot.
        waitFor(() -> result.get() != null);
        if (result.get() instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        // The cast is unchecked at runtime; a wrong type surfaces only where the caller uses the
        // value.
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    private static RealTimeData truckRealTimeData() {
        List<RealTimeData> rows = answer(listener -> ApiRequester.RequestList(
                ApiRequester.getService().getRealTimeData(0, null, null, null, "1"), RealTimeData.class, listener));
        // The first row is taken as the truck; the map and spinner tests expect its plate 70-1234
        // and object id 1.
        return rows.get(0);
    }

    @Test
    public void filterVehicleDialogKeepsFilterInPreferencesAndClearsIt() {
        List<String> statuses = answer(listener -> ApiRequester.RequestList(
                ApiRequester.getService().getVehicleStatusList(), String.class, listener));
        Asset[] assets = answer(listener -> ApiRequester.Request(ApiRequester.getService().getAssetList(), Asset[].class, listener));
        List<Object[]> confirmed = new ArrayList<>();
        // Each confirm appends its text, asset id and status to confirmed, so the list's size
        // shows how often the dialog reported a choice.
        FilterVehicleDialog filter = new FilterVehicleDialog(host, statuses, new ArrayList<>(Arrays.asList(assets)),
                (text, assetId, status) -> confirmed.add(new Object[] {text, assetId, status}));
        // With show-all on, the asset spinner starts on an All entry, and all three statuses start
        // selected.
        filter.setAssetCanShowAll(true);
        filter.show();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.filterText);
        AppCompatSpinner asset = dialog.findViewById(R.id.assetListSpinner);
        MultiSelectionSpinner status = dialog.findViewById(R.id.statusListSpinner);
        assertEquals("All", ((Asset) asset.getSelectedItem()).getAssetName());
        assertEquals(Arrays.asList("Engine On", "Engine Off", "Parking"), status.getSelectedStrings());

        text.setText("Truck");
        // Position 2 counts the All entry; the checks below expect it to be Vendor Fleet, reported
        // and stored as 2.
        asset.setSelection(2);
        status.performClick();
        // Idling lets the multi-select dialog opened by the click appear before it is fetched as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog statusChoice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the first two items clears Engine On and Engine Off, leaving only Parking.
        shadowOf(statusChoice).clickOnItem(0);
        shadowOf(statusChoice).clickOnItem(1);
        statusChoice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.findViewById(R.id.btnClose).performClick();

        assertEquals(1, confirmed.size());
        // The status travels as its Thai value rather than the shown label Parking, and the
        // preference keeps that same value.
        assertEquals(Arrays.asList("Truck", 2, "จอดรถ"), Arrays.asList(confirmed.get(0)));
        SharedPreferenceUtils preferences = SharedPreferenceUtils.getInstance();
        assertEquals("Truck", preferences.getStringPreferences("dev.ttx.FILTER_VEHICLE_TEXT"));
        assertEquals(2, preferences.getIntPreferences("dev.ttx.FILTER_VEHICLE_ASSET"));
        assertEquals("จอดรถ", preferences.getStringPreferences("dev.ttx.FILTER_VEHICLE_STATUS"));

        // The views fetched on the first show are read again, so re-showing must reuse that dialog
        // and fill it from the saved filter.
        filter.show();
        assertEquals("Truck", text.getText().toString());
        assertEquals("Vendor Fleet", ((Asset) asset.getSelectedItem()).getAssetName());
        assertEquals(Arrays.asList("Parking"), status.getSelectedStrings());

        // Clear removes all three preferences (the int reads back as -1), resets the fields to
        // their start state and keeps the dialog open without reporting to the callback.
        dialog.findViewById(R.id.btnClear).performClick();
        assertNull(preferences.getStringPreferences("dev.ttx.FILTER_VEHICLE_TEXT"));
        assertEquals(-1, preferences.getIntPreferences("dev.ttx.FILTER_VEHICLE_ASSET"));
        assertNull(preferences.getStringPreferences("dev.ttx.FILTER_VEHICLE_STATUS"));
        assertEquals("", text.getText().toString());
        assertEquals("All", ((Asset) asset.getSelectedItem()).getAssetName());
        assertEquals(3, status.getSelectedStrings().size());
        assertTrue(dialog.isShowing());
        assertEquals(1, confirmed.size());
    }

    @Test
    public void mapDialogShowsVehicleMarker() {
        RealTimeData truck = truckRealTimeData();
        new MapDialog(host, truck).show();

        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) host.getSupportFragmentManager().findFragmentById(R.id.dialogVehicleMap)).getMapAsync(map::set);
        // Waits until the map is ready and holds a marker.
        waitFor(() -> map.get() != null && !map.get().getMarkers().isEmpty());
        Marker marker = map.get().getMarkers().get(0);
        assertEquals("70-1234", marker.getTitle());
        // The row carries its position as text; the marker must match the parsed value within
        // 1e-9.
        assertEquals(Double.parseDouble(truck.getLat()), marker.getPosition().latitude, 1e-9);
        assertEquals(Double.parseDouble(truck.getLng()), marker.getPosition().longitude, 1e-9);
        // The camera must sit at zoom 16 exactly.
        assertEquals(16f, map.get().getCameraPosition().zoom, 0f);
    }

    private static List<VehicleHistory.History> truckHistory() {
        // The range runs from yesterday 00:00 to today 23:59, with dates in LocalDate's ISO
        // yyyy-MM-dd form.
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Uses CustomRetrofitCallback directly and starts it with request(), rather than going
        // through ApiRequester.Request.
        VehicleHistory history = answer(listener -> new CustomRetrofitCallback(ApiRequester.getService()
                .getObjectHistory(TRUCK_IMEI, yesterday, "00:00", LocalDate.now().toString(), "23:59"), VehicleHistory.class, listener).request());
        return history.getData();
    }

    private StripSortableTableView historyTable(List<VehicleHistory.History> rows) {
        StripSortableTableView table = new StripSortableTableView(host, null);
        host.setContentView(table);
        // The looper is idled after attaching and again after setting adapters, so posted view
        // work has run before cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Six columns, one per header title below.
        table.setColumnCount(6);
        table.setHeaderAdapter(new VehicleHistoryDetailHeaderTableAdapter(host,
                Arrays.asList("Time", "Status", "Address", "Speed", "Oil", "Temperature")));
        table.setDataAdapter(new VehicleHistoryDetailBodyTableAdapter(host, rows));
        shadowOf(Looper.getMainLooper()).idle();
        return table;
    }

    private static TextView cellView(StripSortableTableView table, int row, int column) {
        // Child 0 of the table is the header row and child 1 holds the row ListView; each row is a
        // LinearLayout with one TextView per column. ListView.getChildAt counts only rows it has
        // laid out, so only those are reachable.
        ListView list = (ListView) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
        return (TextView) ((LinearLayout) list.getChildAt(row)).getChildAt(column);
    }

    private static String cell(StripSortableTableView table, int row, int column) {
        return cellView(table, row, column).getText().toString();
    }

    @Test
    public void historyTableRendersRowsAndLooksAddressesUp() {
        List<VehicleHistory.History> rows = truckHistory();
        // The server returns six rows for this range, so the table must lay out rows 0 to 5.
        assertEquals(6, rows.size());
        StripSortableTableView table = historyTable(rows);

        assertTrue(cell(table, 0, 0).endsWith("07:30:00"));
        assertEquals("จอดรถ", cell(table, 0, 1));
        // Row 1's status cell is drawn in the green colour resource.
        assertEquals(host.getResources().getColor(R.color.green), cellView(table, 1, 1).getCurrentTextColor());
        assertEquals("42", cell(table, 1, 3));
        assertEquals("78", cell(table, 1, 4));
        // Temperature shows one decimal place, 31.0, while speed and oil show whole numbers.
        assertEquals("31.0", cell(table, 1, 5));
        // Addresses are looked up after the rows render, so the address cells are polled until the
        // text arrives.
        waitFor(() -> "Si Kan, Don Mueang, Bangkok".equals(cell(table, 0, 2)));
        waitFor(() -> "Khlong Toei, Khlong Toei, Bangkok".equals(cell(table, 5, 2)));
        // The looked-up address is also written back into the row object.
        assertEquals("Si Kan, Don Mueang, Bangkok", rows.get(0).getAddress());
    }

    @Test
    public void stripSortableTableSortsRowsByTappedHeader() {
        List<VehicleHistory.History> rows = truckHistory();
        StripSortableTableView table = historyTable(rows);
        // Column 3 is given a comparator that orders rows by speed.
        table.setColumnComparator(3, Comparator.comparing(VehicleHistory.History::getSpeed));

        LinearLayout header = (LinearLayout) table.getChildAt(0);
        // The first tap sorts ascending: speed 0 rises to row 0 and 42 falls to row 5.
        header.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", cell(table, 0, 3));
        assertEquals("42", cell(table, 5, 3));
        // The header is fetched again after the sort rather than reusing the earlier reference; a
        // second tap reverses the order, putting 42 first.
        header = (LinearLayout) table.getChildAt(0);
        header.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", cell(table, 0, 3));
    }

    @Test
    public void realTimeDataBecomesVehicleInSpinner() {
        // DataUtils copies object id, asset id and IMEI from the real-time row.
        Vehicle truck = DataUtils.createVehicleFromRealTimeData(truckRealTimeData());
        assertEquals(1, truck.getObjectId());
        assertEquals(1, truck.getObjectAssetId());
        assertEquals(TRUCK_IMEI, truck.getObjectIMEI());

        // A LinkedHashMap keyed by object id keeps insertion order for the adapter.
        Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
        vehicles.put(truck.getObjectId(), truck);
        // With the flag true, position 0 shows All, getItemPositionByKey maps object id 1 to its
        // position, and a vehicle shows as plate then name in brackets.
        VehicleSpinnerAdapter adapter = new VehicleSpinnerAdapter(host, vehicles, true);
        Spinner spinner = new Spinner(host);
        spinner.setAdapter(adapter);
        assertEquals("All", ((TextView) adapter.getView(0, null, spinner)).getText().toString());
        assertEquals("70-1234 [Truck 4W 01]",
                ((TextView) adapter.getView(adapter.getItemPositionByKey(1), null, spinner)).getText().toString());
    }

    @Test
    public void expiryBannersShowOnlyDueItemsInOrder() {
        // Both IMEIs go in one comma-separated request; the checks below take index 0 as the truck
        // and index 1 as the second vehicle.
        List<VehicleExpire> expires = answer(listener -> ApiRequester.RequestList(
                ApiRequester.getService().getVehicleExpireList(TRUCK_IMEI + ",359710000000002"), VehicleExpire.class, listener));
        // Banner dates use yyyy/MM/dd and are computed here from today, so the expected text
        // follows the clock.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        LocalDate today = LocalDate.now();

        List<LinearLayout> truckBanners = DataUtils.generateExpiredLayoutListFromVehicleExpire(host, expires.get(0));
        // Three banners are expected for the truck, in this order: due in 5 days, expired 3 days
        // ago and due today.
        assertEquals(3, truckBanners.size());
        assertEquals("Compulsory insurance expires in 5 days (" + today.plusDays(5).format(shown) + ")", bannerText(truckBanners.get(0)));
        assertEquals("Insurance expired 3 days ago (" + today.minusDays(3).format(shown) + ")", bannerText(truckBanners.get(1)));
        assertEquals("Vehicle tax expires today (" + today.format(shown) + ")", bannerText(truckBanners.get(2)));
        assertTrue(DataUtils.generateExpiredLayoutListFromVehicleExpire(host, expires.get(1)).isEmpty());
    }

    private static String bannerText(LinearLayout banner) {
        // The banner's last child is taken as its text view.
        return ((TextView) banner.getChildAt(banner.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void userServerLookupGivesTheUsersServer() {
        UserServer userServer = answer(listener -> ApiRequester.Request(
                ApiRequester.getUserServerService().checkServer("driver1"), UserServer.class, listener));
        // checkServer goes through the separate user-server service and must name the test server
        // on PORT as driver1's server.
        assertEquals("http://127.0.0.1:" + PORT + "/", userServer.getUserServerUrl());
    }
}
