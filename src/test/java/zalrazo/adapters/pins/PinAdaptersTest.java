/*
 * Exercises the pin adapters. LoadPinsListAdapter loads by category IDs, pin IDs or user ID, with
 * the kind fixed at construction by PinListType. The like, view and dislike adapters change counts
 * the service stores. The comment adapter loads a pin's comments oldest first and announces how
 * many it loaded. The load helper waits on the page callback's total, which starts at -1 so that a
 * total of zero still ends the wait.
 */
package zalrazo.adapters.pins;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

import zalrazo.StormPinsTest;
import zalrazo.adapters.comment.LoadPinCommentAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.model.comment.CommentPageResponse;
import zalrazo.model.pins.Pin;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.comments.Comment;

public class PinAdaptersTest extends StormPinsTest {
    private static final String HAIL = "00000000-0000-0000-0000-00000000ca01";
    private static final String TORNADO = "00000000-0000-0000-0000-00000000ca02";
    private static final String FLOODING = "00000000-0000-0000-0000-00000000ca03";
    private static final UUID HAIL_PIN = UUID.fromString("00000000-0000-0000-0000-00000000b001");

    /**
     * Collects titles in adapter order, so assertions check the order as well as the content.
     */
    private static List<String> titles(LoadPinsListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Pin) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static int load(LoadPinsListAdapter adapter, int page, List<String> ids) {
        int[] total = {-1};
        adapter.loadPage(page, ids, count -> total[0] = count);
        await(() -> total[0] >= 0);
        return total[0];
    }

    @Test
    public void pinsOfCategoriesComeNewestFirstWithoutDuplicates() {
        LoadPinsListAdapter adapter = new LoadPinsListAdapter(context(), PinListType.CATEGORY_IDS);
        assertEquals(3, load(adapter, 0, Arrays.asList(HAIL, TORNADO, FLOODING)));
        // Loading the same page a second time adds no duplicates: the list still holds three
        // titles.
        load(adapter, 0, Arrays.asList(HAIL, TORNADO, FLOODING));

        // The pins from all three categories are merged newest first.
        assertEquals(Arrays.asList("Funnel cloud", "Street flooding", "Golf-ball hail"), titles(adapter));
    }

    @Test
    public void pinsByIdsByUserAndPeekedAtByPage() {
        LoadPinsListAdapter byIds = new LoadPinsListAdapter(context(), PinListType.PIN_IDS);
        load(byIds, 0, Arrays.asList("00000000-0000-0000-0000-00000000b004", HAIL_PIN.toString()));
        // The IDs were passed in the opposite order, so the display order comes from the pins and
        // not from the request.
        assertEquals(Arrays.asList("Golf-ball hail", "First snow"), titles(byIds));

        LoadPinsListAdapter byUser = new LoadPinsListAdapter(context(), PinListType.USER_ID);
        assertEquals(2, load(byUser, 0, Collections.singletonList(CHASER.toString())));
        assertEquals(Arrays.asList("Street flooding", "Golf-ball hail"), titles(byUser));

        LoadPinsListAdapter peek = new LoadPinsListAdapter(context(), PinListType.USER_ID);
        int[] total = {-1};
        // This overload takes the user's UUID directly. It reports the total of 2 but adds no rows
        // for page 1.
        peek.loadPage(1, SPOTTER, count -> total[0] = count);
        await(() -> total[0] >= 0);
        assertEquals(2, total[0]);
        assertEquals(0, peek.getCount());
    }

    @Test
    public void aPinIsLikedViewedAndDisliked() {
        Result<StatusResponse> liked = new Result<>();
        new LikePinAdapter(HAIL_PIN, SPOTTER, liked);
        liked.await();
        Result<StatusResponse> viewed = new Result<>();
        new PinViewAdapter(HAIL_PIN, viewed);
        viewed.await();
        LoadPinsListAdapter pins = new LoadPinsListAdapter(context(), PinListType.PIN_IDS);
        load(pins, 0, Collections.singletonList(HAIL_PIN.toString()));
        assertEquals(1, ((Pin) pins.getItem(0)).getLikeCount());
        // The view count includes the one PinViewAdapter just sent, and the like count the like
        // from SPOTTER.
        assertEquals(5, ((Pin) pins.getItem(0)).getViewCount());

        Result<StatusResponse> disliked = new Result<>();
        new DislikePinAdapter(HAIL_PIN, SPOTTER, disliked);
        assertEquals("OK", disliked.await().getStatus());
        Result<StatusResponse> again = new Result<>();
        // A second dislike by the same user reports an error. likedBy ending empty shows the like
        // was removed exactly once.
        new DislikePinAdapter(HAIL_PIN, SPOTTER, again);
        again.await();
        assertEquals(true, again.error);
        assertEquals(0, service.data().at("/pins/0/likedBy").size());
    }

    @Test
    public void aPinsCommentsComeOldestFirstAndAreAnnounced() {
        List<Object> counts = new ArrayList<>();
        NotificationCenter.Observer observer = counts::add;
        // The observer is removed right after the load, so only this load's announcement is
        // counted; the single entry, 2, is the number of comments loaded.
        NotificationCenter.addObserver("com.zalrazo.pha.comments.loaded", observer);
        LoadPinCommentAdapter comments = new LoadPinCommentAdapter(new ListView(context()), context(), HAIL_PIN);
        Result<CommentPageResponse> loaded = new Result<>();
        comments.load(loaded);
        loaded.await();
        NotificationCenter.removeObserver("com.zalrazo.pha.comments.loaded", observer);

        assertEquals("Stay safe", ((Comment) comments.getItem(0)).getText());
        assertEquals("Same here, dented the car", ((Comment) comments.getItem(1)).getText());
        assertEquals(Collections.singletonList(2), counts);
    }
}
