/*
 * Binds a list of FontStyleInfo items to rows that show the font name, a VIP badge, a
 * download-state label and a usage-state label, and starts a font download when the download label
 * is tapped. getItemView builds or reuses a row through ViewHolder and attaches a fresh
 * ViewOnclickListener that holds the row's position and label. A tap goes through a
 * storage-permission request, then a login check and a VIP check, and only then reaches
 * downloadFontFile. downloadFontFile saves the BmobFile under ApplicationLL.cacheName, writes
 * progress into the tapped label and redraws the whole list when done.
 */
package company.sign.qianming.ui.sign.font;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;

import com.framework.callback.OnLoadDataListener;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.ui.sign.ABaseAdapter;
import company.szkj.usersystem.UserSystemUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 热门字体列表
 */
public class HotFontStyleListAdapter extends ABaseAdapter<FontStyleInfo> {

  public static final int DEFAULT_INDEX = 0;

  public HotFontStyleListAdapter(Activity activity, ArrayList<FontStyleInfo> dataList) {
    super(activity, dataList);
  }

  /**
   * Caches the four child views of an inflated row so a reused row skips findViewById.
   */
  public static class ViewHolder {

    public TextView nameView = null;
    public TextView downView = null;
    public TextView statusView = null;
    public ImageView vipView = null;
  }

  /**
   * Per-row click handler: position indexes dataList when the click happens, and textView is the
   * label that receives download progress.
   */
  public class ViewOnclickListener implements View.OnClickListener {

    public int position;
    public TextView textView;

    public ViewOnclickListener(int position, TextView textView) {
      this.position = position;
      this.textView = textView;
    }

    /**
     * All checks and the download run inside onLoad, so nothing happens unless the permission
     * helper calls it back.
     */
    @Override
    public void onClick(View v) {

      (new UserSystemUtils()).requestStoragePermission(activity, new OnLoadDataListener() {
        @Override
        public void onLoad() {
          // A null item at this position ends the click with no message.
          if (getOuterAdapter().dataList.get(position) != null) {
            final BmobFile file = getOuterAdapter().dataList.get(position).getFontStyleFile();

            long fontFileSize = getOuterAdapter().dataList.get(position).fontFileSize;

            // When checkLogin returns false the click stops here, before any VIP check or
            // download.
            if (!UserSystemUtils.getInstance().checkLogin(activity)) {
              return;
            }

            // A VIP font for a non-VIP user shows the need-VIP dialog only when the host is a
            // FontMarketActivity; in any other activity the tap does nothing. Free fonts, and any
            // font for a VIP user, go to the download.
            if (getOuterAdapter().dataList.get(position).isVip && !UserSystemUtils.getInstance()
                .isVipUser()) {
              if (activity != null && activity instanceof FontMarketActivity) {
                ((FontMarketActivity) activity).showNeedVipDialog();
              }
            } else {
              downloadFontFile(ViewOnclickListener.this, file, fontFileSize);
            }
          }
        }
      });

    }

    /**
     * totalSize is the item's fontFileSize and is used only as the denominator of the progress
     * percentage.
     */
    public void downloadFontFile(ViewOnclickListener listener, final BmobFile bmobFile,
        final long totalSize) {
      // A font without a file (shown as error) has nothing to download.
      if (bmobFile == null) {
        LDialog.openMessageDialog("下载新字体失败", false, listener.getOuterAdapter().activity);
        return;
      }
      String fileUrl = bmobFile.getFileUrl();
      // The local name is the URL text after the last slash, e.g. a URL ending in /fonts/kai.ttf
      // gives kai.ttf; a URL with no slash is used whole, since lastIndexOf returns -1.
      String name = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
      final String localFile = ApplicationLL.cacheName + "/" + name;
      final File file = new File(localFile);
      // An existing file at that path means the font is already stored, so it only says so and
      // does not download again.
      if (file.exists()) {
        LDialog.openMessageDialog("该字体已下载", false, listener
            .getOuterAdapter().activity);
      } else {
        AlertUtil.showShortToast(listener
            .getOuterAdapter().activity, "正在下载中，请耐心等待...");
        bmobFile.download(file, new DownloadFileListener() {
          @Override
          public void onProgress(final Integer value, final long networkSpeed) {
            final Integer absValue = Math.abs(value);
            // Progress is the absolute value over totalSize, formatted with two decimals: 512 of
            // 2048 gives 0.25, shown as 25.00%.
            Double ratio = absValue * 1.0 / totalSize;
            DecimalFormat format = new DecimalFormat("0.00%");
            textView.setText("下载进度：" + format.format(ratio));
          }

          @Override
          public void done(String savePath, BmobException e) {
            if (e == null) {
              LDialog
                  .openMessageDialog("下载新字体成功！" + file.getAbsolutePath(), false,
                      getAdapter().activity);
              // Rebuilding all rows lets getItemView recompute the download and usage labels now
              // that the file exists.
              getAdapter().notifyDataSetChanged();
            } else {
              LDialog.openMessageDialog("下载新字体失败", false,
                  getAdapter().activity);
            }
          }
        });
      }
    }

    /**
     * Inside the anonymous download listener this refers to the listener, so these helpers reach
     * the enclosing adapter's activity and dataList.
     */
    private HotFontStyleListAdapter getAdapter() {
      return HotFontStyleListAdapter.this;
    }

    private HotFontStyleListAdapter getOuterAdapter() {
      return HotFontStyleListAdapter.this;
    }
  }

  @Override
  public View getItemView(final int position, View convertView) {
    ViewHolder holder = null;
    // A null convertView means a new row: inflate it and store a filled ViewHolder as its tag;
    // otherwise reuse that tag.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(activity)
          .inflate(R.layout.font_style_item_view, null);
      holder.nameView = (TextView) convertView
          .findViewById(R.id.font_style_name);
      holder.downView = (TextView) convertView
          .findViewById(R.id.font_style_down);
      holder.statusView = (TextView) convertView
          .findViewById(R.id.font_style_status);
      holder.vipView = (ImageView) convertView.findViewById(R.id.font_vip);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    FontStyleInfo fontStyleInfo = (FontStyleInfo) getItem(position);
    // Appending to an empty string turns a null name into the text "null" instead of failing.
    holder.nameView.setText(new StringBuilder().append("").append(fontStyleInfo.name)
        .toString());

    if (fontStyleInfo.isVip) {
      holder.vipView.setVisibility(View.VISIBLE);
    } else {
      holder.vipView.setVisibility(View.INVISIBLE);
    }

    // downView shows the error text when the item has no file; otherwise it shows downloaded or
    // not downloaded, depending on whether ApplicationCache reports the URL cached under
    // ApplicationLL.cacheName.
    if (fontStyleInfo.getFontStyleFile() == null) {
      holder.downView.setText(new StringBuilder().append("").append(resources
          .getString(R.string.font_style_is_error)).toString());
    } else {
      if (ApplicationCache.isFileCached(ApplicationLL.cacheName,
          fontStyleInfo.getFontStyleFile().getFileUrl())) {
        holder.downView.setText(new StringBuilder().append("")
            .append(resources.getString(R.string.font_style_is_down)).toString());
      } else {
        holder.downView.setText(new StringBuilder().append("").append(resources
            .getString(R.string.font_style_is_not_down)).toString());
      }
    }
    // The row whose name equals app.fontPlaceholder is marked in use, with a blue background and
    // white text. Both branches set the background and all three text colours because a reused row
    // may still carry the other style.
    if (app.fontPlaceholder.equals(fontStyleInfo.name)) {
      convertView.setBackgroundDrawable(resources.getDrawable(R.drawable.bule_corner_bg));
      holder.statusView.setText(new StringBuilder().append("").append(resources
          .getString(R.string.font_style_is_using)).toString());
      holder.nameView.setTextColor(resources.getColor(R.color.white));
      holder.statusView.setTextColor(resources.getColor(R.color.white));
      holder.downView.setTextColor(resources.getColor(R.color.white));
    } else {
      // Rows not in use show the error text when there is no file, font_style_is_using_down when
      // the file is not cached, and font_style_is_not_using when it is.
      if (fontStyleInfo.getFontStyleFile() == null) {
        holder.statusView.setText(new StringBuilder().append("").append((resources
            .getString(R.string.font_style_is_error))).toString());
      } else {
        if (!ApplicationCache.isFileCached(ApplicationLL.cacheName,
            fontStyleInfo.getFontStyleFile().getFileUrl())) {
          holder.statusView.setText(new StringBuilder().append("").append(resources
              .getString(R.string.font_style_is_using_down)).toString());
        } else {
          holder.statusView.setText(new StringBuilder().append("").append(resources
              .getString(R.string.font_style_is_not_using)).toString());
        }
      }

      holder.statusView.setTextColor(resources.getColor(R.color.black));
      holder.nameView.setTextColor(resources.getColor(R.color.black));
      holder.downView.setTextColor(resources.getColor(R.color.black));
      convertView.setBackgroundDrawable(resources.getDrawable(R.drawable.white_corner_bg));
    }
    // A new listener is attached on every bind so a click uses this row's current position and
    // label, not those of the item the view showed before.
    holder.downView.setOnClickListener(new ViewOnclickListener(position,
        holder.downView));

    return convertView;
  }

}
