/*
 * Static helpers that walk the app from sign-in through the splash screen to the overview, the
 * owner filter, the job list and a job's detail, plus tests of those screens. The helpers build on
 * each other: overview signs in, filterOf taps an owner row, jobList searches owner row 1, and
 * openJob taps a list row and waits for the detail to load its products. rows, row and cell locate
 * the ListView inside a table and scroll a row into view before reading it. Tests change server
 * state through the app's own API client, as if from another device, and read the result back
 * through the server object or the API.
 */
package dev.ttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.stub.server.ReplacementServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Overview, filter and search, job list, accept or open, leave a job, drawer logout. */
public class PrepareTest extends AppTestBase {

    /** Logs in as the warehouse user and follows the splash screen to the overview, loaded. */
    static Activity overview() {
        // Signs in through AppTestBase before the splash screen is built, because the splash
        // screen chooses its next screen from the session.
        signIn("prepare1", "prep123");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Runs the main-looper work due within 500 ms, so the splash screen has asked for its next
        // activity before startNext is handed the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity overview = startNext(splash);
        // The overview counts as loaded once its table has at least one row from the server.
        waitFor(() -> rows(overview, R.id.orderOverviewTable).getCount() > 0);
        return overview;
    }

    /** Taps an owner of the overview and waits for its filter dialog. */
    static Dialog filterOf(Activity overview, int ownerRow) {
        // Row clicks are sent to the inner ListView; the dialog holding btnSearch is the filter
        // dialog.
        tapRow(rows(overview, R.id.orderOverviewTable), ownerRow);
        waitFor(() -> shown(R.id.btnSearch) != null);
        return shown(R.id.btnSearch);
    }

    /** The job list of siam_supplies (201, 202, 203, and 204 when successes are included). */
    static Activity jobList(boolean includeSuccess) {
        // Row 1 in the overview's default order is siam_supplies, as
        // overviewListsOpenJobsPerOwnerWithTotalAndDrawerHeader shows.
        Activity overview = overview();
        Dialog filter = filterOf(overview, 1);
        if (includeSuccess) {
            // The include-success box is only toggled when asked for, so its default state is the
            // one without completed jobs.
            filter.findViewById(R.id.chkPrepareFilterIncludeSuccess).performClick();
        }
        filter.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> shadowOf(overview).peekNextStartedActivity() != null);
        Activity list = startNext(overview);
        // Idling lets the started list finish laying out its rows before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The list view holding the data rows of a table. */
    static ListView rows(Activity activity, int tableId) {
        // The id names the table's container; the data rows live in the first ListView found
        // beneath it.
        return findList(activity.findViewById(tableId));
    }

    /**
     * Depth-first search in child order that returns the view itself when it is already a
     * ListView, and null when no ListView lies below it.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row view the table draws for a row, scrolled into view. */
    static ViewGroup row(ListView list, int row) {
        // Runs pending layout first, since only visible rows have child views.
        shadowOf(Looper.getMainLooper()).idle();
        // A row outside the visible range is brought in with setSelection, and the looper is idled
        // again so it is laid out.
        if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
            list.setSelection(row);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Children are indexed from the first visible row; with rows 3 to 7 shown, row 5 is child
        // 2. A row past the data has no child, and the cast result is null.
        return (ViewGroup) list.getChildAt(row - list.getFirstVisiblePosition());
    }

    /** The header cell of a table's column (the header row is redrawn after each sort). */
    static View header(Activity activity, int tableId, int column) {
        // Child 0 of the table is the header row. It is looked up on every call because sorting
        // redraws it, and an old reference would point at a detached view.
        ViewGroup headerRow = (ViewGroup) ((ViewGroup) activity.findViewById(tableId)).getChildAt(0);
        return headerRow.getChildAt(column);
    }

    static String cell(ListView list, int row, int column) {
        // Only text columns work; the checkbox column of a product row would fail this cast.
        return ((TextView) row(list, row).getChildAt(column)).getText().toString();
    }

    static void tapRow(ListView list, int row) {
        // The shadow fires the list's item click listener as a tap would, and the idle runs what
        // that listener posts.
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last when it is showing and holds the view, else null. */
    static Dialog shown(int viewId) {
        // Looks only at the latest dialog; an older dialog still showing behind it is never
        // returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    /** The message of the MessageDialog shown last, or null. */
    static String message() {
        // A null result means the latest dialog is not a message dialog or is no longer showing,
        // which is what waitFor(() -> message() != null) polls for.
        Dialog dialog = shown(R.id.txtMessage);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Taps a button (R.id.btnConfirm, R.id.btnCancel) of the MessageDialog shown last. */
    static void tapMessageButton(int buttonId) {
        // Throws NullPointerException when no message dialog is showing, which fails the calling
        // test.
        shown(R.id.txtMessage).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another device of the same user changes a job's status on the server. */
    static void statusChangedElsewhere(int pacId, int status) throws IOException {
        // Sends the change through the same Retrofit service the app uses, so the server applies
        // its own rules; a refused change fails the test with the server's error text.
        ObjectResponse response = ApiRequester.getService().prepareUpdatePacJobStatus(pacId, status).execute().body();
        assertTrue(response.getError(), response.getSuccess());
    }

    /** Who checked a product of a job, as the server keeps it (null: unchecked). */
    static String checkedByOnServer(int pacId, int productDetailId) throws IOException {
        // The product data arrives as untyped maps, so the id is compared through Number.intValue,
        // which works whichever numeric type the parser chose.
        ListResponse response = ApiRequester.getService().prepareGetPacJobProductListByPacId(pacId).execute().body();
        for (Object product : response.getData()) {
            Map<?, ?> fields = (Map<?, ?>) product;
            if (((Number) fields.get("product_detail_id")).intValue() == productDetailId) {
                // A product with a null checked_time counts as unchecked even when checked_by is
                // set.
                return fields.get("checked_time") == null ? null : (String) fields.get("checked_by");
            }
        }
        // An id missing from the job fails the calling test rather than reading as unchecked.
        throw new AssertionError("no product " + productDetailId);
    }

    private int status(int pacId) {
        return server.getPrepareJob(pacId).get("prepare_status").getAsInt();
    }

    /** Lets the drawer's slide run to its end, as the frames drawn on a device would. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms advance one second. Each computeScroll moves the drawer's scroller
        // by the time that has passed, since no frames are drawn to move it.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer from the header logo and taps one of its items. */
    static void drawerItem(Activity overview, int itemId) {
        overview.findViewById(R.id.headerLogo).performClick();
        NavigationView navView = overview.findViewById(R.id.navView);
        // Fires the menu item straight through the menu without waiting for the drawer to finish
        // opening; flags 0 asks for no extra behaviour.
        navView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a row of the job list as the list starts it and returns the detail, loaded. */
    static Activity openJob(Activity list, int row) {
        // Taps the list row and waits until the list has asked for the detail activity.
        tapRow(rows(list, R.id.prepareJobListTable), row);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity detail = startNext(list);
        // The detail counts as loaded once its product table has rows.
        waitFor(() -> rows(detail, R.id.prepareJobProductListTable).getCount() > 0);
        return detail;
    }

    @Test
    public void overviewListsOpenJobsPerOwnerWithTotalAndDrawerHeader() {
        // siam_supplies has 3 open jobs and homepro_bkk 1, so the total reads 4.
        Activity overview = overview();
        ListView list = rows(overview, R.id.orderOverviewTable);
        assertEquals(2, list.getCount());
        assertEquals("homepro_bkk", cell(list, 0, 1));
        assertEquals("1", cell(list, 0, 2));
        assertEquals("siam_supplies", cell(list, 1, 1));
        assertEquals("3", cell(list, 1, 2));
        assertEquals("4", text(overview, R.id.txtSumJobCount));
        assertEquals("2", cell(list, 1, 0));
        // No fragment with the PREPARE_OVERVIEW tag is attached to the overview.
        assertNull(((AppCompatActivity) overview).getSupportFragmentManager().findFragmentByTag("PREPARE_OVERVIEW"));

        // Tapping the count header twice puts the owner with most jobs first.
        header(overview, R.id.orderOverviewTable, 2).performClick();
        header(overview, R.id.orderOverviewTable, 2).performClick();
        assertEquals("siam_supplies", cell(list, 0, 1));

        // The drawer header shows the signed-in user's name and full name.
        overview.findViewById(R.id.headerLogo).performClick();
        DrawerLayout drawer = overview.findViewById(R.id.mainDrawerLayout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("prepare1", text(overview, R.id.userName));
        assertEquals("Warehouse Picker", text(overview, R.id.userFullName));
    }

    @Test
    public void overviewRefreshShowsServerChanges() throws IOException {
        Activity overview = overview();
        // 205 is homepro_bkk's only open job, so closing it with status 99 drops that owner. The
        // table shrinks to one row and the total to 4 - 1 = 3.
        statusChangedElsewhere(205, 99);
        overview.findViewById(R.id.headerBtnRefresh).performClick();
        waitFor(() -> rows(overview, R.id.orderOverviewTable).getCount() == 1);
        assertEquals("siam_supplies", cell(rows(overview, R.id.orderOverviewTable), 0, 1));
        assertEquals("3", text(overview, R.id.txtSumJobCount));
    }

    @Test
    public void overviewWithoutServerShowsCannotConnect() {
        signIn("prepare1", "prep123");
        // The server is stopped after sign-in, so only the overview's own load fails.
        server.stop();
        Activity overview = Robolectric.buildActivity(PrepareOverviewActivity.class).setup().get();
        waitFor(() -> message() != null);
        assertEquals(overview.getString(R.string.error_cannot_connect_to_server), message());
        assertEquals(0, rows(overview, R.id.orderOverviewTable).getCount());
        // A new server is started on the same port so that the server field points at a running
        // server again after this test.
        server = ReplacementServer.start(PORT);
    }

    @Test
    public void ownerFilterSearchOpensJobListOfTheCellRange() {
        Activity overview = overview();
        // The spinners list "All" plus 8 cells and 4 area entries for siam_supplies.
        Dialog filter = filterOf(overview, 1);
        assertEquals("siam_supplies", ((TextView) filter.findViewById(R.id.txtPrepareFilterOwnerName)).getText().toString());
        Spinner cellFrom = filter.findViewById(R.id.spnPrepareFilterCellFrom);
        Spinner cellTo = filter.findViewById(R.id.spnPrepareFilterCellTo);
        Spinner area = filter.findViewById(R.id.spnPrepareFilterArea);
        assertEquals(9, cellFrom.getCount());
        assertEquals("All", cellFrom.getItemAtPosition(0));
        assertEquals(4, area.getCount());

        // Choosing a start cell moves the end cell to the same cell; the end is then widened one
        // cell.
        cellFrom.setSelection(6); // W1-B-05
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("W1-B-05", cellTo.getSelectedItem());
        cellTo.setSelection(7); // W1-C-01
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> shadowOf(overview).peekNextStartedActivity() != null);
        // A search that finds jobs closes the filter before the list starts.
        assertFalse(filter.isShowing());

        Activity list = startNext(overview);
        assertTrue(list instanceof PrepareJobListActivity);
        assertEquals("siam_supplies", text(list, R.id.txtOwnerName));
        assertEquals("W1-B-05 - W1-C-01", text(list, R.id.txtFilterCell));
        assertEquals("All", text(list, R.id.txtFilterArea));
        ListView rows = rows(list, R.id.prepareJobListTable);
        // Only job 202 lies in W1-B-05 to W1-C-01, and it shows as Accepted by the picker with 28
        // in column 3.
        assertEquals(1, rows.getCount());
        assertEquals("PO000202", cell(rows, 0, 0));
        assertEquals("Accepted", cell(rows, 0, 1));
        assertEquals("Warehouse Picker", cell(rows, 0, 2));
        assertEquals("28", cell(rows, 0, 3));
    }

    @Test
    public void cellRangeStaysInOrderAndEmptySearchKeepsTheFilterOpen() {
        Activity overview = overview();
        Dialog filter = filterOf(overview, 1);
        Spinner cellFrom = filter.findViewById(R.id.spnPrepareFilterCellFrom);
        Spinner cellTo = filter.findViewById(R.id.spnPrepareFilterCellTo);
        // The two spinners keep start before end. An end after the start drags the start along, an
        // end before it does the same, and resetting the start to "All" resets the end too.
        cellTo.setSelection(8); // W1-C-03
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("W1-C-03", cellFrom.getSelectedItem());
        cellTo.setSelection(7); // before "from": "from" follows
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("W1-C-01", cellFrom.getSelectedItem());
        cellFrom.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All", cellTo.getSelectedItem());

        cellFrom.setSelection(7); // W1-C-01 to W1-C-01, but area A: no product is there
        ((Spinner) filter.findViewById(R.id.spnPrepareFilterArea)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> message() != null);
        // A search with no match shows the not-found message, keeps the filter open and starts no
        // activity.
        assertEquals(overview.getString(R.string.error_data_not_found), message());
        assertTrue(filter.isShowing());
        assertNull(shadowOf(overview).peekNextStartedActivity());
    }

    @Test
    public void ownerWithoutOpenJobsShowsTheServerError() throws IOException {
        Activity overview = overview();
        // With 205 closed, homepro_bkk, which sorts first, has no open job left; its tap shows the
        // server's error naming the owner and opens no filter.
        statusChangedElsewhere(205, 99);
        tapRow(rows(overview, R.id.orderOverviewTable), 0);
        waitFor(() -> message() != null);
        assertTrue(message().contains("homepro_bkk"));
        assertNull(shown(R.id.btnSearch));
    }

    @Test
    public void jobListRefreshesWithTheSameFilterAndSorts() throws IOException {
        Activity list = jobList(false);
        ListView rows = rows(list, R.id.prepareJobListTable);
        // Jobs 201, 202 and 203 show, with 201 still New.
        assertEquals(3, rows.getCount());
        assertEquals("New", cell(rows, 0, 1));

        // 201 becomes Accepted and 202 leaves the open list, so the refresh with the same filter
        // shows two rows, 201 first.
        statusChangedElsewhere(201, 1);
        statusChangedElsewhere(202, 99);
        list.findViewById(R.id.headerBtnRefresh).performClick();
        waitFor(() -> rows.getCount() == 2);
        assertEquals("PO000201", cell(rows, 0, 0));
        assertEquals("Accepted", cell(rows, 0, 1));
        assertEquals("PO000203", cell(rows, 1, 0));

        // Tapping the status header twice sorts the rows by status, descending.
        header(list, R.id.prepareJobListTable, 1).performClick();
        header(list, R.id.prepareJobListTable, 1).performClick();
        assertEquals("PO000203", cell(rows, 0, 0));
        assertEquals("Pending", cell(rows, 0, 1));
    }

    @Test
    public void emptyRefreshKeepsTheRowsShown() throws IOException {
        Activity list = jobList(false);
        // All three jobs leave the open list. The refresh reports not found but leaves the three
        // old rows on screen.
        statusChangedElsewhere(201, 99);
        statusChangedElsewhere(202, 99);
        statusChangedElsewhere(203, 99);
        list.findViewById(R.id.headerBtnRefresh).performClick();
        waitFor(() -> message() != null);
        assertEquals(list.getString(R.string.error_data_not_found), message());
        assertEquals(3, rows(list, R.id.prepareJobListTable).getCount());
    }

    @Test
    public void tappingNewJobAcceptsItAndOpensItsDetail() {
        Activity list = jobList(false);
        // Opening a New job first accepts it on the server: status 1, prepare_accept_by set, a
        // save toast and the list row updated.
        Activity detail = openJob(list, 0);
        assertEquals(list.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, status(201));
        assertEquals("prepare1", server.getPrepareJob(201).get("prepare_accept_by").getAsString());
        assertEquals("Accepted", cell(rows(list, R.id.prepareJobListTable), 0, 1));

        // Only an accepted-on-open job carries CHECK_CANCEL_ACCEPT_ON_BACK, which the back tests
        // depend on.
        assertTrue(detail.getIntent().getBooleanExtra("CHECK_CANCEL_ACCEPT_ON_BACK", false));
        assertEquals("PO000201", text(detail, R.id.txtOrderNo));
        assertEquals("Accepted", text(detail, R.id.txtStatus));
        assertEquals("Suda Wongsawat", text(detail, R.id.txtCustomerName));
        assertEquals(3, rows(detail, R.id.prepareJobProductListTable).getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnJobSave).getVisibility());
    }

    @Test
    public void startedJobOpensWithoutServerCallAndTakenJobIsRefused() throws IOException {
        Activity list = jobList(false);
        // Job 203 is already Pending, so it opens with no extra and its status stays 2.
        Activity detail = openJob(list, 2);
        assertFalse(detail.getIntent().hasExtra("CHECK_CANCEL_ACCEPT_ON_BACK"));
        assertEquals("Pending", text(detail, R.id.txtStatus));
        assertEquals(2, status(203));

        // Job 201 was accepted on another device after the list was loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 201 is accepted elsewhere while the list still shows it as New; tapping it brings the
        // server's refusal and no detail.
        statusChangedElsewhere(201, 1);
        tapRow(rows(list, R.id.prepareJobListTable), 0);
        waitFor(() -> message() != null);
        assertTrue(message().contains("already accepted"));
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void leavingAnAcceptedJobUnsavedRollsItBack() {
        Activity list = jobList(false);
        Activity detail = openJob(list, 0);
        // Leaving the job without saving puts it back to status 0 and removes prepare_accept_by on
        // the server.
        detail.findViewById(R.id.headerBtnBack).performClick();
        waitFor(detail::isFinishing);
        assertEquals(0, status(201));
        assertFalse(server.getPrepareJob(201).has("prepare_accept_by"));
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(result.getBooleanExtra("NEED_REFRESH", false));

        // Passes the detail's result back for the request the list started, so the list runs its
        // result handling and reloads row 0 as New.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        waitFor(() -> "New".equals(cell(rows(list, R.id.prepareJobListTable), 0, 1)));
    }

    @Test
    public void unsavedTicksAskBeforeLeaving() throws IOException {
        Activity list = jobList(false);
        Activity detail = openJob(list, 0);
        ((CheckBox) row(rows(detail, R.id.prepareJobProductListTable), 0).getChildAt(5)).performClick();
        detail.onBackPressed();
        assertEquals(detail.getString(R.string.confirm_has_modified_data_before_exit), message());
        // Cancel keeps the detail open with the job still accepted.
        tapMessageButton(R.id.btnCancel);
        assertFalse(detail.isFinishing());
        assertEquals(1, status(201));

        detail.onBackPressed();
        // Confirm rolls the job back to 0 and discards the tick, so product 1 stays unchecked on
        // the server.
        tapMessageButton(R.id.btnConfirm);
        waitFor(detail::isFinishing);
        assertEquals(0, status(201));
        assertNull(checkedByOnServer(201, 1));
    }

    @Test
    public void refusedRollbackKeepsTheDetailOpen() throws IOException {
        Activity list = jobList(false);
        Activity detail = openJob(list, 0);
        // Status 99 is set elsewhere, so the rollback on back is refused: a message shows, the
        // detail stays open, and the status remains 99.
        statusChangedElsewhere(201, 99);
        detail.onBackPressed();
        waitFor(() -> message() != null);
        assertFalse(detail.isFinishing());
        assertEquals(99, status(201));
    }

    @Test
    public void drawerLogoutConfirmsCleansUpAndOpensLogin() {
        Activity overview = overview();
        drawerItem(overview, R.id.nav_main_menu_logout);
        // Confirming logout starts LoginActivity with CLEAR_TASK and removes the token and
        // username preferences.
        assertEquals(overview.getString(R.string.confirm_logout), message());
        tapMessageButton(R.id.btnConfirm);

        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"));
        assertNull(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.USER_USERNAME"));
    }

    @Test
    public void logoutWithoutConnectionAlertsAndKeepsTheSession() {
        Activity overview = overview();
        // With no active network the app alerts after the confirm. No activity starts and the
        // token is kept.
        shadowOf((ConnectivityManager) overview.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        drawerItem(overview, R.id.nav_main_menu_logout);
        tapMessageButton(R.id.btnConfirm);
        assertEquals(overview.getString(R.string.alert_please_enable_internet_connection_before_logout), message());
        assertNull(shadowOf(overview).getNextStartedActivity());
        assertNotNull(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"));
    }
}
