package zalrazo.model.missions;

import zalrazo.model.page.PageResponse;

/**
 * A page of a mission's submissions.
 */
public class MissionSubmissionListPageResponse extends PageResponse<MissionSubmissionResponse> {
}
