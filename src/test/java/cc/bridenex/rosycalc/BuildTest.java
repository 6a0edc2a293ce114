/*
 * Checks that resource ids the app writes as literal numbers still resolve to the expected
 * resource entry names, and that the app's CardView style id equals the cardview library's.
 */
package cc.bridenex.rosycalc;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {

    // The code writes these ids as numbers (TCategory, MenuFragment, androidx/cardview/R.java)
    @Test
    public void numbersWrittenInTheCodeNameTheirResources() {
        Resources res = ApplicationProvider.getApplicationContext().getResources();
        // The first literal is hex and the next two are decimal; each must name exactly the entry
        // given, so a resource rename or re-numbering fails here rather than at run time.
        assertEquals("ic_cat_cooking", res.getResourceEntryName(0x7f0f003a));
        assertEquals("ic_cat_pregnancy", res.getResourceEntryName(2131689533));
        assertEquals("menu_listview", res.getResourceEntryName(2131362392));
        assertEquals("cardBackgroundColor", res.getResourceEntryName(androidx.cardview.R.attr.cardBackgroundColor));
        // Comparing the two style ids catches a build where the app's R and the library's R give
        // CardView different values.
        assertEquals(R.style.CardView, androidx.cardview.R.style.CardView);
    }
}
