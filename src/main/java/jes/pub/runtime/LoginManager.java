/*
 * Static per-thread holder for the current Login. Passing null to setLogin removes the entry, so a
 * pooled thread does not carry the value into a later request.
 */
package jes.pub.runtime;

/**
 * 当前请求的登录信息（线程变量，由 UserRoleFilter 设置和清除）。
 */
public final class LoginManager {
    private static final ThreadLocal<Login> LOGIN = new ThreadLocal<Login>();

    private LoginManager() {
    }

    public static Login getLogin() {
        return LOGIN.get();
    }

    public static String getUserId() {
        Login login = LOGIN.get();
        // Returns null when nothing is bound, or when the bound login has no user.
        return login == null ? null : login.getUserId();
    }

    public static void setLogin(Login login) {
        if (login == null) {
            LOGIN.remove();
        } else {
            LOGIN.set(login);
        }
    }
}
