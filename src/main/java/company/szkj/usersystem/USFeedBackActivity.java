/*
 * Collects a feedback message and a contact handle, checks each against a minimum length, and
 * saves them as a FeedBackInfo record with an asynchronous save call. The submit listener is
 * attached in addViewIntoContent. The button is disabled while the save runs, and the save
 * callback enables it again. Both input fields are cleared only when the save succeeds.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.lzy.ninegrid.R;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.StringOperationUtil;
import com.vellatec.platform.widget.dailog.LDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.base.ABaseActivity;
import company.sign.qianming.entity.FeedBackInfo;

public class USFeedBackActivity extends ABaseActivity{

    public static final int defaultCode = 0;

    public EditText feedbackInput;
    public EditText contactInput;
    public Button submitButton;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_feed_back);

        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.feedback_title));
        feedbackInput = findViewById(R.id.feedback_input);
        contactInput = findViewById(R.id.feedback_contact);
        submitButton = findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(submitClickListener);
    }

    /**
     * Only the submit button is given this listener, so the switch has a single case and any other
     * id does nothing.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.feedback_submit:
                    final String feedbackContent = feedbackInput.getText().toString();
                    String contactWay = contactInput.getText().toString();
                    // Content needs at least 3 characters: "ab" (length 2) is rejected with a
                    // toast and "abc" passes; the length is taken before any trimming, so spaces
                    // count.
                    if(!StringOperationUtil.isNotEmpty(feedbackContent) || feedbackContent.length() <= 2) {
                        AlertUtil.showLongToast(activity,"意见内容字数太少!");
                        return;
                    }
                    // Contact needs at least 8 characters. A 7-character handle opens a message
                    // dialog instead of a toast, and nothing is saved.
                    if(!StringOperationUtil.isNotEmpty(contactWay) || contactWay.length() <= 7) {
                        LDialog.openMessageDialog("请留下你的联系方式哦，方便客服及时处理和通知您(QQ，微信号都可以)!",false,activity);
                        return;
                    }
                    // Disabled before the save so a second tap cannot send a duplicate record; the
                    // callback turns it back on after both success and failure.
                    submitButton.setEnabled(false);
                    FeedBackInfo feedBackInfo = new FeedBackInfo();
                    String userId = "";//默认就是匿名
                    if(ApplicationLL.instance.getLoginUser()!=null){
                        userId = ApplicationLL.instance.getLoginUser().getObjectId();
                    }

                    // The logged-in user's object id, or the empty string for anonymous feedback,
                    // goes into the imei field. The contact is prefixed, so "12345678" is stored
                    // as "sign_12345678".
                    feedBackInfo.imei = userId;
                    feedBackInfo.content = feedbackContent;
                    feedBackInfo.contact = "sign_"+contactWay;
                    feedBackInfo.save(new SaveListener<String>() {
                        @Override
                        public void done(String objectId, BmobException e) {
                            if(e==null){
                                LDialog.openMessageDialog(""+resources.getString(R.string.feedback_tip),false,activity);
                                feedbackInput.setText("");
                                contactInput.setText("");

                            }else{
                                AlertUtil.showLongToast(activity,""+resources.getString(R.string.failed_to_submit));
                            }
                            submitButton.setEnabled(true);
                        }
                    });
                    break;
            }
        }
    };
}
