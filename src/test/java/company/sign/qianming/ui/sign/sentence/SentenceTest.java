/*
 * Drives FragmentHotNewSentence inside a bare FragmentActivity against the test back end. Each
 * test first saves PersonalSentence rows through Bmob, then opens the tab and waits for the first
 * page before touching any rows. Rows are reached through the PtrRecyclerView by scrolling to a
 * position and idling the main looper, so the RecyclerView binds a view holder there. Where a
 * click writes data, assertions check the on-screen rows and also the local RecordBindDao table,
 * the shared preferences or a fresh back-end query. The counts asserted assume that only the rows
 * each test saved after setUp's TestSupport.freshStart are in the back end.
 */
package company.sign.qianming.ui.sign.sentence;

import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;
import company.sign.qianming.data.RecordBindDao;
import company.sign.qianming.data.RecordBindInfo;
import company.sign.qianming.ui.sign.wordimage.MakingWordImageActivity;
import company.sign.qianming.widget.HomeWidget;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.UserSystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 美句 tab (MainActivity's second tab) with its list, likes, copy, widget sentence and word image maker. */
@RunWith(RobolectricTestRunner.class)
public class SentenceTest {
    /**
     * Set by open(). Tests use it to find the tab's header views, read colours and strings, and
     * check which activity a click started.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /**
     * Builds an unsaved row whose author comes from the praise count, so the row saved with praise
     * 40 shows author 作者40, as the list test checks.
     */
    private static PersonalSentence sentence(String text, int praise, int checkType) {
        PersonalSentence s = new PersonalSentence();
        s.sentence = text;
        s.praiseCount = praise;
        s.checkType = checkType;
        s.author = "作者" + praise;
        return s;
    }

    private static PersonalSentence save(String text, int praise, int checkType) {
        return save(sentence(text, praise, checkType));
    }

    /**
     * Blocks until the back end answers. The one-element array carries the objectId out of the
     * anonymous listener, so a later list load or query already sees the row.
     */
    private static PersonalSentence save(PersonalSentence s) {
        final String[] id = new String[1];
        s.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                id[0] = objectId;
            }
        });
        TestSupport.waitFor(() -> id[0] != null);
        return s;
    }

    /** Adds the tab to a plain host as MainActivity adds it (MainActivity itself closes on the certificate check). */
    private FragmentHotNewSentence open() {
        // A plain FragmentActivity hosts the tab. The fragment goes into android.R.id.content, so
        // its views can also be found from the host.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHotNewSentence f = new FragmentHotNewSentence();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, null).show(f).commit();
        // Waits until the adapter exists and holds at least one row, which means the first page
        // has returned. Callers must save at least one approved sentence before opening, or this
        // condition never becomes true.
        TestSupport.waitFor(() -> f.adapter != null && f.adapter.getListCount() > 0);
        return f;
    }

    private static PtrRecyclerView ptr(FragmentHotNewSentence f) {
        return f.getView().findViewById(R.id.ptrRecyclerView);
    }

    private static RecyclerView.ViewHolder holder(FragmentHotNewSentence f, int position) {
        RecyclerView list = ptr(f).getRefreshableView();
        // Scrolling only requests a layout, and idling the main looper runs it. Without the idle,
        // findViewHolderForAdapterPosition returns null for rows that are not yet bound.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static HotSentenceListAdapter.ViewHolder row(FragmentHotNewSentence f, int position) {
        // The cast suits item positions only. The footer one past the last item is read through
        // holder() instead.
        return (HotSentenceListAdapter.ViewHolder) holder(f, position);
    }

    private static String first(FragmentHotNewSentence f) {
        return ((PersonalSentence) f.adapter.getItem(0)).sentence;
    }

    /**
     * Saves 40 approved rows with praise 0 to 39, a richer approved row with praise 40, an
     * unapproved row with praise 1000 and, a second later, an approved row with praise 0. That
     * makes 42 approved rows, of which the first page holds 40.
     */
    @Test
    public void listsApprovedSentencesByPraiseOrNewest40APage() throws Exception {
        for (int i = 0; i < 40; i++) {
            save("句子" + i, i, 1);
        }
        PersonalSentence best = sentence("句子40", 40, 1);
        best.nickName = "小明";
        best.isVip = true;
        best.imageUploadUrl = "file:///nowhere/picture.png";
        save(best);
        // checkType 0 keeps this row out of the list despite its top praise. If it showed, it
        // would come before 句子40.
        save("未审核", 1000, 0);
        // Sleeping past one second gives 最新 a later creation time than every other row, so the
        // newest-first ordering at the end puts it first with no tie.
        Thread.sleep(1100);
        save("最新", 0, 1);
        FragmentHotNewSentence f = open();
        // The first page holds 40 although 42 approved rows exist, which sets up the load-more
        // step below.
        assertEquals(40, f.adapter.getListCount());
        assertEquals("句子40", first(f));
        // The top row shows everything set on best: its nickname, the VIP drawable left of the
        // author line, the match image because imageUploadUrl is set, and the praise count inside
        // the like button text.
        HotSentenceListAdapter.ViewHolder top = row(f, 0);
        assertEquals(View.VISIBLE, top.hot_sentence_sort_icon.getVisibility());
        assertEquals("句子40", top.hot_sentence_content.getText().toString());
        assertEquals("来自  作者40", top.hot_sentence_content_author_phone.getText().toString());
        assertEquals("小明", top.hot_sentence_content_author_name.getText().toString());
        assertNotNull(top.hot_sentence_content_author_phone.getCompoundDrawables()[0]);
        assertEquals(View.VISIBLE, top.hot_sentence_match_image.getVisibility());
        assertEquals("点赞 (40)", top.hot_sentence_content_share.getText().toString());
        // The second row had no nickname, VIP flag or image. Its name field is still filled, but
        // the VIP drawable is absent and the image is hidden.
        HotSentenceListAdapter.ViewHolder second = row(f, 1);
        assertFalse(second.hot_sentence_content_author_name.getText().toString().isEmpty());
        assertNull(second.hot_sentence_content_author_phone.getCompoundDrawables()[0]);
        assertEquals(View.GONE, second.hot_sentence_match_image.getVisibility());

        RecyclerView list = ptr(f).getRefreshableView();
        // Smooth scrolling to the last position, the footer, makes the list ask for the next page.
        // Three seconds of looper time let the scroll finish.
        list.smoothScrollToPosition(f.adapter.getItemCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The next page brings the two remaining rows, 40 + 2 = 42, and the footer then reports
        // that everything is loaded.
        TestSupport.waitFor(() -> f.adapter.getListCount() == 42);
        TestSupport.settle();
        assertEquals(42, f.adapter.getListCount());
        // With 42 items, the footer sits at adapter position 42, one past the last row.
        assertEquals("已经全部加载完毕", ((TextView) holder(f, 42).itemView
                .findViewById(R.id.footer_to_refresh_tv_msg)).getText().toString());
        assertEquals(View.GONE, row(f, 38).hot_sentence_sort_icon.getVisibility());

        // Pulling down reloads from the first page: the 42 rows become a fresh 40, and praise
        // order puts 句子40 first again.
        ptr(f).getOnRefreshListener().onPullDownToRefresh();
        TestSupport.waitFor(() -> f.adapter.getListCount() == 40);
        assertEquals("句子40", first(f));

        TextView left = host.findViewById(R.id.new_sentence_top_left);
        TextView right = host.findViewById(R.id.new_sentence_top_right);
        // The right header switches to newest first. The selected header's text turns cool_black
        // and the other turns white.
        right.performClick();
        TestSupport.waitFor(() -> "最新".equals(first(f)));
        assertEquals(host.getColor(R.color.cool_black), right.getCurrentTextColor());
        assertEquals(host.getColor(R.color.white), left.getCurrentTextColor());
    }

    /**
     * With exactly 40 approved rows the first page is full, so the adapter still expects more.
     * Scrolling to position 40, the footer, triggers a load that returns nothing. That empty
     * answer clears hasMore while the count stays at 40.
     */
    @Test
    public void emptyLoadMoreAfterExactPageEndsList() {
        for (int i = 0; i < 40; i++) {
            save("句子" + i, i, 1);
        }
        FragmentHotNewSentence f = open();
        ptr(f).getRefreshableView().smoothScrollToPosition(40);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.waitFor(() -> !f.adapter.isHasMore());
        assertEquals(40, f.adapter.getListCount());
        assertEquals("已经全部加载完毕", ((TextView) holder(f, 40).itemView
                .findViewById(R.id.footer_to_refresh_tv_msg)).getText().toString());
    }

    /**
     * A like needs a logged-in user. With one, the shown count goes from 3 to 4 and the like is
     * recorded locally as a RecordBindInfo of type 1. A second tap is refused and leaves the
     * server count unchanged.
     */
    @Test
    public void likeNeedsLoginRaisesCountOnceOnThisDevice() throws Exception {
        LoginUser me = TestSupport.userInBackEnd("liker01", "pass1234", false);
        PersonalSentence s = save("一句", 3, 1);
        FragmentHotNewSentence f = open();
        // The session user is cleared first so the logged-out path runs; it is restored before the
        // real like.
        ApplicationLL.instance.setLoginUser(null);
        row(f, 0).hot_sentence_content_share.performClick();
        assertEquals("使用需要先登录噢，快去登录吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(USLoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ApplicationLL.instance.setLoginUser(me);
        row(f, 0).hot_sentence_content_share.performClick();
        TestSupport.waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点赞 (4)", row(f, 0).hot_sentence_content_share.getText().toString());
        // Exactly one local like row exists, linking this sentence's objectId to this user's
        // objectId.
        List<RecordBindInfo> likes = new RecordBindDao().dao.queryForAll();
        assertEquals(1, likes.size());
        assertEquals(s.getObjectId(), likes.get(0).bindID);
        assertEquals(me.getObjectId(), likes.get(0).userID);
        assertEquals(1, likes.get(0).type);

        // The refusal toast is already there right after the click, before any settle.
        row(f, 0).hot_sentence_content_share.performClick();
        assertEquals("已经点赞过了哦！", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        final List<PersonalSentence>[] found = new List[1];
        new BmobQuery<PersonalSentence>().findObjects(new FindListener<PersonalSentence>() {
            @Override
            public void done(List<PersonalSentence> list, BmobException e) {
                found[0] = list;
            }
        });
        TestSupport.waitFor(() -> found[0] != null);
        // The query returns the only saved sentence, and its praiseCount is still 4, so the repeat
        // tap did not raise the server count.
        assertEquals(4, found[0].get(0).praiseCount);
    }

    /**
     * The sentence is deleted on the server after the list has loaded, so the row still shows but
     * the like update fails. The button text returns to 3 and no local like row is kept.
     */
    @Test
    public void failedLikeIsTakenBack() throws Exception {
        TestSupport.userInBackEnd("liker02", "pass1234", false);
        PersonalSentence s = save("一句", 3, 1);
        FragmentHotNewSentence f = open();
        // The delete callback is empty; the settle that follows gives the delete time to finish
        // before the tap.
        s.delete(s.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        TestSupport.settle();
        row(f, 0).hot_sentence_content_share.performClick();
        TestSupport.waitFor(() -> "点赞失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点赞 (3)", row(f, 0).hot_sentence_content_share.getText().toString());
        assertEquals(0, new RecordBindDao().dao.queryForAll().size());
    }

    @Test
    public void copyPutsSentenceOnClipboard() {
        save("复制这句", 1, 1);
        FragmentHotNewSentence f = open();
        row(f, 0).hot_sentence_content_copy.performClick();
        ClipboardManager clipboard = host.getSystemService(ClipboardManager.class);
        assertEquals("复制这句", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(host.getString(R.string.copy_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two rows are saved so that marking one can be checked against the other. With praise 2 and
     * 1, the multi-line sentence lands at row 1.
     */
    @Test
    public void setAsWidgetStoresRefreshesAndMarksOnlyThatRow() {
        save("第一句", 2, 1);
        save("春风\n十里", 1, 1);
        AppWidgetManager widgets = AppWidgetManager.getInstance(ApplicationLL.appContext);
        // Registers a home widget instance, so the refresh triggered by the set action has a view
        // to update.
        int widget = shadowOf(widgets).createWidget(HomeWidget.class, R.layout.home_widget_layout);
        FragmentHotNewSentence f = open();
        row(f, 1).hot_sentence_set_day.performClick();
        // The sentence is stored whole, newline included, under home_widget_sentence.
        assertEquals("春风\n十里", UserSystemUtils.getInstance().getSpUtils().sharedPreferences
                .getString("home_widget_sentence", null));
        assertEquals(host.getString(R.string.sentence_set_day_success_tip),
                ((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString());
        TestSupport.settle();
        // The widget's view shows the stored text only after settling.
        assertEquals("春风\n十里", ((TextView) shadowOf(widgets).getViewFor(widget)
                .findViewById(R.id.tvWidgetSentence)).getText().toString());
        // Only the chosen row switches to the done label and hides its icon. Row 0 keeps the
        // default label and a visible icon.
        assertEquals(host.getString(R.string.sentence_set_day_done), row(f, 1).hot_sentence_set_day_tv.getText().toString());
        assertEquals(View.INVISIBLE, row(f, 1).hot_sentence_set_day_iv.getVisibility());
        assertEquals(host.getString(R.string.sentence_set_day), row(f, 0).hot_sentence_set_day_tv.getText().toString());
        assertEquals(View.VISIBLE, row(f, 0).hot_sentence_set_day_iv.getVisibility());
    }

    @Test
    public void tapOpensWordImageMakerWithSentence() {
        save("做成图片", 1, 1);
        FragmentHotNewSentence f = open();
        row(f, 0).itemContent.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MakingWordImageActivity.class.getName(), next.getComponent().getClassName());
        // The sentence text travels to the word image maker in the add_word_tag extra.
        assertEquals("做成图片", next.getStringExtra("add_word_tag"));
    }
}
