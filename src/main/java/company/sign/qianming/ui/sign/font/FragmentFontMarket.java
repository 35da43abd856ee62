/*
 * Fragment that lists fonts fetched from Bmob and lets the user pick one as the app-wide typeface.
 * lazyLoad and pull-to-refresh run the same query for up to 50 FontStyleInfo records. On a
 * non-empty result, each refills fontStyles in place and notifies the adapter that holds it.
 * Tapping a row, once storage permission is granted, loads that font from the local cache into
 * app.typeface and app.fontPlaceholder and posts a MessageEvent so subscribers can refresh.
 * initViews must run before either query returns, since both callbacks use refreshLayout and
 * fontAdapter.
 */
package company.sign.qianming.ui.sign.font;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.framework.callback.OnLoadDataListener;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.StringUtils;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.base.ABaseFragment;
import company.szkj.event.MessageEvent;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 内容摘要：字体市场
 */
public class FragmentFontMarket extends ABaseFragment {


    public ListView fontListView;

    public static final int INITIAL_ITEM_INDEX = 0;

    public SwipeRefreshLayout refreshLayout = null;

    public HotFontStyleListAdapter fontAdapter = null;

    /**
     * A single list instance shared with the adapter; each load clears and refills it rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    public ArrayList<FontStyleInfo> fontStyles = new ArrayList<>();

    /**
     * 下拉刷新监听，重新查询字体列表
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            //开始刷新，此方法在主UI线程中执行
            BmobQuery<FontStyleInfo> query = new BmobQuery<FontStyleInfo>();
            // At most 50 fonts are fetched; further records on the server are not shown.
            int limitQueryCount = 50;
            query.setLimit(limitQueryCount);

            //执行查询方法
            query.findObjects(new FindListener<FontStyleInfo>() {
                @Override
                public void done(List<FontStyleInfo> fonts, BmobException e) {
                    if (e == null) {
                        // A result that StringUtils reports as empty leaves the current list as it
                        // is; the spinner stops either way.
                        if (StringUtils.isNotEmpty(fonts)) {
                            fontStyles.clear();
                            fontStyles.addAll(fonts);
                            fontAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(false);
                        int code = e.getErrorCode();
                        String msg = e.getMessage();
                        // The Bmob error code and message are shown in a long toast.
                        AlertUtil.showLongToast(activity, "字体加载失败(" + code + ")：" + msg);
                    }
                }
            });
        }
    };
    public FragmentFontMarket() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot_font_style_list_view;
    }

    @Override
    public void initViews(View fragmentRootView) {
        bindHeadViews(fragmentRootView);
        setupBackButton();
        setHeadBackgroundColor(resources.getColor(R.color.theme_color));
        if (titleView != null) {
            titleView.setText("优美字体");
        }

        refreshLayout = (SwipeRefreshLayout) fragmentRootView.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        fontListView = (ListView) (fragmentRootView.findViewById(R.id.hot_font_style_listview));
        // The adapter wraps the same fontStyles list that both queries refill.
        fontAdapter = new HotFontStyleListAdapter(activity, fontStyles);
        fontListView.setAdapter(fontAdapter);

        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                // Nothing happens until storage permission is granted, because the work runs
                // inside onLoad; position is captured as final for this callback.
                new UserSystemUtils().requestStoragePermission(FragmentFontMarket.this.activity, new OnLoadDataListener() {
                    @Override
                    public void onLoad() {
                        try {
                            // Checks for a non-empty list and a non-null entry; a position past
                            // the end throws and lands in the catch below.
                            if (fontStyles.size() > 0 && fontStyles.get(position) != null) {
                                String fontStylePath = fontStyles.get(position).getFontStyleFile().getFileUrl();
                                // Only fonts already in the local cache are applied; tapping an
                                // uncached font does nothing here.
                                if (ApplicationCache.isFileCached(ApplicationLL.cacheName, fontStylePath)) {
                                    // The cached file is named after the last path segment of the
                                    // URL. Example: a URL ending in /abc.ttf gives cacheName +
                                    // "/abc.ttf".
                                    int lastIndex = fontStylePath.lastIndexOf("/");
                                    String fontStyle = fontStylePath.substring(lastIndex + 1);
                                    String fontPath = ApplicationLL.cacheName + "/" + fontStyle;
                                    // Typeface.createFromFile throws if the file cannot be read,
                                    // which falls to the catch and asks the user to download the
                                    // font again.
                                    app.typeface = Typeface.createFromFile(fontPath);
                                    app.fontPlaceholder = fontStyles.get(position).name;
                                    LDialog.openMessageDialog("已切换到" + app.fontPlaceholder + "字体", false, activity);
                                    // Refreshing the adapter redraws the rows, and the posted
                                    // event makes SignDesignFragment re-read app.fontPlaceholder.
                                    fontAdapter.notifyDataSetChanged();
                                    EventBus.getDefault().post(new MessageEvent<String>());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LDialog.openMessageDialog("切换字体失败，请重新下载该字体!", false, activity);
                        }
                    }
                });
            }
        });

    }


    @Override
    public void lazyLoad() {
        BmobQuery<FontStyleInfo> query = new BmobQuery<FontStyleInfo>();
        int limitQueryCount = 50;
        query.setLimit(limitQueryCount);

        //执行查询方法
        query.findObjects(new FindListener<FontStyleInfo>() {
            @Override
            public void done(List<FontStyleInfo> fonts, BmobException e) {
                if (e == null) {
                    // Here the spinner is stopped only on a non-empty result, whereas onRefresh
                    // stops it after every successful query.
                    if (StringUtils.isNotEmpty(fonts)) {
                        fontStyles.clear();
                        fontStyles.addAll(fonts);
                        fontAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    int code = e.getErrorCode();
                    String msg = e.getMessage();
                    AlertUtil.showLongToast(activity, "字体加载失败(" + code + ")：" + msg);
                }
            }
        });
        // This check runs right after the query starts, not when it returns, so the prompt appears
        // whenever no typeface has been chosen yet.
        if (app.typeface == null) {
            LDialog.openMessageDialog("请先下载选择一个字体!", false, activity);
        }
    }
}
