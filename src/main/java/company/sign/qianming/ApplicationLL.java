/*
 * Application subclass. On creation it publishes itself and the application context through static
 * fields and hands the context and preference file name to the shared libraries. It then creates
 * the font cache directory. Instance fields hold per-process state: the loaded configuration, the
 * logged-in user and the chosen font.
 */
package company.sign.qianming;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.framework.core.MetaCore;
import com.vellatec.platform.database.ORMOpearationDao;
import com.vellatec.platform.photopicker.ApplicationCache;

import company.sign.qianming.entity.ConfigInfo;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.UserSystemUtils;

import java.io.File;

/**
 * 应用入口：全局上下文、登录用户、配置、当前字体
 */
public class ApplicationLL extends Application {

    /**
     * 应用使用的SharedPreferences名称
     */
    public static final String SP_NAME = "sp_sign";

    /**
     * Set in onCreate; UserManager checks it for null before reading the user.
     */
    public static ApplicationLL instance;
    public static Context appContext;
    /**
     * 字体文件缓存目录
     */
    public static String cacheName;
    public static ORMOpearationDao ormDao;
    /**
     * Created when the class loads, before onCreate; it reads instance again on every call.
     */
    public static UserManager userManager = new UserManager();

    public ConfigInfo configInfo;
    public LoginUser loginUser;
    /**
     * 当前选用的字体，未选时为null
     */
    public Typeface typeface;
    /**
     * 当前选用字体的名称，未选时为空串
     */
    public String fontPlaceholder = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Set before initAppCache, which asks ApplicationCache for its cache directory.
        ApplicationCache.appContext = appContext;
        MetaCore.getInstance().context = appContext;
        MetaCore.getInstance().spName = SP_NAME;
        initAppCache();
    }

    /**
     * 建好字体缓存目录
     */
    public void initAppCache() {
        File fontDir = new File(ApplicationCache.getCacheDirectory(), "fonts");
        if (!fontDir.exists()) {
            // mkdirs also creates any missing parent directories.
            fontDir.mkdirs();
        }
        cacheName = fontDir.getAbsolutePath();
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    /**
     * Static access to the UserSystemUtils singleton.
     */
    public static UserSystemUtils getUserSystemUtils() {
        return UserSystemUtils.getInstance();
    }

    /**
     * 当前登录用户
     */
    public static class UserManager {
        public LoginUser getCurrentUser() {
            // Returns null both before onCreate and while no user is logged in.
            return instance != null ? instance.loginUser : null;
        }
    }
}
