/*
 * Checks that FilterConfigParser turns each JSON asset under effects/configs into a GPUImage
 * filter chain, and that a bad or missing asset yields a chain holding only the pass-through
 * GPUImageFilter. The helper build runs the parser against the application from Host.app() and
 * unwraps the group's filter list. The helper types reduces that list to classes, so a whole
 * chain, order included, is compared in one assertEquals. Private fields of the built filters are
 * read by reflection to see the values the parser passed in.
 */
package sweet.snappy.faces.filters.parser;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import sweet.snappy.faces.filters.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FilterConfigParserTest {

    private List<GPUImageFilter> build(String path) {
        return new FilterConfigParser(Host.app(), path).buildFilters().getFilters();
    }

    private List<Class<?>> types(List<GPUImageFilter> filters) {
        List<Class<?>> types = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            types.add(filter.getClass());
        }
        return types;
    }

    /** Each shipped config gives the plain filter then its filters in the parser's block order, values and lookup bitmap carried. */
    @Test
    public void shippedConfigsBuildTheirChains() throws Exception {
        List<GPUImageFilter> bright = build("effects/configs/bright.json");
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class, GPUImageBrightnessFilter.class, GPUImageContrastFilter.class), types(bright));
        Field brightness = GPUImageBrightnessFilter.class.getDeclaredField("brightness");
        brightness.setAccessible(true);
        // The delta of 0f demands the exact float written in bright.json, so any rounding or
        // scaling in the parser fails this check.
        assertEquals(0.15f, brightness.getFloat(bright.get(1)), 0f);

        List<GPUImageFilter> sepia = build("effects/configs/sepia.json");
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class, GPUImageSepiaToneFilter.class, GPUImageToneCurveFilter.class), types(sepia));
        Field curveField = GPUImageToneCurveFilter.class.getDeclaredField("rgbCompositeCurve");
        curveField.setAccessible(true);
        // rgbCompositeCurve holds one entry per input level 0..255, stored as output minus input,
        // which is why 128 is added back: an entry of 22 at index 128 gives 150.
        List<?> curve = (List<?>) curveField.get(sepia.get(2));
        assertEquals(256, curve.size());
        assertEquals("128 maps to 150, as the config names", 150f, 128 + (Float) curve.get(128), 0f);
        // BeautyFilter is this package's own class, so the parser has to build project filters as
        // well as GPUImage ones.
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class, BeautyFilter.class), types(build("effects/configs/beauty.json")));

        List<GPUImageFilter> lookup = build("effects/configs/lookup.json");
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class, GPUImageLookupFilter.class), types(lookup));
        // The width check shows the image asset itself was decoded into the filter, not an empty
        // bitmap.
        Bitmap table = ((GPUImageLookupFilter) lookup.get(1)).getBitmap();
        assertNotNull("lookup bitmap from assets/lookup", table);
        assertEquals(512, table.getWidth());
    }

    /** An asset that is not JSON, or is missing, gives the group with only the plain GPUImageFilter. */
    @Test
    public void notJsonOrMissingGivesPlainFilterOnly() {
        // The PNG thumbnail is an asset that exists but is not JSON; neither it nor the missing
        // file makes the parser throw, and both leave only the pass-through filter that every
        // chain starts with.
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class), types(build("effects/thumbs/bright.png")));
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class), types(build("effects/configs/missing.json")));
    }
}
