/*
 * Checks the hand-written resource id tables against the app's actual resources. For every static
 * int field in every nested class of each listed table, the id must resolve to a resource whose
 * entry name equals the field name. Underscores and dots are treated alike on both sides, so a
 * field Theme_App would match a style entry Theme.App.
 */
package kr.co.sysavan.peppapig1.ko_base;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every id that the hand-written resource tables name reaches the resource of that name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTablesTest {

    private static final Class<?>[] TABLES = {
        ResourceIds.class,
        kr.co.sysavan.peppapig1.ko_googlemarket.AppResources.class,
        com.valdalin.haad.ResourceIds.class,
        kr.co.sysavan.sspabout.AboutResources.class,
        kr.co.sysavan.storejump.ResourceIds.class,
        kr.co.sysavan.movieplayer.ResourceIds.class,
        kr.co.sysavan.ssiap.resources.ResourceIds.class,
        kr.co.sysavan.sspagree.ResourceIds.class,
    };

    @Test
    public void eachTableIdNamesItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> table : TABLES) {
            for (Class<?> group : table.getDeclaredClasses()) {
                for (Field f : group.getDeclaredFields()) {
                    if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
                    int id = f.getInt(null);
                    // A resource id carries its package in the top byte, 0x7f for the app, so
                    // 0x7f0a0012 >>> 24 is 0x7f; small values such as index 3 give 0 and are
                    // skipped.
                    if ((id >>> 24) != 0x7f) continue; // styleable indexes
                    // Throws Resources.NotFoundException when no resource has this id, which fails
                    // the test.
                    String entry = res.getResourceEntryName(id);
                    assertEquals(group.getName() + "." + f.getName(),
                            f.getName().replace('_', '.'), entry.replace('_', '.'));
                    checked++;
                }
            }
        }
        // Guards against a run that checked almost nothing, for example tables without nested
        // classes.
        assertEquals(true, checked > 500);
    }
}
