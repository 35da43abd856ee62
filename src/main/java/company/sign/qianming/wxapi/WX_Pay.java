package company.sign.qianming.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WX_Pay {

    public IWXAPI api;
    public PayReq payReq;

    public WX_Pay(Context context) {
        api = WXAPIFactory.createWXAPI(context, "", false);
    }

}
