/*
 * Binds a grid of saved images, showing each MaterialBean's picture, its formatted time, an
 * optional select toggle and an optional button that sets it as the home widget signature. Images
 * load from visit_url, or from the local path when no URL is set. Each row's views share the
 * DetailListener type, which decides by the clicked view's id whether to set the widget, flip the
 * selection or open the detail page. The owner sets selectable and source, and they are read on
 * every bind, so a change shows once rows are rebound.
 */
package company.sign.qianming.ui.home.localfile;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.view.ViewUtils;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.sign.qianming.R;
import company.sign.qianming.common.IConstant;
import company.sign.qianming.common.MaterialBean;
import company.sign.qianming.common.PageJumpUtils;
import company.szkj.usersystem.UserSystemUtils;

import java.text.SimpleDateFormat;

public class FileImageAdapter extends RecyclerViewAdapterBase<MaterialBean> implements IConstant {
    /**
     * When true, every row shows the check icon and a click on it flips isSelected.
     */
    public boolean selectable = true;

    public FileImageAdapter(Context context){
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.layout_list_item_common_image,
                parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            final MaterialBean materialBean = getItem(position);
            ContentViewHolder itemHolder = (ContentViewHolder) holder;
            final ImageView designItemImage = itemHolder.ivDesignItemImage;
            //根据屏幕宽度设置，保持控件宽度一致
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            //两个间距
            int margin2 = SizeUtils.dp2px(mContext,10);
            // Three columns across the screen width minus 10dp; for example, 1080px at 3x density
            // loses 30px, giving (1080-30)/3 = 350px per item.
            int itemWidth = (screenWidth - margin2) / 3;
            ViewGroup.LayoutParams params = designItemImage.getLayoutParams();
            params.width = itemWidth;
            // The height is width / 0.75, a 3:4 portrait box, so a width of 350 gives 466 after
            // truncation.
            params.height = (int) (itemWidth / 0.75);
            if(TextUtils.isEmpty(materialBean.visit_url) && !TextUtils.isEmpty(materialBean.path)) {
                String path = "file://"+materialBean.path;
                Glide.with(mContext).load(path).into(itemHolder.ivDesignItemImage);
            }else {
                Glide.with(mContext).load(materialBean.visit_url).into(itemHolder.ivDesignItemImage);
            }
            designItemImage.setOnClickListener(new DetailListener(materialBean));

            // The time is shown to the minute in the name view; tvDesignItemDate is not set here.
            itemHolder.tvDesignItemName.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(materialBean.time));
            itemHolder.tvDesignItemName.setVisibility(View.VISIBLE);

            // The widget button appears only when source is "path_signDesign"; a null source hides
            // it.
            itemHolder.tvDesignItemFunction.setVisibility(
                    "path_signDesign".equals(source) ? View.VISIBLE : View.GONE);
            itemHolder.tvDesignItemFunction.setOnClickListener(new DetailListener(materialBean));

            if (selectable) {
                itemHolder.ivDesignItemSelect.setVisibility(View.VISIBLE);
                itemHolder.ivDesignItemSelect.setImageResource(materialBean.isSelected ? R.drawable.ic_checked : R.drawable.ic_check);

                itemHolder.ivDesignItemSelect.setOnClickListener(new DetailListener(materialBean));
                // Replaces the image listener set above with an equal one; tapping the image still
                // opens the detail page, because only the select icon's id toggles the selection.
                designItemImage.setOnClickListener(new DetailListener(materialBean));
            } else {
                itemHolder.ivDesignItemSelect.setVisibility(View.GONE);
            }
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivDesignItemImage)
        public ImageView ivDesignItemImage;
        @ViewInject(R.id.ivDesignItemSelect)
        public ImageView ivDesignItemSelect;
        @ViewInject(R.id.tvDesignItemDate)
        public TextView tvDesignItemDate;
        @ViewInject(R.id.tvDesignItemName)
        public TextView tvDesignItemName;
        @ViewInject(R.id.tvDesignItemFunction)
        public TextView tvDesignItemFunction;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    /**
     * Holds the bean bound to the row, so a click acts on the item shown when the row was last
     * bound.
     */
    public class DetailListener implements View.OnClickListener {
        public MaterialBean material;

        public DetailListener(MaterialBean material) {
            this.material = material;
        }

        @Override
        public void onClick(View v) {
            // The widget button stores this item's path under "home_widget_sign", asks
            // UserSystemUtils to refresh the widget and shows a toast.
            if (v.getId() == R.id.tvDesignItemFunction) {
                //set home widget sign
                UserSystemUtils.getInstance().getSpUtils().editor.putString("home_widget_sign", material.path).apply();
                UserSystemUtils.getInstance().updateHomeWidget();
                AlertUtil.showLongToast(mContext, "" + resources.getString(R.string.sign_set_home_widget_success_tip));
            } else if (v.getId() == R.id.ivDesignItemSelect) {
                // Flips the flag on the bean itself and redraws only this icon, without notifying
                // the adapter.
                material.isSelected = !material.isSelected;
                ((ImageView) v).setImageResource(material.isSelected ? R.drawable.ic_checked : R.drawable.ic_check);
            } else {
                PageJumpUtils pageJumpUtils = new PageJumpUtils(mContext);
                pageJumpUtils.jumpToDetail(material.path, false);
            }
        }
    }

    /**
     * Read at bind time to decide whether the widget button is shown.
     */
    public String source;
}
