/*
 * Holds the signed-in user's profile data on top of BmobUser: bound and last IMEI strings, a safe
 * code, nickname and avatar URL, device model, download channel and app version, plus money spent,
 * remaining VIP days, VIP and forbid flags, points, experience and a use count. Every field is
 * public with an empty or zero default, and other screens read some directly, such as isVip and
 * spentMoney, as well as through the accessors.
 */
package company.szkj.usersystem;

import cn.bmob.v3.BmobUser;

public class LoginUser extends BmobUser {
    /**
     * Strings default to empty rather than null, so a fresh object's fields need no null check
     * until a setter stores null.
     */
    public String bindImei = "";
    /**
     * lastImei has no getter or setter here, unlike the other string fields.
     */
    public String lastImei = "";
    public String safeCode = "";  // 安全码

    public String nickName = "";
    public String headImageUrl = "";//头像 http

    public String mobileName = "";//客户手机型号,"Samsung SM-G5500"

    public String downloadChannel = "";//"百度,google play,腾讯APP......"

    public String currentVersion = "";

    /**
     * The account screen compares spentMoney with 1 to decide whether a VIP sees the extra
     * warning.
     */
    public double spentMoney = 0;//消费金额

    public int remainUseDay = 0;//vip剩余使用天数

    public boolean isVip = false;
    public boolean isForbid = false;

    //积分
    public float integral = 0;
    //经验值
    public float experience = 0;
    //写签名次数
    public int useCounts = 0;

    public String getBindImei() {
        return bindImei;
    }

    public void setBindImei(String bindImei) {
        this.bindImei = bindImei;
    }

    public String getSafeCode() {
        return safeCode;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getDownloadChannel() {
        return downloadChannel;
    }

    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public double getSpentMoney() {
        return spentMoney;
    }

    public void setSpentMoney(double spentMoney) {
        this.spentMoney = spentMoney;
    }

    public int getRemainUseDay() {
        return remainUseDay;
    }

    public void setRemainUseDay(int remainUseDay) {
        this.remainUseDay = remainUseDay;
    }

    /**
     * The boolean accessors use the isX/setX form, so the bean property names are vip and forbid
     * while the fields keep the is prefix.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isForbid() {
        return isForbid;
    }

    public void setForbid(boolean forbid) {
        isForbid = forbid;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public int getUseCounts() {
        return useCounts;
    }

    public void setUseCounts(int useCounts) {
        this.useCounts = useCounts;
    }
}
