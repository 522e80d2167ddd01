/*
 * Requests the missions of the current application from "applications/{appId}/missions" and hands
 * the caller a plain list taken from the MissionList wrapper. When the error flag is set or the
 * response is null, the caller gets an empty list with error true.
 */
package zalrazo.adapters.missions;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.List;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.missions.MissionResponse;

class ApplicationMissionAdapter extends AsyncAdapter<ApplicationMissionAdapter.MissionList> {
    public ApplicationMissionAdapter(final RequestCallback<List<MissionResponse>> callback) {
        super(MissionList.class, "applications/" + WeatherAppApplication.getApplicationId() + "/missions", (response, error) -> {
            // A null response with no error flag is still reported as an error.
            if (!error && response != null)
                callback.onComplete(response.getMissions(), false);
            else
                callback.onComplete(new ArrayList<>(), true);
        });
    }

    static class MissionList {
        private List<MissionResponse> missions;

        MissionList() {
        }

        List<MissionResponse> getMissions() {
            // A missing list is replaced by an empty one and kept, so callers never receive null.
            if (missions == null)
                missions = new ArrayList<>();

            return missions;
        }

        public void setMissions(List<MissionResponse> missions) {
            this.missions = missions;
        }
    }
}
