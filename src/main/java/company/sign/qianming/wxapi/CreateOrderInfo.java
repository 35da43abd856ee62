/*
 * A plain serializable holder for the seven public string fields of an order reply; only prepayId
 * also has a getter, and every field stays null unless something sets it.
 */
package company.sign.qianming.wxapi;

import java.io.Serializable;

/**
 * 微信下单接口的应答(用于构造PayReq)，没有prepayId表示下单失败
 */
public class CreateOrderInfo implements Serializable {

    public String appId;

    public String partnerId;

    public String prepayId;

    public String nonceStr;

    public String timeStamp;

    public String packageValue;

    public String sign;

    public String getPrepayId() {
        return prepayId;
    }
}
