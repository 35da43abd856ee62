package company.sign.qianming.wxapi;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.ApplicationLL;

import java.util.Objects;

public class WX_Pay$1 implements company.sign.qianming.wxapi.OKHttpUtils.OKHttpGetListener {
    public final WX_Pay pay;
    public final OnFailedListener failureListener;

    @Override
    public void onFailure2(String string) {
        LProgressLoadingDialog.closeDialog();
        AlertUtil.showLongToast(ApplicationLL.appContext, "下单失败，请稍后再试!");
        if (failureListener != null) {
            failureListener.onFailed();
        }
    }

    @Override
    public void onSuccess(String s) {
        LProgressLoadingDialog.closeDialog();
        Gson gson = new Gson();
        CreateOrderInfo orderInfo = gson.fromJson(s, CreateOrderInfo.class);
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getPrepayId())) {
            AlertUtil.showLongToast(ApplicationLL.appContext, "下单失败，请稍后再试!");
            if (failureListener != null) {
                failureListener.onFailed();
            }
        } else {
            WX_Pay wxPay = pay;
            Objects.requireNonNull(wxPay);
            wxPay.payReq = new PayReq();
            wxPay.payReq.appId = orderInfo.appId;
            wxPay.payReq.partnerId = orderInfo.partnerId;
            wxPay.payReq.prepayId = orderInfo.prepayId;
            wxPay.payReq.nonceStr = orderInfo.nonceStr;
            wxPay.payReq.timeStamp = orderInfo.timeStamp;
            wxPay.payReq.packageValue = orderInfo.packageValue;
            wxPay.payReq.sign = orderInfo.sign;
            wxPay.api.registerApp("");
            wxPay.api.sendReq(wxPay.payReq);
        }
    }

    public WX_Pay$1(WX_Pay wxPay, OnFailedListener listener) {
        this.pay = wxPay;
        this.failureListener = listener;
    }
}
