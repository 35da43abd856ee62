// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: the back end's
// user accounts, kept in this process (BmobStore). Written from the app's callers only.
package cn.bmob.v3;

import android.text.TextUtils;

import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/**
 * A user record (all user classes share the "_User" table): unique username, password, and the
 * subclass's fields. Login keeps the logged-in user for getCurrentUser.
 */
public class BmobUser extends BmobObject {

    /** Error code of signUp when the username is taken. */
    static final int USERNAME_TAKEN = 202;
    /** Error code of login with a wrong username or password. */
    static final int LOGIN_FAILED = 101;
    /** Error code of signUp without username or password. */
    static final int EMPTY_ACCOUNT = 109;

    /**
     * Only username and password are kept here; the SDK's BmobUser also has email and mobile phone
     * number fields, each with its verified flag.
     */
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Adds this user; a username already there answers code 202. Answers this user. */
    public <T> void signUp(final SaveListener<T> listener) {
        final Map<String, Object> row = BmobStore.snapshot(this);
        BmobStore.background(() -> {
            BmobException error = null;
            Map<String, Object> stored = null;
            synchronized (BmobStore.class) {
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    error = new BmobException(EMPTY_ACCOUNT, "username or password is empty.");
                } else if (find(username) != null) {
                    error = new BmobException(USERNAME_TAKEN, "username '" + username + "' already taken.");
                } else {
                    stored = BmobStore.insert(BmobStore.USER_TABLE, row);
                }
            }
            answer(listener, stored, error);
        });
    }

    /** Logs in by username and password (wrong: code 101); fills and answers this user. */
    public <T> void login(final SaveListener<T> listener) {
        final String name = username;
        final String pass = password;
        BmobStore.background(() -> {
            Map<String, Object> row;
            synchronized (BmobStore.class) {
                row = find(name);
                if (row != null && pass != null && pass.equals(row.get(BmobStore.PASSWORD))) {
                    BmobStore.setCurrentUser(row);
                } else {
                    row = null;
                }
            }
            answer(listener, row, row != null ? null
                    : new BmobException(LOGIN_FAILED, "username or password incorrect."));
        });
    }

    /** The logged-in user as a new object of userClass, or null when nobody is logged in. */
    public static <T> T getCurrentUser(Class<T> userClass) {
        // The user is read from memory, so nobody is logged in after the process restarts, whereas
        // the SDK restores its cached user; this stub also has no logOut.
        Map<String, Object> row = BmobStore.currentUser();
        if (row == null) {
            return null;
        }
        try {
            return BmobStore.build(userClass, row);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> find(String name) {
        for (Map<String, Object> row : BmobStore.rows(BmobStore.USER_TABLE)) {
            if (name != null && name.equals(row.get("username"))) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> void answer(final SaveListener<T> listener, final Map<String, Object> row,
                            final BmobException error) {
        BmobStore.onMain(() -> {
            if (row != null) {
                BmobStore.fill(this, row);
            }
            listener.done(error == null ? (T) this : null, error);
        });
    }
}
