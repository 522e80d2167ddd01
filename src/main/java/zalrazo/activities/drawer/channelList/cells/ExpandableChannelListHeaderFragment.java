package zalrazo.activities.drawer.channelList.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.weather.app.R;

import zalrazo.pha.model.channels.Channel;

/**
 * The header row of a channel in the channel list: a check box for all its categories, its name
 * and an "add category" button.
 */
public class ExpandableChannelListHeaderFragment extends LinearLayout {

    public interface ChannelHeaderInteractionListener {
        void didSelectAddCategory(Channel channel);

        void didSelectChannelCheck(Channel channel, boolean isChecked);
    }

    public ExpandableChannelListHeaderFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureForChannel(final Channel channel, final ChannelHeaderInteractionListener listener) {
        ((TextView) findViewById(R.id.channelHeaderName)).setText(channel.getName());
        final CheckBox checkBox = findViewById(R.id.channelHeaderCheckBox);
        checkBox.setOnClickListener(v -> listener.didSelectChannelCheck(channel, checkBox.isChecked()));
        findViewById(R.id.channelHeaderAddCategory).setOnClickListener(v -> listener.didSelectAddCategory(channel));
    }
}
