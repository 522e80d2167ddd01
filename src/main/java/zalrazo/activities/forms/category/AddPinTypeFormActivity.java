/*
 * Shows the channel name and a name field; on save it posts a new category with the trimmed name
 * to the channel's categories path, and on success clears the shared channel list, returns
 * RESULT_OK and closes.
 */
package zalrazo.activities.forms.category;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;


import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;

import java.util.ArrayList;

import org.springframework.http.HttpMethod;

import zalrazo.activities.BaseAdActivity;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.categories.Category;

/**
 * Adds a category (a type of pin) to the channel named by the extras "channelName" and "channelId".
 */
public class AddPinTypeFormActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pin_type_form);
        ((TextView) findViewById(R.id.addCategoryChannelName)).setText(getIntent().getStringExtra("channelName"));
        findViewById(R.id.addCategorySave).setOnClickListener(v -> {
            Category category = new Category();
            category.setName(((EditText) findViewById(R.id.addCategoryName)).getText().toString().trim());
            // A blank or all-space name sends nothing.
            if (category.getName().isEmpty()) {
                return;
            }
            // The button stays disabled while the request runs, so a second tap cannot post the
            // category twice; it is enabled again after either outcome.
            v.setEnabled(false);
            new AsyncAdapter<>(StatusResponse.class,
                    "channels/" + getIntent().getStringExtra("channelId") + "/categories",
                    HttpMethod.POST, category, (response, error) -> {
                        v.setEnabled(true);
                        // On error the form stays open with its text, so the user can save again.
                        if (!error) {
                            // the channel list is loaded again with the new category
                            SharedResources.newInstance().setuserChannels(new ArrayList<>());
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        });
    }
}
