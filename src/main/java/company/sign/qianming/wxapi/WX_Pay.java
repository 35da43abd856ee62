/*
 * Launches WeChat payment from an order reply. WX_Pay owns an IWXAPI; OrderListener, given the
 * WX_Pay and an optional OnFailedListener, receives the reply through OKHttpUtils, parses it with
 * Gson into CreateOrderInfo and, when a prepay id is present, builds a PayReq on the WX_Pay and
 * sends it. A network failure or missing prepay id instead shows a toast and calls the failure
 * listener; both paths close the loading dialog first.
 */
package company.sign.qianming.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.ApplicationLL;

public class WX_Pay {

    public IWXAPI api;
    /**
     * Replaced on every successful order reply, so it holds the latest request sent.
     */
    public PayReq payReq;

    public WX_Pay(Context context) {
        api = WXAPIFactory.createWXAPI(context, "", false);
    }

    /**
     * 下单应答：有预支付单时发起微信支付，否则提示下单失败
     */
    public static class OrderListener implements OKHttpUtils.OKHttpGetListener {
        public final WX_Pay pay;
        public final OnFailedListener failureListener;

        @Override
        public void onFailure(String string) {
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
            // fromJson returns null for an empty body, which the check below treats as a failed
            // order.
            CreateOrderInfo orderInfo = gson.fromJson(s, CreateOrderInfo.class);
            if (orderInfo == null || TextUtils.isEmpty(orderInfo.getPrepayId())) {
                AlertUtil.showLongToast(ApplicationLL.appContext, "下单失败，请稍后再试!");
                if (failureListener != null) {
                    failureListener.onFailed();
                }
            } else {
                pay.payReq = new PayReq();
                pay.payReq.appId = orderInfo.appId;
                pay.payReq.partnerId = orderInfo.partnerId;
                pay.payReq.prepayId = orderInfo.prepayId;
                pay.payReq.nonceStr = orderInfo.nonceStr;
                pay.payReq.timeStamp = orderInfo.timeStamp;
                pay.payReq.packageValue = orderInfo.packageValue;
                pay.payReq.sign = orderInfo.sign;
                // Registration happens right before sendReq on every payment.
                pay.api.registerApp("");
                pay.api.sendReq(pay.payReq);
            }
        }

        public OrderListener(WX_Pay wxPay, OnFailedListener listener) {
            this.pay = wxPay;
            this.failureListener = listener;
        }
    }
}
