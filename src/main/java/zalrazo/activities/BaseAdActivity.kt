/*
 * Subclasses that set their layout by resource ID get it nested inside a shared base layout,
 * inside that layout's content frame.
 */
package zalrazo.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.belnotra.weather.app.R

open class BaseAdActivity : AppCompatActivity() {

    override fun setContentView(layoutResID: Int) {
        val rootLayout = layoutInflater.inflate(R.layout.activity_base_ad, null) as RelativeLayout
        val contentFrame = rootLayout.findViewById<View>(R.id.content_frame) as FrameLayout
        // Passing true attaches the inflated views straight into contentFrame; the cast above
        // throws if content_frame is not a FrameLayout.
        layoutInflater.inflate(layoutResID, contentFrame, true)
        super.setContentView(rootLayout)
    }

}
