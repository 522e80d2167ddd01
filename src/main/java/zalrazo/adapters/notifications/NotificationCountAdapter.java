/*
 * Fetches the logged-in user's unread notification counts from
 * "users/{userId}/notifications/count", passing the current application id as the "applicationId"
 * parameter. The constructor unwraps the response and passes its NotificationCount to the caller.
 * When the error flag is set or the response is null, the caller gets a fresh NotificationCount
 * with error true. Lazy getters turn missing fields into defaults, so every count read through
 * them is a non-null number, 0 when absent.
 */
package zalrazo.adapters.notifications;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.HashMap;
import java.util.Map;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.managers.UserManager;

public class NotificationCountAdapter extends AsyncAdapter<NotificationCountAdapter.NotificationCountResponse> {

    public NotificationCountAdapter(final RequestCallback<NotificationCountResponse.NotificationCount> callback) {
        super(NotificationCountResponse.class,
                "users/" + UserManager.getInstance().getLoggedInUserId() + "/notifications/count", createParamMap(), (response, error) -> {
                    if (!error && response != null) {
                        callback.onComplete(response.getTotalUnread(), false);
                    } else {
                        callback.onComplete(new NotificationCountResponse.NotificationCount(), true);
                    }
                });
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists.
     */
    private static Map<String, ?> createParamMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("applicationId", WeatherAppApplication.getApplicationId());
        return params;
    }

    public static class NotificationCountResponse {
        private NotificationCountResponse.NotificationCount totalUnread;

        public NotificationCountResponse() {
        }

        NotificationCountResponse.NotificationCount getTotalUnread() {
            // A missing count object is replaced by an empty one and kept, so callers never
            // receive null.
            if (totalUnread == null)
                totalUnread = new NotificationCountResponse.NotificationCount();

            return totalUnread;
        }

        public void setTotalUnread(NotificationCountResponse.NotificationCount totalUnread) {
            this.totalUnread = totalUnread;
        }

        public static class NotificationCount {
            private Integer count;
            private Integer pushOnlyCount;

            public NotificationCount() {
            }

            public Integer getCount() {
                // A missing count becomes 0 and is stored, so later reads also return 0.
                if (count == null)
                    count = 0;

                return count;
            }

            public void setCount(Integer count) {
                this.count = count;
            }

            public Integer getPushOnlyCount() {
                // A missing push-only count becomes 0 and is stored.
                if (pushOnlyCount == null)
                    pushOnlyCount = 0;

                return pushOnlyCount;
            }

            public void setPushOnlyCount(Integer pushOnlyCount) {
                this.pushOnlyCount = pushOnlyCount;
            }
        }
    }
}
