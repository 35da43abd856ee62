package company.sign.qianming;

/**
 * 运行时开关，由配置加载(UserSystemUtils.loadConfigInfo)填写
 */
public class SystemConst {
    /**
     * 配置已加载且开启收费功能(false时所有人按VIP使用)
     */
    public static boolean initialized = false;
    /**
     * 服务停用：按钮只提示服务异常
     */
    public static boolean forbidden = false;
    /**
     * 已评价/不提供免费时长
     */
    public static boolean pingJiaShown = false;
}
