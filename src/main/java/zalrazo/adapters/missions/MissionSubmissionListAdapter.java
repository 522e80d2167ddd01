/*
 * Pages a mission's submissions into a list view. loadPage requests
 * "applications/{appId}/missions/{missionId}/submissions" with a page parameter. Page 0 starts a
 * fresh list, and later pages are appended in the order their responses arrive. After every
 * attempt the callback receives the server's total element count, or 0 when there is no response.
 * getView binds each submission to a reused or newly inflated MissionSubmissionItemCell.
 */
package zalrazo.adapters.missions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.missions.MissionSubmissionItemCell;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.missions.MissionSubmissionListPageResponse;
import zalrazo.model.missions.MissionSubmissionResponse;

public class MissionSubmissionListAdapter extends BaseAdapter {
    private final Context context;
    private List<MissionSubmissionResponse> missionSubmissionResponses = new ArrayList<>();

    public MissionSubmissionListAdapter(final Context context) {
        this.context = context;
    }

    public void loadPage(int page, UUID missionId, final MissionSubmissionListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);

        RequestCallback<MissionSubmissionListPageResponse> responseEntity = (response, error) -> {
            if (!error && response != null) {
                // Example: loading pages 0 and 1 gives page 0's items followed by page 1's.
                // Loading page 0 again discards both and keeps only the new page.
                if (page == 0)
                    missionSubmissionResponses = new ArrayList<>();

                missionSubmissionResponses.addAll(response.getContent());
                MissionSubmissionListAdapter.this.notifyDataSetChanged();
            }
            if (callback != null)
                callback.missionSubmissionsLoaded(response != null ? response.getTotalElements() : 0);
        };

        // The request object is not kept, so a page load cannot be cancelled from here.
        new AsyncAdapter<>(MissionSubmissionListPageResponse.class, "applications/" + WeatherAppApplication.getApplicationId() + "/missions/" + missionId + "/submissions", params, responseEntity);
    }

    @Override
    public int getCount() {
        return missionSubmissionResponses.size();
    }

    @Override
    public Object getItem(int i) {
        return missionSubmissionResponses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MissionSubmissionResponse missionSubmission = (MissionSubmissionResponse) getItem(position);

        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The root view of mission_submission_item_cell must be a MissionSubmissionItemCell
            // for the cast below.
            view = Objects.requireNonNull(inflater).inflate(R.layout.mission_submission_item_cell, null);
        }

        ((MissionSubmissionItemCell) view).setMissionSubmission(missionSubmission);

        return view;
    }

    public interface MissionSubmissionListCallback {
        /**
         * noSubmissions is the server-side total, not the number of rows loaded so far.
         */
        void missionSubmissionsLoaded(int noSubmissions);
    }
}
