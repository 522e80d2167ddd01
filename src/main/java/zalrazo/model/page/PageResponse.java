package zalrazo.model.page;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list the service returns: its rows and the total count over all pages.
 */
public class PageResponse<T> {
    private List<T> content = new ArrayList<>();
    private int totalElements;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }
}
