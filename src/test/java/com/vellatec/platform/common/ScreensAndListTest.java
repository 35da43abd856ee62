/*
 * Robolectric tests cover several platform screens and the pull-to-refresh list. WebActivity is
 * reached from the consent screen's privacy link and also built directly with url and title_bg
 * extras, to check how the address is normalised, the header colour and the back button.
 * PicturesActivity starts at a given page of saved PNGs. AppManager.exit must finish every tracked
 * activity and kill the process. A RecyclerViewAdapterBase inside a PtrRecyclerView is checked for
 * row counts and types under each mode, and for load-more firing once per bottom reach while more
 * data remains.
 */
package com.vellatec.platform.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.vellatec.platform.R;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.widget.recyclerview.*;

import company.sign.qianming.TestSupport;
import company.szkj.usersystem.USFirstAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowProcess;

import java.io.*;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensAndListTest {

    private static WebActivity web(String url) {
        // title_bg is a colour string; the webScreen test expects "#ff0000" to become an opaque
        // red header.
        Intent intent = new Intent().putExtra("url", url).putExtra("title_bg", "#ff0000");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Address (scheme normalised), title, colour and back. */
    @Test
    public void webScreen() {
        USFirstAlertActivity alert = Robolectric.buildActivity(USFirstAlertActivity.class).setup().get();
        alert.findViewById(R.id.tvFirstAgreeYSZC).performClick();
        // The consent screen only records the start, so the test builds the WebActivity from the
        // recorded intent.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(alert).getNextStartedActivity()).setup().get();
        assertEquals("隐私政策", page.titleView.getText().toString());
        assertEquals("http://www.policy-site.example/AppHtml/qianmingAppYscl.html", shadowOf(page.webView).getLastLoadedUrl());
        page.leftImage.performClick();
        assertTrue(page.isFinishing());

        page = web("HTTPS://example.org/a");
        // The scheme is lower-cased, so "HTTPS" becomes "https" and the rest of the address is
        // kept.
        assertEquals("https://example.org/a", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(0xffff0000, ((ColorDrawable) page.headerLayout.getBackground()).getColor());
        assertEquals("http://example.org/c", shadowOf(web("example.org/c").webView).getLastLoadedUrl());
    }

    /** Opens at the given page, which shows its picture. */
    @Test
    public void picturesScreen() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        // Both pictures are 10 pixels wide and 10 or 40 high; position 1 picks the 10x40 one, so
        // height above three times width (40 > 30) holds only for it and not for the first (10 <
        // 30).
        for (int height : new int[]{10, 40}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), height + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(10, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(file.getPath());
        }
        Intent intent = new Intent().putExtra("pictures", pictures).putExtra("position", 1);
        PicturesActivity screen = Robolectric.buildActivity(PicturesActivity.class, intent).setup().get();
        assertEquals(1, screen.pager.getCurrentItem());
        ImageView shown = (ImageView) screen.adapter.getItem(1).getView();
        // The image loads off the main thread, so the test polls until a drawable appears.
        TestSupport.waitFor(() -> shown.getDrawable() != null);
        assertTrue(shown.getDrawable().getIntrinsicHeight() > 3 * shown.getDrawable().getIntrinsicWidth());
    }

    /** Exit finishes every activity and ends the process. */
    @Test
    public void appManagerExit() {
        WebActivity page = web("example.org");
        Activity alert = Robolectric.buildActivity(USFirstAlertActivity.class).setup().get();
        AppManager.getInstance().exit();
        assertTrue(page.isFinishing() && alert.isFinishing());
        assertTrue(AppManager.activityStack.isEmpty());
        // ShadowProcess records the kill of this process id; no real process ends.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Row counts and types; load-more once at the bottom while more remain; a scroll listener hears scrolls. */
    @Test
    public void pullToRefreshList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_local_file_manager);
        PtrRecyclerView ptr = activity.findViewById(R.id.ptrRecyclerView);
        RecyclerView list = ptr.getRefreshableView();
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerViewAdapterBase<String> adapter = new RecyclerViewAdapterBase<String>(activity,
                new ArrayList<>(Collections.nCopies(10, "x"))) {
            @Override
            public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Every content row is 100 pixels high, so ten rows plus header and footer make a
                // list that a 5000-pixel scroll takes to the very bottom.
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }
        };
        // With 10 items, one header and one footer, PULL_FROM_START gives 1 + 10 + 1 = 12 rows;
        // BOTH adds one more row at the end, giving 13, whose type is 3.
        adapter.setHeaderCount(1);
        adapter.setFooterCount(1);
        adapter.setMode(PtrRecyclerView.Mode.PULL_FROM_START);
        assertEquals(12, adapter.getItemCount());
        adapter.setMode(PtrRecyclerView.Mode.BOTH);
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertEquals("[0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3]", Arrays.toString(types));

        List<String> asked = new ArrayList<>();
        ptr.setAdapter(adapter);
        ptr.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                asked.add("up");
            }
        });
        int[] scrolled = new int[1];
        ptr.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled[0] += dy;
            }
        });
        adapter.setHasMore(true);
        // A 50-pixel scroll stays far from the bottom, so no load-more yet, and the scroll
        // listener sums exactly dy = 50.
        scroll(list, 50);
        assertTrue(asked.isEmpty());
        assertEquals(50, scrolled[0]);
        scroll(list, 5000);
        scroll(list, -50);
        // Reaching the bottom a second time before comPleteRefresh gives no second "up"; only one
        // load-more runs while one is pending.
        scroll(list, 5000);
        assertEquals("[up]", asked.toString());
        ptr.comPleteRefresh();
        adapter.setHasMore(false);
        // After the refresh completes, hasMore false keeps the bottom reach silent.
        scroll(list, -50);
        scroll(list, 5000);
        assertEquals("[up]", asked.toString());
        adapter.setHasMore(true);
        scroll(list, -50);
        // With hasMore true again and the earlier refresh completed, the next bottom reach fires a
        // second "up".
        scroll(list, 5000);
        assertEquals("[up, up]", asked.toString());
    }

    private static void scroll(RecyclerView list, int dy) {
        list.smoothScrollBy(0, dy);
        // The main looper is paused, so the test advances three seconds of fake time to let the
        // smooth scroll finish and deliver its callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
