/*
 * Backs an Android list view with pins fetched page by page. Each loadPage call builds an
 * AsyncAdapter whose callback appends pins not seen before, re-sorts the whole list newest first
 * and reports the server's total count. The two loadPage overloads differ only in the request: one
 * reads a user's peek pins, and the other picks its path and query parameters from the PinListType
 * given at construction. The pins and pinIds lists are shared between those callbacks and the view
 * methods, and cancelTask reaches only the most recent request.
 */
package zalrazo.adapters.pins;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.cells.PinCell;
import zalrazo.model.pins.Pin;
import zalrazo.model.pins.PinPageResponse;

public class LoadPinsListAdapter extends BaseAdapter {
    /**
     * Replaced by every loadPage call, so it holds the newest request only.
     */
    AsyncAdapter asyncAdapter;
    private final Context context;
    private final List<Pin> pins = new ArrayList<>();
    /**
     * Ids of pins already added, kept in step with pins so that pins repeated across pages are
     * skipped; contains is a linear scan.
     */
    private final List<UUID> pinIds = new ArrayList<>();
    private final PinListType pinListType;

    public LoadPinsListAdapter(Context context, PinListType pinListType) {
        this.context = context;
        this.pinListType = pinListType;
    }

    public void loadPage(int page, UUID userId, PinCallback callback) {
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        // Page size is fixed at 25, and page is passed through unchanged, so numbering follows the
        // server's convention.
        paramMap.put("size", 25);
        asyncAdapter = new AsyncAdapter<>(
                PinPageResponse.class,
                "peek/" + userId + "/pins",
                paramMap,
                (RequestCallback<PinPageResponse>) (result, serverError) -> {
                    if (!serverError) {
                        for (int i = 0 ; i < result.getContent().size(); i++){
                            // A pin whose id is already in pinIds is dropped, so loading the same
                            // page twice adds nothing.
                            if (!pinIds.contains(result.getContent().get(i).getId())){
                                Pin newPin = result.getContent().get(i);
                                pins.add(newPin);
                                pinIds.add(newPin.getId());
                            }
                        }
                        notifyDataSetChanged();
                    }
                    // Runs even after a server error, re-ordering whatever is already held:
                    // ascending created time then reversed gives newest first, so created 10, 30,
                    // 20 becomes 30, 20, 10.
                    sortPins();
                    Collections.reverse(pins);
                    // A null result reports 0 as the total.
                    callback.pinsLoaded(result != null ?
                            result.getTotalElements() : 0);
                }
        );
    }

    public void sortPins(){
        // Compares creation times in milliseconds with Long.compare, which gives no overflow,
        // unlike subtracting the two values.
        Collections.sort(pins, (pin, t1) -> Long.compare(pin.getCreated().getTime(), t1.getCreated().getTime()));
    }

    /**
     * For PIN_IDS and CATEGORY_IDS the ids are joined into a query parameter; for USER_ID only
     * ids.get(0) is used, in the path, and the application id is added as includeApplicationId
     * instead.
     */
    public void loadPage(int page, List<String> ids, PinCallback callback) {
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        paramMap.put("size", 25);
        String separator = ",";

        // For ids a, b and c this gives the value a,b,c.
        String idsString = TextUtils.join(separator, ids);
        switch (pinListType) {
            case PIN_IDS:
                paramMap.put("pinId", idsString);
                break;
            case USER_ID:
                paramMap.put("includeApplicationId", WeatherAppApplication.getApplicationId());
                break;
            case CATEGORY_IDS:
                paramMap.put("categoryId", idsString);
                break;
        }
        asyncAdapter = new AsyncAdapter<>(
                PinPageResponse.class,
                url(ids),
                paramMap,
                (RequestCallback<PinPageResponse>) (result, serverError) -> {
                    if (!serverError) {
                        for (int i = 0 ; i < result.getContent().size(); i++){
                            if (!pinIds.contains(result.getContent().get(i).getId())){
                                Pin newPin = result.getContent().get(i);
                                pins.add(newPin);
                                pinIds.add(newPin.getId());
                            }
                        }
                        notifyDataSetChanged();
                    }
                    sortPins();
                    Collections.reverse(pins);
                    callback.pinsLoaded(result != null ?
                            result.getTotalElements() : 0);
                }
        );

    }

    /**
     * PIN_IDS and CATEGORY_IDS share the pins path and differ only in their query parameter;
     * USER_ID needs a non-empty ids list, as ids.get(0) throws on an empty one.
     */
    private String url(List<String> ids) {
        switch (pinListType) {
            case PIN_IDS:
            case CATEGORY_IDS:
                return "pins";
            case USER_ID:
                return "users/" + ids.get(0) + "/pins";
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return pins.size();
    }

    @Override
    public Object getItem(int position) {
        return pins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pin pinItem = (Pin) getItem(position);
        // Inflates pin_cell only when no view is recycled; that layout's root must be a PinCell
        // for the cast below to work.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.pin_cell, null);
        }
        ((PinCell) convertView).setPin(pinItem, pinListType);

        return convertView;
    }

    public interface PinCallback {
        void pinsLoaded(int totalPins);

    }

    /**
     * Does nothing before the first loadPage call, when no request exists yet.
     */
    public void cancelTask() {
        if (asyncAdapter != null) {
            asyncAdapter.cancel(true);
        }
    }

}
