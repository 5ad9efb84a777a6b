/*
 * A Robolectric test of ViewScaler.scaleView on a TextView. After scaling by 0.5 on both axes with
 * the flag set to true, the text size must drop below 100 px. The measured bounds of a fixed
 * Hangul-and-Latin sample must also be at most half their former width and height.
 */
package kr.co.sysavan.sspagree;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewScalerTest {

    /**
     * The bounds of one fixed sample under the view's current paint, which makes the before and
     * after values comparable.
     */
    private static Rect bounds(TextView view) {
        Rect r = new Rect();
        view.getPaint().getTextBounds("가나다text", 0, "가나다text".length(), r);
        return r;
    }

    @Test
    public void shrunkTextFitsTheScaledBounds() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // Raw pixels, so no density factor changes the starting size of 100.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100);
        Rect before = bounds(text);

        ViewScaler.scaleView(0.5f, 0.5f, text, true);

        Rect after = bounds(text);
        assertTrue(text.getTextSize() < 100);
        // For example, a width of 403 before allows at most (int) 201.5 = 201 after. Height is
        // checked the same way.
        assertTrue(after.width() <= (int) (before.width() * 0.5f) && after.height() <= (int) (before.height() * 0.5f));
    }
}
