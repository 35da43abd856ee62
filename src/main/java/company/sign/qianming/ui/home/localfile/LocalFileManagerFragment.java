/*
 * Shows saved images in a three-column grid with two tabs: signatures from the path_signDesign
 * folder and word images from path_imageWord. The @ViewInject fields have to be set before
 * initViews runs, because it uses mPtrRecyclerView directly. Every trigger calls loadFiles: the
 * first lazy load, becoming visible again, a tab tap or a pull-down. loadFiles rereads the folder,
 * sorts newest first and replaces the adapter's contents. Pull-up only ends the refresh.
 */
package company.sign.qianming.ui.home.localfile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import company.sign.qianming.R;
import company.sign.qianming.base.ABaseFragment;
import company.sign.qianming.common.MaterialBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 制作记录：本地保存的签名(path_signDesign)和文字图片(path_imageWord)，新的在前
 */
public class LocalFileManagerFragment extends ABaseFragment implements PtrRecyclerView.OnRefreshListener {

    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;
    @ViewInject(R.id.local_file_tab_sign)
    private TextView tabSign;
    @ViewInject(R.id.local_file_tab_word)
    private TextView tabWord;

    /**
     * Created in initViews; null before that, which onHiddenChanged checks.
     */
    public FileImageAdapter adapter;
    /**
     * 当前显示的目录名(BitmapReadUtils保存时的key)
     */
    public String source = "path_signDesign";

    /**
     * Both tabs lead here; the tapped id decides which tab is highlighted and which folder loads.
     */
    @OnClick({R.id.local_file_tab_sign, R.id.local_file_tab_word})
    private void onClick(View v) {
        // Any id other than the sign tab is treated as the word tab.
        boolean sign = v.getId() == R.id.local_file_tab_sign;
        tabSign.setTextColor(resources.getColor(sign ? R.color.cool_black : R.color.white));
        tabWord.setTextColor(resources.getColor(sign ? R.color.white : R.color.cool_black));
        tabSign.setBackgroundResource(sign ? R.drawable.title_left_corner_press : R.drawable.title_left_corner_normal);
        tabWord.setBackgroundResource(sign ? R.drawable.title_right_corner_normal : R.drawable.title_right_corner_press);
        // These folder names must match the keys used when the images were saved.
        source = sign ? "path_signDesign" : "path_imageWord";
        loadFiles();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_file_manager;
    }

    @Override
    public void initViews(View root) {
        bindHeadViews(root);
        setHeadBackgroundColor(resources.getColor(R.color.theme_color));
        setTitle("制作记录");
        // The back arrow appears only when this fragment is hosted by LocalFileManagerActivity.
        if (activity instanceof LocalFileManagerActivity) {
            setupBackButton();
        }
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new FileImageAdapter(activity);
        // Only pull-down is enabled, because the whole folder loads at once and there are no
        // further pages.
        adapter.setMode(PtrRecyclerView.Mode.PULL_FROM_START);
        mPtrRecyclerView.setAdapter(adapter);
        mPtrRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void lazyLoad() {
        loadFiles();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ignored before initViews; after that, showing the fragment again picks up images saved
        // in the meantime.
        if (!hidden && adapter != null) {
            loadFiles();
        }
    }

    /**
     * 读取当前目录下的图片，按修改时间倒序
     */
    public void loadFiles() {
        List<MaterialBean> beans = new ArrayList<>();
        // BitmapReadUtils.savePng/saveJpeg放在缓存目录下以key命名的文件夹里
        File[] files = new File(ApplicationCache.getCacheDirectory(), source).listFiles();
        // listFiles returns null when the folder does not exist yet or cannot be read, and the
        // grid is then shown empty.
        if (files != null) {
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Comparing f2 before f1 puts the newest first: a file modified at 2000 ms
                    // sorts ahead of one at 1000 ms.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : fileList) {
                // Subfolders are skipped; only plain files become grid items.
                if (file.isFile()) {
                    MaterialBean bean = new MaterialBean();
                    bean.path = file.getAbsolutePath();
                    bean.time = file.lastModified();
                    beans.add(bean);
                }
            }
        }
        // The adapter is told which folder the items come from before it is refilled.
        adapter.source = source;
        adapter.clear();
        adapter.appendList(beans);
        adapter.notifyDataSetChanged();
        // Ends any pull-down in progress; it is also called after tab taps and lazy loads, when
        // nothing is refreshing.
        mPtrRecyclerView.comPleteRefresh();
    }

    @Override
    public void onPullDownToRefresh() {
        loadFiles();
    }

    @Override
    public void onPullUpToRefresh() {
        // There is nothing more to load, so the pull-up is simply ended.
        mPtrRecyclerView.comPleteRefresh();
    }
}
