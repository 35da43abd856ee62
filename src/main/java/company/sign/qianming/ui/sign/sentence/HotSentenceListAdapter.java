/*
 * Binds a list of PersonalSentence items into rows that show the text, author, avatar, optional
 * picture, like count and a rank icon for the first few positions, and handles four click targets
 * per row. Each bind creates fresh ViewOnclickListener instances that capture the position and its
 * item. A click either likes the sentence (local RecordBindDao check, then a remote update),
 * copies it to the clipboard, stores it as the home widget sentence, or opens
 * MakingWordImageActivity with it. The widget sentence is read from shared preferences when
 * position 0 binds and kept in homeWidgetSentence, so every row compares against it; setting a new
 * one writes the preference, updates the field and rebinds all rows.
 */
package company.sign.qianming.ui.sign.sentence;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.j256.ormlite.stmt.QueryBuilder;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.utils.StringOperationUtil;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.view.ViewUtils;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.base.BaseRecyclerViewAdapter;
import company.sign.qianming.common.GlideUtils;
import company.sign.qianming.common.IConstant;
import company.sign.qianming.common.NameData;
import company.sign.qianming.data.RecordBindDao;
import company.sign.qianming.data.RecordBindInfo;
import company.sign.qianming.ui.sign.wordimage.MakingWordImageActivity;
import company.szkj.usersystem.UserSystemUtils;

import java.sql.SQLException;
import java.util.List;

public class HotSentenceListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Cached widget sentence with line breaks removed; null until position 0 binds, or while
     * nothing is stored under "home_widget_sentence". A row whose text equals it shows the done
     * state.
     */
    public String homeWidgetSentence;

    public HotSentenceListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.hot_sentence_signin_view, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The stored widget sentence is reloaded only when the first row binds, so one read per
        // pass from the top serves all later rows; rows bound without position 0 use the last
        // cached value.
        if(position==0){
            homeWidgetSentence =  StringOperationUtil.removeLineBreaks(UserSystemUtils.getInstance().getSpUtils()
                    .sharedPreferences.getString("home_widget_sentence", null));
        }
        ViewHolder mViewHolder = (ViewHolder) holder;
        PersonalSentence sentenceItem = (PersonalSentence) getItem(position);
        // IConstant.tagIcons holds one icon per top rank; with three icons, positions 0 to 2 show
        // icons 0 to 2 and position 3 onward hides the view. GONE also keeps a recycled row from
        // showing a stale icon.
        if (position < IConstant.tagIcons.length) {
            mViewHolder.hot_sentence_sort_icon.setVisibility(View.VISIBLE);
            mViewHolder.hot_sentence_sort_icon.setImageResource(IConstant.tagIcons[position]);
        } else {
            mViewHolder.hot_sentence_sort_icon.setVisibility(View.GONE);
        }
        mViewHolder.hot_sentence_content.setText(StringOperationUtil.removeLineBreaks(sentenceItem.sentence + ""));
        // Both sides have line breaks removed, matching how homeWidgetSentence is cached. Appending
        // "" turns a null sentence into the text "null" instead of throwing.
        if(StringOperationUtil.removeLineBreaks(sentenceItem.sentence + "").equals( homeWidgetSentence)){
            // INVISIBLE hides the set icon but keeps its space, so the label stays in place while
            // its text switches to the done string.
            mViewHolder.hot_sentence_set_day_iv.setVisibility(View.INVISIBLE);
            mViewHolder.hot_sentence_set_day_tv.setText(resources.getString(R.string.sentence_set_day_done));
        }else{
            mViewHolder.hot_sentence_set_day_iv.setVisibility(View.VISIBLE);
            mViewHolder.hot_sentence_set_day_tv.setText(resources.getString(R.string.sentence_set_day));
        }
        // Both branches set the compound drawables because a recycled view may still carry the VIP
        // icon from an earlier item.
        if (sentenceItem.isVip) {
            Drawable drawable = resources.getDrawable(R.drawable.icon_vip);
            mViewHolder.hot_sentence_content_author_phone.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mViewHolder.hot_sentence_content_author_phone.setCompoundDrawablePadding(5);
        } else {
            mViewHolder.hot_sentence_content_author_phone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Rows without an uploaded picture hide the image view, so a recycled row does not show
        // the previous item's picture.
        if (!TextUtils.isEmpty(sentenceItem.imageUploadUrl)) {
            mViewHolder.hot_sentence_match_image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(sentenceItem.imageUploadUrl).into(mViewHolder.hot_sentence_match_image);
        } else {
            mViewHolder.hot_sentence_match_image.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(sentenceItem.headImageUrl)) {
            // The same pixel size feeds both the circular crop options and the override, so the
            // avatar is loaded at the size it is shown.
            int size = SizeUtils.dp2px(mContext, 45.0F);
            RequestOptions options = GlideUtils.circleOptions(mContext, size);
            Glide.with(mContext).load(sentenceItem.headImageUrl).apply(options).override(size, size)
                    .into(mViewHolder.user_head_imageview);
        } else {
            GlideUtils.loadHeadImage(mContext, R.drawable.icon_default_head, mViewHolder.user_head_imageview, SizeUtils.dp2px(mContext, 45.0F));
        }
        String nickName = sentenceItem.nickName;
        // A missing nickname gets NameData.getInstance().randomName() on every bind, so the shown
        // name can change each time the row is rebound.
        if (TextUtils.isEmpty(nickName)) {
            nickName = NameData.getInstance().randomName();
        }
        mViewHolder.hot_sentence_content_author_name.setText(nickName);
        mViewHolder.hot_sentence_content_author_phone.setText("来自  " + sentenceItem.author);
        mViewHolder.hot_sentence_content_share.setText("点赞 (" + sentenceItem.praiseCount + ")");
        // Each bind attaches new listeners holding this position and its item; the count shown
        // here is the value the like handler raises.
        mViewHolder.hot_sentence_content_share.setOnClickListener(new ViewOnclickListener(position));
        mViewHolder.hot_sentence_content_copy.setOnClickListener(new ViewOnclickListener(position));
        mViewHolder.hot_sentence_set_day.setOnClickListener(new ViewOnclickListener(position));
        mViewHolder.itemContent.setOnClickListener(new ViewOnclickListener(position));
    }

    /**
     * Handles clicks for one row, choosing the action by the clicked view's id. The item is read
     * once in the constructor, so each handler acts on the object that sat at this position when
     * the row was bound.
     */
    public class ViewOnclickListener implements View.OnClickListener {
        public int position;
        public PersonalSentence sentenceItem;

        public ViewOnclickListener(int pos) {
            this.position = pos;
            this.sentenceItem = (PersonalSentence) getItem(pos);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hot_sentence_content_share:
                    // Liking needs a logged-in user; when checkLogin returns false the click ends
                    // with nothing changed.
                    if (!UserSystemUtils.getInstance().checkLogin(activity)) {
                        return;
                    }
                    if (mList.get(position) != null) {

                        // look up a local record of an earlier like for this sentence
                        RecordBindDao recordBindDao = new RecordBindDao();
                        // list stays null if the query throws, and the check below then treats the
                        // sentence as not yet liked.
                        List list = null;
                        try {
                            QueryBuilder builder = recordBindDao.dao.queryBuilder();
                            builder.where().eq("bindID", sentenceItem.getObjectId());
                            list = builder.query();
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                        boolean hasBind = false;
                        // Any record whose bindID matches blocks a repeat like; the lookup filters
                        // by sentence id only, not by the user id stored with the record.
                        if (list != null && list.size() > 0) {
                            AlertUtil.showShortToast(activity, "已经点赞过了哦！");
                            hasBind = true;
                        }
                        if (!hasBind) {
                            // The count is raised locally before the remote update so the sent
                            // object carries the new value; e.g. 4 becomes 5, and the failure
                            // branch below brings it back to 4.
                            sentenceItem.praiseCount += 1;
                            sentenceItem.update(sentenceItem.getObjectId(), new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    // A failed update takes the like back, so it can be tried again.
                                    if (e != null) {
                                        sentenceItem.praiseCount -= 1;
                                        notifyDataSetChanged();
                                        AlertUtil.showShortToast(activity, "点赞失败，请稍后再试！");
                                        return;
                                    }
                                    // On success all rows rebind, then a record with this
                                    // sentence's id, the current user's id and type 1 is saved,
                                    // which is what the lookup above finds on the next tap. If
                                    // saving throws, the error is only printed and the sentence
                                    // can be liked again.
                                    notifyDataSetChanged();
                                    RecordBindInfo info = new RecordBindInfo();
                                    info.bindID = sentenceItem.getObjectId();
                                    info.userID = ApplicationLL.userManager.getCurrentUser().getObjectId();
                                    info.type = 1;
                                    RecordBindDao bindDao = new RecordBindDao();
                                    try {
                                        bindDao.dao.create(info);
                                    } catch (SQLException e1) {
                                        e1.printStackTrace();
                                    }
                                    AlertUtil.showShortToast(activity, "点赞成功！");
                                }
                            });
                        }
                    }
                    break;
                case R.id.hot_sentence_content_copy:
                    // Copies the sentence with its line breaks kept; a null sentence is copied as
                    // the text "null".
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cmb.setPrimaryClip(ClipData.newPlainText("simple text", sentenceItem.sentence + ""));
                    AlertUtil.showShortToast(activity, resources.getString(R.string.copy_tip) + "");
                    break;
                case R.id.hot_sentence_set_day:
                    try {
                        SPUtils spUtils= UserSystemUtils.getInstance().getSpUtils();
                        // The preference keeps the sentence with its line breaks; rows strip
                        // breaks from both sides only when they compare.
                        String currSentence = sentenceItem.sentence + "";
                        spUtils.editor.putString("home_widget_sentence", currSentence).apply();
                        UserSystemUtils.getInstance().updateHomeWidget();
                        LDialog.openMessageDialog("" + resources.getString(R.string.sentence_set_day_success_tip), false, activity);
                        // Setting the field directly lets the rebind below mark this row as done
                        // and clear the mark on the previous one without waiting for position 0 to
                        // bind.
                        homeWidgetSentence=StringOperationUtil.removeLineBreaks(sentenceItem.sentence);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.itemContent:
                    // Opens the image maker with the raw sentence under the extra "add_word_tag".
                    Intent intent = new Intent(activity, MakingWordImageActivity.class);
                    intent.putExtra("add_word_tag", sentenceItem.sentence);
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.itemContent)
        public LinearLayout itemContent = null;
        @ViewInject(R.id.hot_sentence_sort_icon)
        public ImageView hot_sentence_sort_icon = null;
        @ViewInject(R.id.user_head_imageview)
        public ImageView user_head_imageview = null;
        @ViewInject(R.id.hot_sentence_match_image)
        public ImageView hot_sentence_match_image = null;
        @ViewInject(R.id.hot_sentence_content)
        public TextView hot_sentence_content = null;
        @ViewInject(R.id.hot_sentence_content_share)
        public TextView hot_sentence_content_share = null;
        @ViewInject(R.id.hot_sentence_content_author_name)
        public TextView hot_sentence_content_author_name = null;
        @ViewInject(R.id.hot_sentence_content_author_phone)
        public TextView hot_sentence_content_author_phone = null;
        @ViewInject(R.id.hot_sentence_content_copy)
        public TextView hot_sentence_content_copy = null;
        @ViewInject(R.id.hot_sentence_set_day_tv)
        public TextView hot_sentence_set_day_tv = null;
        @ViewInject(R.id.hot_sentence_set_day_iv)
        public ImageView hot_sentence_set_day_iv = null;
        @ViewInject(R.id.hot_sentence_set_day)
        public LinearLayout hot_sentence_set_day = null;

        public ViewHolder(View v) {
            super(v);
            ViewUtils.inject(this, v);
        }
    }
}
