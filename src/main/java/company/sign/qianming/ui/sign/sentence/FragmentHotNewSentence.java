/*
 * Shows PersonalSentence records whose checkType is 1, fetched from Bmob into a pull-to-refresh
 * list and sorted by praise count or by creation time depending on the selected tab. Pull-down and
 * tab switches reload from the first record, while pull-up fetches the next page. selectedTab,
 * isLoadMore and skip are shared between these callbacks and querySentences. Pages hold 40
 * records, and each response updates the adapter's hasMore flag and the skip offset. lazyLoad
 * starts the first load.
 */
package company.sign.qianming.ui.sign.sentence;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import company.sign.qianming.R;
import company.sign.qianming.base.ABaseFragment;

import java.util.List;

public class FragmentHotNewSentence extends ABaseFragment implements
    PtrRecyclerView.OnRefreshListener {

  public HotSentenceListAdapter adapter;
  @ViewInject(R.id.ptrRecyclerView)
  private PtrRecyclerView mPtrRecyclerView;
  @ViewInject(R.id.new_sentence_top_left)
  private TextView new_sentence_top_left;
  @ViewInject(R.id.new_sentence_top_right)
  private TextView new_sentence_top_right;

  public int selectedTab = 0; //0表示点赞、1表示新上传
  public boolean isLoadMore = false;
  /**
   * Offset for the next load-more, set to the adapter's item count after each non-empty response:
   * a 40-item refresh sets 40, and a following 15-item page sets 55.
   */
  public int skip = 0;

  @OnClick({R.id.new_sentence_top_left, R.id.new_sentence_top_right,})
  private void onClick(View v) {
    switch (v.getId()) {
      case R.id.new_sentence_top_left:
        switchTab(0);
        break;
      case R.id.new_sentence_top_right:
        switchTab(1);
        break;

      default:
        break;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_new_senetence_view;
  }

  @Override
  public void initViews(View root) {
    mPtrRecyclerView.getRefreshableView().setLayoutManager(
        new StaggeredGridLayoutManager(StaggeredGridLayoutManager.VERTICAL, 1));
    adapter = new HotSentenceListAdapter(activity);
    adapter.setMode(PtrRecyclerView.Mode.BOTH);
    mPtrRecyclerView.setAdapter(adapter);
    mPtrRecyclerView.setOnRefreshListener(this);

  }

  @Override
  public void lazyLoad() {
    onPullDownToRefresh();
  }

  public void querySentences(String orderBy) {
    BmobQuery<PersonalSentence> query = new BmobQuery<PersonalSentence>();
    // The page size of 40 must match the size check below, which treats a shorter page as the last
    // one.
    query.setLimit(40);
    query.order(orderBy);
    query.addWhereEqualTo("checkType", 1);
    // Only load-more applies the offset, so a refresh always starts from the first record in the
    // chosen order.
    if (isLoadMore) {
      query.setSkip(skip);
    }
    query.findObjects(new FindListener<PersonalSentence>() {
      @Override
      public void done(List<PersonalSentence> sentences, BmobException e) {
        if (e == null) {
          // A failed or empty refresh leaves the list and hasMore unchanged. Old items are cleared
          // only when a non-empty refresh arrives; an empty load-more ends the list.
          if (sentences != null && sentences.size() > 0) {
            if (!isLoadMore) {
              adapter.clear();
            }
            // A full page of 40 keeps load-more enabled; a page of 15, for example, marks the end
            // of the list.
            if (sentences.size() < 40) {
              adapter.setHasMore(false);
            } else {
              adapter.setHasMore(true);
            }
            adapter.appendList(sentences);
            skip = adapter.getListCount();
            adapter.notifyDataSetChanged();
          } else if (isLoadMore) {
            adapter.setHasMore(false);
            adapter.notifyDataSetChanged();
          }
        }
        // Runs on success and on error so the refresh indicator always stops.
        mPtrRecyclerView.comPleteRefresh();
      }
    });
  }

  public void switchTab(int index) {
    // Tapping the tab that is already selected does nothing, which avoids a needless reload.
    if (index == selectedTab) {
      return;
    }
    // The chosen side gets the pressed background and cool_black text, and the other side gets its
    // normal background and white text.
    if (index == 0) {
      new_sentence_top_left.setTextColor(resources.getColor(R.color.cool_black));
      new_sentence_top_right.setTextColor(resources.getColor(R.color.white));
      new_sentence_top_left
          .setBackgroundDrawable(resources
              .getDrawable(R.drawable.title_left_corner_press));
      new_sentence_top_right
          .setBackgroundDrawable(resources
              .getDrawable(R.drawable.title_right_corner_normal));

    } else {
      new_sentence_top_left.setTextColor(resources.getColor(R.color.white));
      new_sentence_top_right.setTextColor(resources.getColor(R.color.cool_black));
      new_sentence_top_left
          .setBackgroundDrawable(resources
              .getDrawable(R.drawable.title_left_corner_normal));
      new_sentence_top_right
          .setBackgroundDrawable(resources
              .getDrawable(R.drawable.title_right_corner_press));
    }
    selectedTab = index;
    // Reloads from the start with the new tab's sort order.
    onPullDownToRefresh();
  }

  @Override
  public void onPullDownToRefresh() {
    // Clearing isLoadMore makes the response replace the list instead of appending. Ordering is
    // descending, by praiseCount for tab 0 and by createdAt otherwise.
    isLoadMore = false;
    String orderBy = "";
    if (selectedTab == 0) {
      orderBy = "-praiseCount";
    } else {
      orderBy = "-createdAt";
    }
    querySentences(orderBy);
  }

  @Override
  public void onPullUpToRefresh() {
    // Setting isLoadMore makes querySentences apply skip and append the result.
    isLoadMore = true;
    String orderBy = "";
    if (selectedTab == 0) {
      orderBy = "-praiseCount";
    } else {
      orderBy = "-createdAt";
    }
    querySentences(orderBy);
  }
}
