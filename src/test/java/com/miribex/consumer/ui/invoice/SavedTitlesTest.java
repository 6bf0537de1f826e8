/*
 * Checks the invoice titles saved on HistoryActivity against the running service. Titles are added
 * through the toolbar's "添加信息" dialog, edited by tapping a row, removed by dragging a row across
 * the list, and must survive a fresh launch of the screen. `fill` always works on the most
 * recently shown dialog, so it must follow a click that opened the title dialog. The second test
 * checks which titles and tax numbers the dialog refuses.
 */
package com.miribex.consumer.ui.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.ui.usercenter.activity.HistoryActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SavedTitlesTest extends AppTest {
    /**
     * A and B are the two tax numbers saved as titles; the edit keeps A, so A is later used to
     * find the edited title again.
     */
    private static final String A = "91330106MA2H3K5L1X", B = "92330105MA2K1R4T3E";

    /** Fills the open title dialog and presses 确定; whether it closed. */
    private static boolean fill(String name, String number) {
        // getLatestDialog returns whatever dialog was shown last, so without a preceding click a
        // stale dialog would be filled.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_input_name)).setText(name);
        ((TextView) d.findViewById(R.id.et_input_sh)).setText(number);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> true);
        // The dialog stays open when its input is refused, so false means the check rejected the
        // text and a toast explains why.
        return !d.isShowing();
    }

    private static void add(Activity a, String name, String number) {
        // assertTrue fails the test at once if the toolbar shows no "添加信息" text to tap.
        assertTrue(clickText(a.findViewById(R.id.toolbar), "添加信息"));
        assertTrue(fill(name, number));
    }

    private static View row(RecyclerView list, String text) {
        // findText yields the inner text view; climbing until the parent is the list gives the
        // item view the RecyclerView lays out, clicks and swipes.
        View row = findText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** The row that shows the text, dragged across the list as a finger does. */
    private static void swipe(RecyclerView list, String text) {
        View row = row(list, text);
        // The drag runs along the row's vertical middle, from 5 px inside the left edge to 5 px
        // inside the right; a 1080 px list drags from 5 to 1075.
        float y = row.getTop() + row.getHeight() / 2f, x0 = 5, x1 = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Ten moves 20 ms apart, each a tenth further: with 5 and 1075 the first lands at 112 and
        // the tenth at 1075, so the list sees a gradual drag and not a jump.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        // The finger lifts 220 ms after DOWN, 20 ms after the last move, at the far edge.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y, 0));
        // Two seconds of main-looper time let the swipe-away and the removal it triggers finish
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void titlesAreAddedEditedSwipedAwayAndKeptAcrossRestarts() {
        runner.startService();
        Activity a = runner.launch(HistoryActivity.class);
        add(a, "甲公司", A);
        add(a, "乙公司", B);
        // edit: tap the row, change its title
        row(a.findViewById(R.id.recyclerView), "发票抬头: 甲公司").performClick();
        AppRunner.waitFor(() -> true);
        assertEquals(A, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_sh)).getText().toString());
        assertTrue(fill("甲公司杭州分公司", A));

        // A new HistoryActivity reloads the titles, so the edit must have been stored, not only
        // redrawn.
        Activity again = runner.launch(HistoryActivity.class);
        String shown = screen(again);
        // The trailing "\n" stops "甲公司" from matching inside "甲公司杭州分公司"; the old title must be
        // replaced, not kept beside the new one.
        assertTrue(shown, shown.contains("发票抬头: 甲公司杭州分公司\n") && shown.contains("发票抬头: 乙公司\n")
                && !shown.contains("发票抬头: 甲公司\n"));
        swipe(again.findViewById(R.id.recyclerView), "发票抬头: 乙公司");
        // The swiped row is gone at once from the same screen.
        assertFalse(screen(again).contains("乙公司"));
        // Another fresh launch shows the removal and the edit were both stored.
        String kept = screen(runner.launch(HistoryActivity.class));
        assertTrue(kept, kept.contains("甲公司杭州分公司") && kept.contains(A) && !kept.contains("乙公司"));
    }

    @Test
    public void titleAndTaxNumberChecks() {
        runner.startService();
        Activity a = runner.launch(HistoryActivity.class);
        assertTrue(clickText(a.findViewById(R.id.toolbar), "添加信息"));
        // An empty title is refused with its own message before the tax number is looked at.
        assertFalse(fill("", A));
        assertEquals("请输入发票抬头！", latestToast());
        // Refused numbers: empty, 14 characters, 21 characters, and 18 characters with a hyphen;
        // all give the same toast.
        for (String bad : new String[]{"", "91330106MA2H3K", "91330106MA2H3K5L1X123", "91330106MA2H3K5-1X"}) {
            assertFalse(bad, fill("甲公司", bad));
            assertEquals("您输入的发票税号格式不对！", latestToast());
        }
        // A 15-character number is accepted, as was the 18-character A, so both lengths pass the
        // check.
        assertTrue(fill("甲公司", "91330106MA2H3K5"));
    }
}
