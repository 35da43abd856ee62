/*
 * Exercises dialogs and custom views directly on a plain Activity, without the app's start flow:
 * the colour and paint-size dialogs, the disagreement dialog's links and callbacks, the column
 * text of BambooScrollViewEx and the keyboard detection of KeyboardDetectorRelativeLayout.
 * Callbacks append to the shared calls list, so their order can be compared as one string. The
 * legacy graphics mode makes ShadowCanvas record each drawn text with its coordinates.
 */
package company.sign.qianming.dialog;

import android.app.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.*;

import com.tencent.open.c.KeyboardDetectorRelativeLayout;

import company.sign.qianming.R;
import company.sign.qianming.ui.sign.widget.BambooScrollViewEx;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ControlsTest {

    /**
     * A fresh list for each test, since JUnit creates a new instance for every test method.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Seven swatches in rows of five; a tap stores its index and closes. */
    @Test
    public void colorDialog() {
        SureColorDialog dialog = new SureColorDialog();
        dialog.showDialog(activity);
        LinearLayout rows = dialog.alertDialog.findViewById(R.id.paint_layout);
        // Seven swatches in rows of five give two rows: five cells, then two.
        assertEquals(2, rows.getChildCount());
        LinearLayout second = (LinearLayout) rows.getChildAt(1);
        // The unused cells of the second row are INVISIBLE, which keeps their space so both rows
        // line up.
        assertEquals(View.INVISIBLE, second.getChildAt(2).getVisibility());
        TextView swatch = (TextView) second.getChildAt(1);
        assertEquals("紫色", swatch.getText().toString());
        assertEquals(0xff8e24aa, ((ColorDrawable) swatch.getBackground()).getColor());
        swatch.performClick();
        // Worked index: second row, second cell gives 5 + 1 = 6.
        assertEquals(6, dialog.selectedIndex);
        assertFalse(dialog.alertDialog.isShowing());
        // A second showDialog builds the rows again, so cells hidden before must not stay hidden
        // in the first row.
        dialog.showDialog(activity); // shown again, it shows the colours again
        rows = dialog.alertDialog.findViewById(R.id.paint_layout);
        assertEquals(View.VISIBLE, ((LinearLayout) rows.getChildAt(0)).getChildAt(0).getVisibility());
    }

    /** Starts at paintSize; the label follows; 0 counts as 1. */
    @Test
    public void paintSizeDialog() {
        SurePaintSizeDialog dialog = new SurePaintSizeDialog();
        // Set before showDialog, which reads it to place the seek bar.
        dialog.paintSize = 30;
        dialog.showDialog(activity);
        SeekBar bar = dialog.alertDialog.findViewById(R.id.myCustomSeekBar);
        TextView label = dialog.alertDialog.findViewById(R.id.dialog_content);
        assertEquals(30, bar.getProgress());
        // Progress 0 is stored as size 1, and the label shows the stored size rather than the raw
        // progress.
        bar.setProgress(0);
        assertEquals(1, dialog.paintSize);
        assertEquals("画笔大小:1", label.getText().toString());
        dialog.alertDialog.findViewById(R.id.okView).performClick();
        assertFalse(dialog.alertDialog.isShowing());
    }

    /** Links open pages, back is ignored, buttons call back and close. */
    @Test
    public void notAgreeDialog() {
        USNotAgreeDialog dialog = new USNotAgreeDialog();
        dialog.setOnSelectedListener(new USNotAgreeDialog.OnSelectedListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.showDialog(activity);
        Dialog d = dialog.alertDialog;
        d.findViewById(R.id.tvFirstAgreeYSZC).performClick();
        // The link starts a page whose title extra names the document it shows.
        assertEquals("隐私政策", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        // Back is swallowed; only the two buttons close this dialog.
        d.onBackPressed();
        assertTrue(d.isShowing());
        d.findViewById(R.id.okView).performClick();
        assertFalse(d.isShowing());
        // Shown again to reach the cancel button, because ok closed the first instance.
        dialog.showDialog(activity);
        dialog.alertDialog.findViewById(R.id.cancelView).performClick();
        assertFalse(dialog.alertDialog.isShowing());
        // The order proves that each button calls its own listener method exactly once.
        assertEquals("[confirm, cancel]", calls.toString());
    }

    /** Lines as columns from the right, 40 px apart. */
    @Test
    public void bambooColumns() {
        BambooScrollViewEx view = new BambooScrollViewEx(activity);
        // Laid out 200 px wide, so the first column is placed from the right edge at x = 150.
        view.layout(0, 0, 200, 300);
        view.setText(Arrays.asList("一二", "三"));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        assertEquals(3, shadow.getTextHistoryCount());
        // Worked positions: the first line's column is at x = 150 and the second's 40 px left at
        // 110; the second character of a column sits 96 px lower (50 to 146), and each new line
        // restarts at y = 50.
        float[][] at = {{150, 50}, {150, 146}, {110, 50}};
        for (int i = 0; i < 3; i++) {
            ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
            assertEquals("一二三".substring(i, i + 1), event.text);
            assertEquals(at[i][0], event.x, 0.01f);
            assertEquals(at[i][1], event.y, 0.01f);
        }
    }

    /** Keyboard height when squeezed over 100 px, else hidden. */
    @Test
    public void keyboardListener() {
        KeyboardDetectorRelativeLayout layout = new KeyboardDetectorRelativeLayout(activity);
        // The expected shown height, screen - 20, is the screen height less this 10 + 10 padding.
        layout.setPadding(0, 10, 0, 10);
        layout.keyboardListener = new KeyboardDetectorRelativeLayout.KeyboardListener() {
            @Override
            public void onKeyboardShown(int fixHeight) {
                calls.add("shown " + fixHeight);
            }

            @Override
            public void onKeyboardHidden() {
                calls.add("hidden");
            }
        };
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Squeeze 0 reports hidden, 300 exceeds the 100 px threshold and reports shown, and 50
        // stays under it and reports hidden again.
        for (int squeeze : new int[]{0, 300, 50}) {
            // Each exact-height measure is where the layout compares its height with the screen
            // and calls the listener, once per pass.
            layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen - squeeze, View.MeasureSpec.EXACTLY));
        }
        assertEquals("[hidden, shown " + (screen - 20) + ", hidden]", calls.toString());
    }
}
