/*
 * Fills a vehicle history table with six columns per entry: time, status, address, speed, oil and
 * temperature. getCellView reads the entry by row index and formats it. When an entry has no
 * address, it asks the geocoding service through ApiRequester using the entry's coordinates.
 * OnFindAddressResponse writes a placeholder at once, then the resolved or fallback text, into
 * both the cell and the entry, so later renders of that row use the stored text instead of sending
 * a new request.
 */
package dev.ttx.adapter.table;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.GeoCode;
import dev.ttx.api.model.customresponse.VehicleHistory;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class VehicleHistoryDetailBodyTableAdapter extends TableDataAdapter {
    private Activity activity;
    private List<VehicleHistory.History> historyList = new ArrayList<>();

    /**
     * A null list is passed to the base adapter as is, while the field keeps its empty list.
     */
    public VehicleHistoryDetailBodyTableAdapter(@NonNull Activity activity, List<VehicleHistory.History> historyList) {
        super(activity, historyList);

        this.activity = activity;

        if (historyList != null) {
            this.historyList = historyList;
        }
    }

    /**
     * Any exception, such as a null speed, oil or temperature, is caught, and the TextView is
     * returned without text or text size.
     */
    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(activity);

        try {
            VehicleHistory.History history = getHistoryDataByIndex(rowIndex);

            switch (columnIndex) {
                case 0:
                    textView.setText(history.getTime());
                    textView.setGravity(Gravity.CENTER);
                    break;
                case 1:
                    DataUtils.setVehicleStatusTextViewStyle(textView, history.getStatus());

                    if (!TextUtils.isEmpty(history.getStatus())) {
                        // Comma-separated statuses go on separate lines, so Engine on,Moving
                        // becomes two lines.
                        String str = history.getStatus().replace(",", "\r\n");

                        textView.setText(str);
                    }

                    textView.setGravity(Gravity.CENTER);
                    break;
                case 2:
                    if (!TextUtils.isEmpty(history.getAddress())) {
                        textView.setText(history.getAddress());
                        textView.setGravity(Gravity.LEFT);
                    } else {
                        // An entry still without an address sends a request on this render, and
                        // the cell stays left-aligned only when an address was already present.
                        findAddress(rowIndex, history.getLatlng(), textView);
                    }
                    break;
                case 3:
                    // Radix 0 is outside Java's allowed range, so Integer.toString uses base 10;
                    // intValue truncates, so 42.7 shows as 42.
                    textView.setText(Integer.toString(history.getSpeed().intValue(), 0));
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case 4:
                    textView.setText(Integer.toString(history.getOil().intValue(), 0));
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case 5:
                    // Shown in full double form, so 25 displays as 25.0.
                    textView.setText(Double.toString(history.getTemperature().doubleValue()));
                    textView.setGravity(Gravity.RIGHT);
                    break;
                default:
                    break;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textView;
    }

    private VehicleHistory.History getHistoryDataByIndex(int idx) {
        return historyList.get(idx);
    }

    private void findAddress(int rowIndex, String latlng, TextView txtView) {
        Call<ObjectResponse> call = ApiRequester.getService().getGeoCodeFromEsri(latlng);
        ApiRequester.Request(call, GeoCode.class, new OnFindAddressResponse(rowIndex, txtView));
    }

    private class OnFindAddressResponse implements ResponseAsyncListener<GeoCode> {
        private TextView textView;
        private int rowIndex;

        /**
         * The placeholder is also stored on the entry, so a re-render before the reply shows it
         * without starting another request.
         */
        public OnFindAddressResponse(int rowIndex, TextView textView) {
            this.rowIndex = rowIndex;
            this.textView = textView;

            setAddress(activity.getString(R.string.title_address_finding));
        }

        @Override
        public void OnSuccess(GeoCode value) {

            try {
                String address = activity.getString(R.string.error_address_not_found);

                if (value != null && !TextUtils.isEmpty(value.getShortAddress())) {
                    // The English short address is used only in an English locale and only when
                    // the local short address is also present; a missing or empty local short
                    // address gives the not-found text.
                    if (AppUtils.getLocale(activity) == Locale.ENGLISH && !TextUtils.isEmpty(value.getShortAddressEn())) {
                        address = value.getShortAddressEn();
                    } else {
                        address = value.getShortAddress();
                    }
                }

                setAddress(address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A server-reported error shows the not-found text, while a transport failure below shows
         * a dash.
         */
        @Override
        public void OnError(String message) {
            setAddress(activity.getString(R.string.error_address_not_found));
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            setAddress("-");
        }

        /**
         * Updates the captured cell and the entry at the captured row; any exception is printed
         * and ignored.
         */
        private void setAddress(String address) {
            try {
                if (textView != null) {
                    textView.setText(address);
                }

                if (rowIndex <= historyList.size()) {
                    historyList.get(rowIndex).setAddress(address);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
