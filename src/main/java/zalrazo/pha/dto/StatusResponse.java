package zalrazo.pha.dto;

/**
 * The reply of a request that only changes something: {"status": "OK"}.
 */
public class StatusResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
