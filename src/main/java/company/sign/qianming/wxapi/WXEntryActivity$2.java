package company.sign.qianming.wxapi;

import android.text.TextUtils;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.ApplicationLL;

import org.json.JSONObject;

public class WXEntryActivity$2 implements company.sign.qianming.wxapi.OKHttpUtils.OKHttpGetListener {
    public final OnRequestListener listener;

    @Override
    public void onFailure2(String string) {
        LProgressLoadingDialog.closeDialog();
        AlertUtil.showLongToast(ApplicationLL.appContext, "");
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void onSuccess(String result) {
        LProgressLoadingDialog.closeDialog();
        if (TextUtils.isEmpty(result)) {
            AlertUtil.showLongToast(ApplicationLL.appContext, "");
            if (listener != null) {
                listener.onFailed();
            }
        } else {
            String opId = "";
            try {
                JSONObject obj = new JSONObject(result);
                obj.getString("access_token");
                opId = obj.getString("openid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(opId)) {
                if (listener != null) {
                    listener.onSuccess(opId);
                }
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
                AlertUtil.showLongToast(ApplicationLL.appContext, "");
            }
        }
    }

    public WXEntryActivity$2(WXEntryActivity activity, OnRequestListener requestListener) {
        this.listener = requestListener;
    }
}
