/*
 * Serializable holder for one order's app name, order number, subject, total amount and WeChat app
 * id. Every value is a String, the amount included, and the fields are public, so they can be set
 * directly as well as through the getters and setters.
 */
package company.sign.qianming.wxapi;

import java.io.Serializable;

public class CreatePreOrderInfo implements Serializable {

    public String appName;

    public String orderNo;

    public String subject;

    public String total_amount;

    public String wxAppId;

    public String getAppName() {
        return appName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
