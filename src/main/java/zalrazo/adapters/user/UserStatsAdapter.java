/*
 * Requests a user's stats with the application id as the only query parameter, then converts the
 * nested response into the shared UserStats DTO before calling back. The response wrapper holds an
 * inner UserStats with four counters. buildStats copies these into the DTO's constructor, and any
 * exception there, such as one caused by a missing userStats, yields null.
 */
package zalrazo.adapters.user;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;

public class UserStatsAdapter extends AsyncAdapter<UserStatsAdapter.UserStatsResponse> {
    public UserStatsAdapter(UUID userId, RequestCallback<zalrazo.pha.dto.stats.UserStats> statsRequestCallback) {
        super(UserStatsResponse.class, "users/" + userId + "/stats", paramMap(), (result, serverError) -> {
            if (!serverError) {
                zalrazo.pha.dto.stats.UserStats stats = result.buildStats();
                // The error flag comes from the conversion, so a reply the server accepted can
                // still reach the caller as a failure.
                statsRequestCallback.onComplete(stats, stats == null);
            } else {
                statsRequestCallback.onComplete(null, true);
            }
        });
    }

    /**
     * Static so that it can be called inside the super(...) arguments.
     */
    private static Map<String, UUID> paramMap() {
        Map<String, UUID> paramMap = new HashMap<>();
        paramMap.put("applicationId", WeatherAppApplication.getApplicationId());
        return paramMap;
    }

    public static class UserStatsResponse {
        /**
         * Stays null until setUserStats is called; buildStats then throws inside its try block.
         */
        private UserStats userStats;

        zalrazo.pha.dto.stats.UserStats buildStats() {
            try {
                return new zalrazo.pha.dto.stats.UserStats(
                        userStats.getPinCount(),
                        userStats.getPinViewCount(),
                        userStats.getCommentPostedCount(),
                        userStats.getPinCommentCount()
                );
            } catch (Exception e) {
                // The stack trace is printed and the exception swallowed, so the caller sees only
                // the null.
                e.printStackTrace();
            }
            // A null here reaches the callback with serverError true.
            return null;
        }

        public UserStats getUserStats() {
            return userStats;
        }

        public void setUserStats(UserStats userStats) {
            this.userStats = userStats;
        }

        /**
         * Holds the four counters, each 0 until its setter runs; the getters are package-private
         * and are read only by buildStats.
         */
        public class UserStats {
            private int pinCount, pinViewCount, commentPostedCount, pinCommentCount;

            int getPinCount() {
                return pinCount;
            }

            public void setPinCount(int pinCount) {
                this.pinCount = pinCount;
            }

            int getPinViewCount() {
                return pinViewCount;
            }

            public void setPinViewCount(int pinViewCount) {
                this.pinViewCount = pinViewCount;
            }

            int getCommentPostedCount() {
                return commentPostedCount;
            }

            public void setCommentPostedCount(int commentPostedCount) {
                this.commentPostedCount = commentPostedCount;
            }

            int getPinCommentCount() {
                return pinCommentCount;
            }

            public void setPinCommentCount(int pinCommentCount) {
                this.pinCommentCount = pinCommentCount;
            }
        }
    }
}
