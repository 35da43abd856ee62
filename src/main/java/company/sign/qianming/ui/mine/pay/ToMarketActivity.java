/*
 * Runs the membership purchase screen, with two ways to get a month of membership: a WeChat
 * payment or an exchange of points. The WeChat path first checks that WeChat is installed and that
 * config is loaded. It then builds an order from the app label, a fresh order number and the
 * config price, and posts it as JSON with OkHttp. The reply goes to okHttpUtils.callback, which
 * hands over to a WX_Pay.OrderListener. The points path needs a logged-in user with at least
 * EXCHANGE_INTEGRAL points and closes the screen once the exchange reports success.
 */
package company.sign.qianming.ui.mine.pay;

import android.view.View;
import android.widget.TextView;

import com.framework.callback.OnLoadDataListener;
import com.google.gson.Gson;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.base.ABaseActivity;
import company.sign.qianming.entity.ConfigInfo;
import company.sign.qianming.wxapi.CreatePreOrderInfo;
import company.sign.qianming.wxapi.OKHttpUtils;
import company.sign.qianming.wxapi.WX_Pay;
import company.sign.qianming.zfb.util.OrderInfoUtil2_0;
import company.szkj.usersystem.LoginUser;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 开通会员：微信支付月卡，或用积分兑换一个月
 */
public class ToMarketActivity extends ABaseActivity {

    /** 兑换一个月会员所需积分 */
    public static final int EXCHANGE_INTEGRAL = 1000;

    public TextView tvVipPriceNote;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_to_market);

        initHeaderView();
        enableBack();
        setTitle("开通会员");
        tvVipPriceNote = findViewById(R.id.tvVipPriceNote);
        tvVipPriceNote.setText(R.string.vip_service_price_wx);
        findViewById(R.id.btnWxPay).setOnClickListener(clickListener);
        findViewById(R.id.btnExchangeVip).setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and chooses the action by view id, so a button wired to it
     * with any other id does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnWxPay:
                    payWithWx();
                    break;
                case R.id.btnExchangeVip:
                    exchangeVip();
                    break;
            }
        }
    };

    /**
     * 微信下单：订单提交到下单地址(系统属性 wx.order.url)，应答交给WX_Pay.OrderListener发起支付
     */
    public void payWithWx() {
        WX_Pay wxPay = new WX_Pay(activity);
        // WeChat is checked before any order is built, so no order request is ever sent when
        // WeChat is missing.
        if (!wxPay.api.isWXAppInstalled()) {
            AlertUtil.showLongToast(activity, "请先安装微信!");
            return;
        }
        // The price comes from the loaded config, so a null config stops the purchase here with a
        // toast rather than failing later on vipMoney.
        ConfigInfo configInfo = ApplicationLL.instance.configInfo;
        if (configInfo == null) {
            AlertUtil.showLongToast(activity, "下单失败，请稍后再试!");
            return;
        }
        CreatePreOrderInfo preOrderInfo = new CreatePreOrderInfo();
        preOrderInfo.setAppName(getApplicationInfo().loadLabel(getPackageManager()).toString());
        preOrderInfo.setOrderNo(OrderInfoUtil2_0.generateOutTradeNo());
        preOrderInfo.setSubject("会员月卡");
        preOrderInfo.setTotal_amount(String.valueOf(configInfo.vipMoney));
        preOrderInfo.setWxAppId("");

        // The loading dialog opens before the address check, so even the missing-address case
        // below reports through okHttpUtils.callback and not through a toast here.
        LProgressLoadingDialog.initProgressLoadingDialog(activity, "正在下单...");
        OKHttpUtils okHttpUtils = new OKHttpUtils();
        okHttpUtils.listener = new WX_Pay.OrderListener(wxPay, null);
        // HttpUrl.parse returns null for anything that is not a well-formed http or https address,
        // so when the wx.order.url property is unset its empty default always takes the failure
        // branch.
        HttpUrl url = HttpUrl.parse(System.getProperty("wx.order.url", ""));
        if (url == null) {
            // The failure goes through the same callback an OkHttp error would use, with a null
            // call, so the listener handles both cases alike.
            okHttpUtils.callback.onFailure(null, new IOException("no order address"));
            return;
        }
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(new Gson().toJson(preOrderInfo), OKHttpUtils.JSON_MEDIA_TYPE)).build();
        // enqueue runs the request off the main thread, and the method returns at once; the
        // outcome reaches the user only through okHttpUtils.callback.
        new OkHttpClient().newCall(request).enqueue(okHttpUtils.callback);
    }

    /**
     * 1000积分兑换一个月会员
     */
    public void exchangeVip() {
        // checkLogin returning false ends the flow here, and getLoginUser below is used without a
        // null check on the strength of this.
        if (!userSystemUtils.checkLogin(activity)) {
            return;
        }
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // The bound is inclusive: 999 points is refused with the toast, while exactly 1000 goes on
        // to the exchange.
        if (loginUser.integral < EXCHANGE_INTEGRAL) {
            AlertUtil.showLongToast(activity, "积分不足" + EXCHANGE_INTEGRAL + "，暂时无法兑换!");
            return;
        }
        userSystemUtils.toBeVipExchange(new OnLoadDataListener() {
            @Override
            public void onLoad() {
                AlertUtil.showLongToast(activity, "兑换成功，已开通一个月会员!");
                // The screen closes only on success; the shown code has no failure callback, so
                // after a failed exchange the screen stays open.
                finish();
            }
        });
    }
}
