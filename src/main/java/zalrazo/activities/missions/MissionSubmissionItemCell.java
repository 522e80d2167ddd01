/*
 * Shows a mission submission's description as the row text.
 */
package zalrazo.activities.missions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import zalrazo.model.missions.MissionSubmissionResponse;

/**
 * A row of a mission's submissions: its description.
 */
public class MissionSubmissionItemCell extends TextView {

    /**
     * Inflation constructor, so the cell can be declared in a layout file.
     */
    public MissionSubmissionItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMissionSubmission(MissionSubmissionResponse submission) {
        setText(submission.getDescription());
    }
}
