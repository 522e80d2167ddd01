/*
 * Lists the application's missions, sends a photo to the first one with its thumbnail and
 * location, and checks what the service stored. It then loads the mission's submissions, where the
 * new one comes ahead of the one already there. An unknown mission ID gives a total of zero and no
 * rows.
 */
package zalrazo.adapters.missions;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

import zalrazo.StormPinsTest;
import zalrazo.media.MediaInfo;
import zalrazo.model.missions.MissionResponse;
import zalrazo.model.missions.MissionSubmissionResponse;
import zalrazo.pha.dto.StatusResponse;

public class MissionAdaptersTest extends StormPinsTest {

    @Test
    public void aMissionsSubmissionsAreListedAndANewOneIsSentAsMultipart() throws Exception {
        Result<List<MissionResponse>> missions = new Result<>();
        new ApplicationMissionAdapter(missions);
        assertEquals("Sky at sunset", missions.await().get(0).getName());
        // Read directly from data, which the await above has already filled.
        UUID mission = missions.data.get(0).getId();

        File photo = File.createTempFile("sunset", ".png");
        // Eight bytes are written, matching the mediaSize of 8 checked below; the thumbnail's four
        // bytes match thumbnailSize.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3});
        MediaInfo media = new MediaInfo();
        media.setMediaLocation(photo);
        media.setMediaName("sunset.png");
        media.setMediaType(MediaInfo.MediaType.PNG);
        media.setThumbnailBytes(new byte[]{(byte) 0xFF, (byte) 0xD8, 0, 0});
        Result<StatusResponse> sent = new Result<>();
        new MissionSubmissionSubmitAdapter(mission, media, SPOTTER, 35.4, -97.5, "Orange sky", sent);
        assertEquals("OK", sent.await().getStatus());

        // Index 1, because the new submission is stored after the one already in the sample data.
        JsonNode stored = service.data().at("/submissions/1");
        assertEquals(SPOTTER.toString(), stored.get("userId").asText());
        assertEquals("image/png", stored.get("mediaType").asText());
        assertEquals(8, stored.get("mediaSize").asInt());
        assertEquals(4, stored.get("thumbnailSize").asInt());

        MissionSubmissionListAdapter list = new MissionSubmissionListAdapter(context());
        int[] total = {-1};
        // Page 0. The callback receives the total count, and the starting value of -1 marks that
        // it has not been called yet, so a total of 0 still ends the wait.
        list.loadPage(0, mission, count -> total[0] = count);
        await(() -> total[0] >= 0);
        assertEquals(2, total[0]);
        // The list shows the new submission first and the existing one second.
        assertEquals("Orange sky", ((MissionSubmissionResponse) list.getItem(0)).getDescription());
        assertEquals("Mammatus over the lake", ((MissionSubmissionResponse) list.getItem(1)).getDescription());
    }

    @Test
    public void anUnknownMissionGivesNoSubmissions() {
        MissionSubmissionListAdapter list = new MissionSubmissionListAdapter(context());
        int[] total = {-1};
        // A random UUID matches no mission in the sample data.
        list.loadPage(0, UUID.randomUUID(), count -> total[0] = count);
        await(() -> total[0] >= 0);
        assertEquals(0, total[0]);
        assertEquals(0, list.getCount());
    }
}
