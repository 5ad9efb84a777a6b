/*
 * A Robolectric test checks that SectionAdapter lists a section's title string at position 0 and
 * that section's items after it. It builds a one-item ArrayAdapter, registers it under a string
 * resource, and reads back the two rows through getView.
 */
package kr.co.sysavan.valdalin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import kr.co.sysavan.peppapig1.ko_googlemarket.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Giving the plain Application class makes Robolectric run with that class instead of the
 * application class named in the app's manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectionAdapterTest {

    @Test
    public void sectionHeaderShowsItsStringAboveItsItems() {
        Application app = RuntimeEnvironment.getApplication();
        // With simple_list_item_1, an ArrayAdapter row is a single TextView showing the item's
        // toString(), which is why the rows below can be cast to TextView.
        ArrayAdapter<Object> items = new ArrayAdapter<Object>(app, android.R.layout.simple_list_item_1);
        items.add("first");
        SectionAdapter adapter = new SectionAdapter(app);
        // The header adapter is given no items, so the "Cancel" text expected at position 0 comes
        // from the string id passed to addSection.
        adapter.setHeaderAdapter(new ArrayAdapter<Object>(app, android.R.layout.simple_list_item_1));
        adapter.addSection(R.string.cancel, items);

        // getView gets a real ViewGroup parent so rows can be inflated against it. The parent is
        // never attached to a window.
        FrameLayout parent = new FrameLayout(app);
        // Passing null as convertView makes each call build a fresh row. Position 0 is the section
        // title and position 1 is "first", the section's only item.
        assertEquals("Cancel", ((TextView) adapter.getView(0, null, parent)).getText().toString());
        assertEquals("first", ((TextView) adapter.getView(1, null, parent)).getText().toString());
    }
}
