package zalrazo.adapters.applicationMessages;

import com.belnotra.weather.app.common.WeatherAppApplication;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

/**
 * Class to configure a request for creating a new Application message in the application for the currently logged in user
 *
 * @see AsyncAdapter
 */
public class NewApplicationMessageAdapter extends AsyncAdapter<StatusResponse> {

    // MARK: Public Methods

    /**
     * Default constructor for the request.
     *
     * @param message 		Message to be sent to the application as a plain string
     * @param completion 	Request callback when the request completes
     */
    public NewApplicationMessageAdapter(
            final String message,
            final RequestCallback<StatusResponse> completion) {
        // POSTs to the same current-user messages path that the list adapter reads, with the text
        // wrapped as the request body.
        super(
                StatusResponse.class,
                "applications/" + WeatherAppApplication.getApplicationId() + "/messages/currentUser",
                HttpMethod.POST,
                generateMessage(message),
                completion);
    }


    // MARK: Private Methods

    private static ApplicationMessage generateMessage(final String message) {
        // Wraps the plain string in a body object whose only property is message.
        return new ApplicationMessage(message);
    }

    
    // MARK: Supplementary Classes
    
    static class ApplicationMessage {

        // MARK: Public Methods

        ApplicationMessage(final String message) {
            // The message is stored as given; null and empty strings are not checked.
            this.message = message;
        }

    	public String getMessage() {
			return message;
		}
		
		public void setMessage(String message) {
			this.message = message;
		}

        // MARK: Private Members

        private String message;
    }
}
