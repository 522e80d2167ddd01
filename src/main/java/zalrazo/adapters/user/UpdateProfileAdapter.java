/*
 * Updates the logged-in user's profile as soon as it is constructed. Fields come either from
 * explicit arguments or from a PhaUser, and blank names and descriptions become null. A multipart
 * POST sends the user info together with an optional PNG photo. When that succeeds for a PHA user,
 * stored login details are adjusted, and if the new password differs from the stored one, a second
 * PUT changes it before the caller is told. Each path ends in exactly one call to the caller's
 * callback, with true on either server error.
 */
package zalrazo.adapters.user;

import android.graphics.Bitmap;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.common.SharedResources;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.managers.UserManager;
import zalrazo.model.user.UpdateUser;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.user.PhaUser;
import zalrazo.pha.model.user.PhaUserType;

public class UpdateProfileAdapter {
    private final Bitmap image;
    /**
     * Password is not part of the profile body; it is only compared with the stored password after
     * the profile call succeeds.
     */
    private final String firstName, lastName, description, email, userName, password;
    private final PhaUserType userType;

    public UpdateProfileAdapter(Bitmap image, String firstName, String lastName, String description, String email, String userName, String password, PhaUserType userType, RequestCallback<StatusResponse> requestCallback) {
        this.image = image;
        this.firstName = nullIfEmpty(firstName);
        this.lastName = nullIfEmpty(lastName);
        this.description = nullIfEmpty(description);
        this.email = email;
        this.userName = userName;
        this.password = password;
        this.userType = userType;
        // Starts the request from within the constructor, so every field must already be assigned
        // by this point.
        this.updateProfile(requestCallback);
    }

    public UpdateProfileAdapter(PhaUser user, RequestCallback<StatusResponse> requestCallback){
        // No photo on this path, so the multipart body holds only the userInfo part.
        this.image = null;
        this.firstName = nullIfEmpty(user.getFirstName());
        this.lastName = nullIfEmpty(user.getLastName());
        this.description = nullIfEmpty(user.getDescription());
        this.email = user.getEmail();
        this.userName = user.getUserName();
        // Uses the stored password, so the later comparison matches and no password change is
        // sent.
        this.password = UserManager.getInstance().getPassword();
        this.userType = user.getUserType();
        this.updateProfile(requestCallback);
    }

    /**
     * Maps only an empty string to null; any other string, including whitespace, passes through
     * unchanged.
     */
    private static String nullIfEmpty(String input) {
        if (input == null) {
            return null;
        }
        return input.equals("") ? null : input;
    }

    private void updateProfile(RequestCallback<StatusResponse> requestCallback) {
        UpdateUser updateUser = new UpdateUser();
        updateUser.setFirstName(firstName);
        updateUser.setLastName(lastName);
        updateUser.setDescription(description);
        updateUser.setEmail(email);
        updateUser.setUserName(userName);
        // Latitude and longitude come from SharedResources rather than from the caller.
        LatLng latLng =  SharedResources.newInstance().getLatLngForStormPins();
        updateUser.setLatitude(latLng.latitude);
        updateUser.setLongitude(latLng.longitude);

        // Read before the request, so the callback compares the new values against what was stored
        // when the update began.
        String storedUsername = UserManager.getInstance().getUsername();
        String storedPassword = UserManager.getInstance().getPassword();

        new UpdateDetails(updateUser, image, (result, serverError) -> {
            if (serverError) {
                requestCallback.onComplete(result, true);
            } else {
                // Login-detail handling applies only to PHA users; any other type completes
                // straight away.
                if (userType != null && userType == PhaUserType.PHA) {
                    // The name comparison ignores case, so a stored alice and a new Alice count as
                    // unchanged; a real change passes the email and null to saveLoginDetails.
                    if (userName != null && storedUsername != null && !userName.equalsIgnoreCase(storedUsername)) {
                        UserManager.getInstance().saveLoginDetails(email, null);
                    }
                    // A password change needs both values; if either is null, the update ends here
                    // as a success.
                    if (password != null && storedPassword != null) {
                        if (password.equals(storedPassword)) {
                            requestCallback.onComplete(result, false);
                        } else {
                            // The stored password is sent as the old one, and the callback then
                            // fires from updatePassword instead of here.
                            updatePassword(storedPassword, requestCallback);
                        }
                    } else {
                        requestCallback.onComplete(result, false);
                    }
                } else {
                    requestCallback.onComplete(result, false);
                }

            }
        });
    }

    /**
     * PUTs the old and new passwords for the logged-in user; on success, the new password is
     * stored so that later updates compare against it.
     */
    private void updatePassword(String oldPassword, RequestCallback<StatusResponse> requestCallback) {
        UpdatePassword updatePassword = new UpdatePassword();
        updatePassword.setOldPassword(oldPassword);
        updatePassword.setUpdatedPassword(this.password);

        new AsyncAdapter<>(
                StatusResponse.class,
                "users/" + UserManager.getInstance().getLoggedInUserId() + "/password",
                HttpMethod.PUT,
                updatePassword,
                (RequestCallback<StatusResponse>) (result, serverError) -> {
                    if (serverError) {
                        // The successful profile result is not passed on here; this failure
                        // reports a null result.
                        requestCallback.onComplete(null, true);
                    } else {
                        UserManager.getInstance().saveLoginDetails(null, password);
                        requestCallback.onComplete(result, false);
                    }
                }
        );
    }

    /**
     * Multipart POST to the logged-in user's profile path; the user id is read when the request is
     * built.
     */
    private static class UpdateDetails extends AsyncAdapter<StatusResponse> {
        UpdateDetails(UpdateUser updateUser, Bitmap image, RequestCallback<StatusResponse> requestCallback) {
            super(StatusResponse.class, "users/" + UserManager.getInstance().getLoggedInUserId() + "/profile", HttpMethod.POST, generateBody(updateUser, image), requestCallback);
        }

        private static LinkedMultiValueMap<String, Object> generateBody(UpdateUser updateUser, Bitmap image) {
            LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
            try {
                body.add("userInfo", createMultipartFromObject(updateUser));
            } catch (JsonProcessingException e) {
                // the userInfo part is left out if serialization fails
            }
            if (image != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Bitmap.compress ignores the quality value for lossless PNG.
                image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                // Overridden because Spring's form converter writes a filename into the part's
                // Content-Disposition only when getFilename returns one; it returns seven random
                // alphanumerics plus .png, such as a7Kq2Zp.png.
                ByteArrayResource bytes = new ByteArrayResource(stream.toByteArray()) {
                    @Override
                    public String getFilename() throws IllegalStateException {
                        return RandomStringUtils.randomAlphanumeric(7) + ".png";
                    }
                };
                HttpHeaders header = new HttpHeaders();
                header.setContentType(MediaType.IMAGE_PNG);
                HttpEntity<ByteArrayResource> imagePart = new HttpEntity<>(bytes, header);
                body.add("photo", imagePart);
            }
            return body;
        }

        @Override
        public MediaType contentType() {
            return MediaType.MULTIPART_FORM_DATA;
        }

        @Override
        public List<HttpMessageConverter<?>> messageConverters() {
            // Adds the byte-array and form converters to the inherited list so that the multipart
            // body and its PNG part can be written.
            List<HttpMessageConverter<?>> converters = super.messageConverters();
            converters.add(new ByteArrayHttpMessageConverter());
            converters.add(new FormHttpMessageConverter());
            return converters;
        }
    }

    /**
     * Body of the password PUT; the getters are public and the setters package-private.
     */
    static class UpdatePassword {
        private String oldPassword;
        private String updatedPassword;

        public String getOldPassword() {
            return oldPassword;
        }

        void setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
        }

        public String getUpdatedPassword() {
            return updatedPassword;
        }

        void setUpdatedPassword(String updatedPassword) {
            this.updatedPassword = updatedPassword;
        }
    }
}
