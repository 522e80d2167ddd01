package zalrazo.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.adapters.notifications.NotificationCountAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.managers.UserManager;
import zalrazo.notifications.handlers.NotificationActionHandler;
import zalrazo.notifications.handlers.impl.AcceptChannelInviteActionHandler;
import zalrazo.notifications.handlers.impl.DefaultNotificationActionHandler;
import zalrazo.notifications.handlers.impl.MapActionHandler;
import zalrazo.notifications.handlers.impl.ViewApplicationMessageActionHandler;
import zalrazo.notifications.handlers.impl.ViewCommentActionHandler;
import zalrazo.notifications.handlers.impl.ViewPinActionHandler;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.pha.dynamo.notifications.NotificationActionType;
import zalrazo.pha.model.sns.DeviceOs;
import zalrazo.util.UserAnalyticsWrapper;

/**
 * Process-wide singleton that sends notification requests. Requests made while logged out are held
 * until the login callback.
 */
public class NotificationUtil implements UserManager.OnLogin {

    private static final int NOTIFICATION_COUNT_RATE = 1000 * 60 * 5;

    private static NotificationUtil notificationUtil;

    private final NotificationActionHandler defaultNotificationActionHandler = new DefaultNotificationActionHandler();

    private final List<RequestInvocation> invocations = new ArrayList<>();
    private final NotificationManager notificationManager;
    private Timer notificationCountTimer;
    private int currentMessageNotificationCount = 0;
    private int currentPushOnlyNotificationCount = 0;
    private final UserManager userManager;
    private final List<NotificationActionType> availableActionTypes;
    private final List<NotificationActionHandler> actionHandlers;

    private NotificationUtil() {
        // May be null. invokeNotificationAction checks before cancelling.
        this.notificationManager = (NotificationManager) WeatherAppApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        this.userManager = UserManager.getInstance();

        // Only these action types pass actionIsAvailable. Others, such as comment or message
        // views, can still have handlers.
        this.availableActionTypes = new ArrayList<>();
        availableActionTypes.add(NotificationActionType.DISMISS);
        availableActionTypes.add(NotificationActionType.VIEW_PIN);
        availableActionTypes.add(NotificationActionType.VIEW_MAP);
        availableActionTypes.add(NotificationActionType.ACCEPT_CHANNEL_INVITE);
        availableActionTypes.add(NotificationActionType.DECLINE_CHANNEL_INVITE);

        actionHandlers = new ArrayList<>();
        actionHandlers.add(new AcceptChannelInviteActionHandler());
        actionHandlers.add(new MapActionHandler());
        actionHandlers.add(new ViewCommentActionHandler());
        actionHandlers.add(new ViewPinActionHandler());
        actionHandlers.add(new ViewApplicationMessageActionHandler());

        // Registers for login so queued requests are sent once the user signs in.
        userManager.addLoginListener(getClass(), this);
    }

    public static NotificationUtil getInstance() {
        if (notificationUtil == null) {
            notificationUtil = new NotificationUtil();
        }
        return notificationUtil;
    }

    public void startNotificationTimer() {
        // Cancels any running timer so a restart never leaves two polling at once.
        if (notificationCountTimer != null) {
            notificationCountTimer.cancel();
        }
        notificationCountTimer = new Timer();
        // First run happens at once (delay 0), then every 300000 ms. requestNotificationCount runs
        // on the Timer's own background thread.
        notificationCountTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                requestNotificationCount();
            }
        }, 0, NOTIFICATION_COUNT_RATE);
    }

    public void stopNotificationTimer() {
        if (notificationCountTimer != null) {
            notificationCountTimer.cancel();
            notificationCountTimer = null;
        }
    }

    /**
     * Logged out means this poll is dropped, not queued. The next tick tries again.
     */
    private void requestNotificationCount() {
        if (!userManager.userIsLoggedIn()) {
            return;
        }

        new NotificationCountAdapter((count, error) -> {
            currentMessageNotificationCount = count.getCount();
            currentPushOnlyNotificationCount = count.getPushOnlyCount();
            NotificationCenter.dispatch("com.zalrazo.pha.notification.count.changed", count);
        });
    }

    @Override
    public void loginSuccessful() {
        // If there are pending actions waiting when the user is logged in,
        // dispatch them now.
        for (RequestInvocation invocation : invocations) {
            invocation.invoke();
        }
        invocations.clear();
    }

    public void loadNotificationsForUser(final UUID userId,
                                         final RequestCallback<List<Notification>> callback) {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.NOTIFICATIONS,
                UserAnalyticsWrapper.Event.NOTIFICATIONS_LOADED);
        RequestCallback<NotificationListResponse> cb = (response, error) -> {
            // On error callers get an empty list and the error flag, never a null list.
            if (error) {
                callback.onComplete(new ArrayList<>(), true);
            } else {
                // getResults creates an empty list when the response has none, so a missing page
                // yields an empty list.
                callback.onComplete(response.getUserNotifications().getResults(), false);
            }
        };

        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("applicationId", WeatherAppApplication.getApplicationId());

        execute(new RequestInvocation<>("users/" + userId + "/notifications", urlParams, cb));
    }

    public void markNotificationLaunchedFromPush(Notification notification,
                                                 final Context context) {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.NOTIFICATIONS,
                UserAnalyticsWrapper.Event.NOTIFICATION_LAUNCHED_GCM);
        RequestCallback<SingleNotificationResponse> cb = (response, error) -> {
            if (!(error || response.getNotification() == null)) {
                Notification innerNotification = response.getNotification();
                NotificationAction actionToInvoke = null;
                // Picks the first action flagged for push launch. If none is flagged, the default
                // handler runs with a null action.
                for (NotificationAction action : innerNotification.getActions()) {
                    if (action.isLaunchFromPush()) {
                        actionToInvoke = action;
                        break;
                    }
                }
                RequestCallback<Notification> cb2 = (n, error2) -> {
                    // result is ignored
                    System.out.println();
                };
                if (actionToInvoke == null) {
                    defaultNotificationActionHandler.handleNotification(null, context);
                } else {
                    invokeNotificationAction(actionToInvoke, innerNotification, context, cb2);
                }
            }
        };

        // Reports the push launch to the server first. The chosen action runs only once the
        // notification comes back without error.
        execute(new RequestInvocation<>(NotificationUtil.SingleNotificationResponse.class,
                "notifications/" + notification.getNotificationId() + "/invoke", HttpMethod.PUT,
                null, cb));
    }

    public void unregisterDeviceId(String deviceId, UUID userId,
                                   RequestCallback<StatusResponse> callback){
        execute(new RequestInvocation<>(StatusResponse.class, "users/"+userId
                +"/push/"+String.valueOf(WeatherAppApplication.getApplicationId())+"/devices/"+deviceId
                , HttpMethod.DELETE, null, callback));
    }

    public void invokeNotificationAction(final NotificationAction action,
                                         Notification notification, final Context ctx,
                                         final RequestCallback<Notification> callback) {
        UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.NOTIFICATIONS,
                UserAnalyticsWrapper.Event.NOTIFICATION_ACTION_INVOKED);
        String path = "notifications/" + notification.getNotificationId() + "/" +
                "action/" + action.getActionId() + "/invoke";

        if (notificationManager != null) {
            // Clears the system notification posted under the hash of this notification's id. Code
            // that posts the notification must use the same hash, or this cancel finds nothing.
            notificationManager.cancel(notification.getNotificationId().hashCode());
        }

        // The first handler in actionHandlers whose canHandleAction accepts wins, so list order
        // decides overlaps. With no match, only the server call is made.
        final NotificationActionHandler handler = handlerForAction(action, notification);
        // A handler runs either before the request or only after a successful response, never
        // both. On error or a null response, an after-response handler is skipped but a
        // before-response one has already run.
        if (handler != null && !handler.invokeAfterResponse()) {
            handler.handleNotification(action, ctx);
        }

        RequestCallback<SingleNotificationResponse> cb = (response, error) -> {
            if (error || response == null) {
                callback.onComplete(null, true);
            } else {
                if (handler != null && handler.invokeAfterResponse()) {
                    handler.handleNotification(action, ctx);
                }
                callback.onComplete(response.getNotification(), false);
            }
        };

        execute(new RequestInvocation<>(NotificationUtil.SingleNotificationResponse.class,
                path, HttpMethod.PUT, null, cb));
    }

    private NotificationActionHandler handlerForAction(NotificationAction action, Notification notification) {
        for (NotificationActionHandler handler : actionHandlers) {
            if (handler.canHandleAction(action, notification)) {
                return handler;
            }
        }

        return null;
    }

    public void registerDeviceId(String deviceId) {
        RegistrationRequest request = new RegistrationRequest(deviceId);
        RequestCallback<StatusResponse> cb = (statusResponse, error) -> {
            // nothing to do
        };

        execute(new RequestInvocation<>(StatusResponse.class,
                "users/{userId}/push/" + WeatherAppApplication.getApplicationId().toString(),
                HttpMethod.POST,
                request,
                cb)
        );
    }

    // Runs the request now if logged in, otherwise queues it until login.
    private <T> void execute(RequestInvocation<T> invocation) {
        if (userManager.userIsLoggedIn()) {
            invocation.invoke();
        } else if (!invocations.contains(invocation)) {
            invocations.add(invocation);
        }
    }

    public boolean actionIsAvailable(NotificationAction notificationAction) {
        return availableActionTypes.contains(notificationAction.getNotificationActionType());
    }

    public int getCurrentPushOnlyNotificationCount() {
        return currentPushOnlyNotificationCount;
    }

    public int getCurrentMessageNotificationCount() {
        return currentMessageNotificationCount;
    }

    static class NotificationListResponse {
        private NotificationPage userNotifications;

        /**
         * Never returns null. It creates an empty page when the response lacks one.
         */
        NotificationPage getUserNotifications() {
            if (userNotifications == null) {
                userNotifications = new NotificationPage();
            }
            return userNotifications;
        }

        public void setUserNotifications(NotificationPage userNotifications) {
            this.userNotifications = userNotifications;
        }

        static class NotificationPage {
            private List<Notification> results;
            private String lastEvaluatedKeyHash;

            List<Notification> getResults() {
                if (results == null) {
                    results = new ArrayList<>();
                }
                return results;
            }

            public void setResults(List<Notification> results) {
                this.results = results;
            }

            public String getLastEvaluatedKeyHash() {
                return lastEvaluatedKeyHash;
            }

            public void setLastEvaluatedKeyHash(String lastEvaluatedKeyHash) {
                this.lastEvaluatedKeyHash = lastEvaluatedKeyHash;
            }
        }
    }

    static class SingleNotificationResponse {
        private Notification notification;

        Notification getNotification() {
            return notification;
        }

        public void setNotification(Notification notification) {
            this.notification = notification;
        }
    }

    static class RegistrationRequest {
        private final String deviceId;

        RegistrationRequest(String deviceId) {
            this.deviceId = deviceId;
        }

        public DeviceOs getDeviceOs() {
            return DeviceOs.ANDROID;
        }

        public String getDeviceModel() {
            // Adds the manufacturer only when the model does not already start with it, ignoring
            // case. For example, maker "Maker" with model "X1" gives "Maker X1", and model "maker
            // X1" is returned unchanged. Null values become "UNKNOWN".
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            manufacturer = manufacturer == null ? "UNKNOWN" : manufacturer;
            model = model == null ? "UNKNOWN" : model;
            if (!model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                return manufacturer + " " + model;
            } else {
                return model;
            }
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    /**
     * One deferred HTTP call. methodToInvoke records which constructor built it and so which
     * AsyncAdapter constructor invoke uses.
     */
    private static final class RequestInvocation<T> {
        private final UserManager userManager = UserManager.getInstance();
        private final Class<T> clazz;
        private final String path;
        private final HttpMethod method;
        private final Object body;
        private final RequestCallback<T> requestCallback;
        private final Map<String, ?> urlParams;
        private final MethodToInvoke methodToInvoke;


        RequestInvocation(Class<T> clazz, String path,
                          HttpMethod method, Object body,
                          RequestCallback<T> requestCallback) {
            this.clazz = clazz;
            this.path = path;
            this.method = method;
            this.body = body;
            this.requestCallback = requestCallback;
            this.urlParams = null;
            this.methodToInvoke = MethodToInvoke.REQUEST_WITH_BODY;
        }

        public RequestInvocation(Class<T> clazz, String path,
                                 RequestCallback<T> requestCallback) {
            this.clazz = clazz;
            this.path = path;
            this.requestCallback = requestCallback;
            this.urlParams = null;
            this.method = null;
            this.body = null;
            this.methodToInvoke = MethodToInvoke.GET;
        }

        /**
         * Always decodes into NotificationListResponse whatever T is, so it fits only list
         * endpoints. A null urlParams falls back to a plain GET.
         */
        RequestInvocation(String path, Map<String, ?> urlParams, RequestCallback<T> cb) {
            this.clazz = (Class<T>) NotificationUtil.NotificationListResponse.class;
            this.path = path;
            this.urlParams = urlParams;
            this.requestCallback = cb;
            this.method = null;
            this.body = null;

            if (urlParams != null) {
                methodToInvoke = MethodToInvoke.GET_WITH_PARAMS;
            } else {
                methodToInvoke = MethodToInvoke.GET;
            }
        }

        void invoke() {
            switch (methodToInvoke) {
                case GET_WITH_PARAMS:
                    this.invoke(clazz, path, urlParams, requestCallback);
                    break;
                case GET:
                    this.invoke(clazz, path, requestCallback);
                    break;
                case REQUEST_WITH_BODY:
                    this.invoke(clazz, path, method, body, requestCallback);
                    break;
            }
        }

        private void invoke(Class<T> clazz, String path, RequestCallback<T> requestCallback) {
            new AsyncAdapter<>(clazz, processPath(path), requestCallback);
        }

        private void invoke(Class<T> clazz, String path, HttpMethod method, Object bodyObject,
                            RequestCallback<T> requestCallback) {
            new AsyncAdapter<>(clazz, processPath(path), method, bodyObject, requestCallback);
        }

        private void invoke(Class<T> clazz, String path, Map<String, ?> urlParams, RequestCallback<T> cb) {
            new AsyncAdapter<>(clazz, processPath(path), urlParams, cb);
        }

        private String processPath(String path) {
            if (userManager.getLoggedInUserId() == null) {
                return path;
            }

            return path.replace("{userId}", String.valueOf(userManager.getLoggedInUserId()));
        }

        enum MethodToInvoke {GET, GET_WITH_PARAMS, REQUEST_WITH_BODY}

        /**
         * Compares every field hashCode uses, so the list check in execute and the hash stay
         * consistent. The callback is compared by equals, which for lambdas is normally identity.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            RequestInvocation that = (RequestInvocation) o;

            if (clazz != null ? !clazz.equals(that.clazz) : that.clazz != null) return false;
            if (path != null ? !path.equals(that.path) : that.path != null) return false;
            if (urlParams != null ? !urlParams.equals(that.urlParams) : that.urlParams != null) return false;
            if (requestCallback != null ? !requestCallback.equals(that.requestCallback) : that.requestCallback != null)
                return false;
            if (method != that.method) return false;
            if (body != null ? !body.equals(that.body) : that.body != null) return false;
            if (methodToInvoke != that.methodToInvoke) return false;
            return userManager != null ? userManager.equals(that.userManager) : that.userManager == null;

        }

        @Override
        public int hashCode() {
            int result = clazz != null ? clazz.hashCode() : 0;
            result = 31 * result + (path != null ? path.hashCode() : 0);
            result = 31 * result + (urlParams != null ? urlParams.hashCode() : 0);
            result = 31 * result + (requestCallback != null ? requestCallback.hashCode() : 0);
            result = 31 * result + (method != null ? method.hashCode() : 0);
            result = 31 * result + (body != null ? body.hashCode() : 0);
            result = 31 * result + methodToInvoke.hashCode();
            result = 31 * result + (userManager != null ? userManager.hashCode() : 0);
            return result;
        }
    }

}
