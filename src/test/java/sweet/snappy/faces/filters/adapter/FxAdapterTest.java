/*
 * Checks that FxAdapter counts every item, tags each view with its file name, and draws the
 * selection background only at the selected position. The ImageLoader singleton is initialised
 * before the adapter binds any views.
 */
package sweet.snappy.faces.filters.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import sweet.snappy.faces.filters.Host;
import sweet.snappy.faces.filters.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FxAdapterTest {

    /** Effect grid: every effect is counted and bound, and only the selected one is marked. */
    @Test
    public void showsEveryEffectAndMarksTheSelectedOne() {
        Context context = Host.app();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        FxAdapter adapter = new FxAdapter(context);
        adapter.setAssetFolder("effects/thumbs");
        adapter.setItems(Arrays.asList("beauty.png", "bright.png", "lookup.png"));
        adapter.setSelectedPosition(2);

        // The count equals the three items passed in.
        assertEquals(3, adapter.getCount());
        View last = adapter.getView(2, null, null);
        // The item image is tagged with its file name, here "lookup.png" at position 2.
        assertEquals("lookup.png", last.findViewById(R.id.iv_back_item).getTag());
        // Constant states are compared because each getDrawable call may return a different
        // instance of the same resource.
        assertEquals(ContextCompat.getDrawable(context, R.drawable.bg_fx_live).getConstantState(),
                ((ImageView) last.findViewById(R.id.iv_back_select)).getDrawable().getConstantState());
        // The selected view is passed back as convertView. If the adapter reuses it, binding the
        // unselected position 0 has to clear the marker.
        View first = adapter.getView(0, last, null);
        assertNull(((ImageView) first.findViewById(R.id.iv_back_select)).getDrawable());
    }
}
