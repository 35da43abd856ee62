package company.sign.qianming.common;

import android.text.TextUtils;

import com.framework.callback.OnLoadTDataListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * 图片选择结果：选中的图片转成MaterialBean放入list，并把第一张交给listener
 */
public class PageJumpUtils$2 implements OnResultCallbackListener<LocalMedia> {
    public final PageJumpUtils pageJumpUtils;
    public final ArrayList<MaterialBean> list;
    public final OnLoadTDataListener<MaterialBean> listener;

    public PageJumpUtils$2(PageJumpUtils pageJumpUtils, ArrayList<MaterialBean> list, OnLoadTDataListener<MaterialBean> listener) {
        this.pageJumpUtils = pageJumpUtils;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        list.clear();
        for (LocalMedia media : result) {
            MaterialBean bean = new MaterialBean();
            // 优先用复制到本地的文件，没有时用选择器给的Uri
            bean.path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
            bean.time = System.currentTimeMillis();
            list.add(bean);
        }
        if (listener != null && !list.isEmpty()) {
            listener.onLoadData(list.get(0));
        }
    }
}
