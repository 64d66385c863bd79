/*
 * Gates each request on the session's Login. A stored Login counts only when it reports logged-in
 * and its id is still registered. doFilter works out that effective login and redirects .do and
 * .ajax paths that have none. Otherwise it publishes the login to LoginManager for exactly the
 * span of the downstream chain. isOutterRequest is a separate static helper, not called by
 * doFilter, that answers 403 when the Referer names another host.
 */
package jes.sys.filter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jes.pub.runtime.JesConfig;
import jes.pub.runtime.Login;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.LoginRegMapper;
import jes.subsystem.s.LoginService;
import jes.utils.StringUtil;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 登录检查：*.do 和 *.ajax 需要已登记的会话登录，否则转到 login.html；其余（*.html、/、JSP、静态文件）公开。
 * 请求期间把会话的 Login 放入 LoginManager。
 */
public class UserRoleFilter implements Filter {

    public void init(FilterConfig filterConfig) {
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        // Set before the login check, so every request passed down the chain carries the context
        // path as "app".
        request.setAttribute("app", request.getContextPath());
        // false keeps anonymous requests from creating a session; without one the login is simply
        // null.
        HttpSession session = request.getSession(false);
        Login login = session == null ? null : (Login) session.getAttribute("login");
        // A stale Login (not logined, or no longer registered) counts as absent for this request
        // only, and the session attribute is left in place. Short-circuiting means isRegistered is
        // reached only for a non-null, logined Login.
        if (login != null && !(login.isLogined() && isRegistered(request, login.getLoginId()))) {
            login = null;
        }
        // Servlet path plus path info, without the query string. For example, servlet path /app
        // with path info /x.do gives /app/x.do, while /x.html?a=.do ends in .html and stays
        // public.
        String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
        if (login == null && (path.endsWith(".do") || path.endsWith(".ajax"))) {
            ((HttpServletResponse) resp).sendRedirect(request.getContextPath() + "/login.html");
            return;
        }
        // Also set when login is null on public paths.
        LoginManager.setLogin(login);
        try {
            chain.doFilter(req, resp);
        } finally {
            // In finally so the login is cleared even when the chain throws.
            LoginManager.setLogin(null);
        }
    }

    /**
     * When BSYS_LOGIN_INDB is Y (in any case) and a Spring web context exists, the id must be a
     * primary key found through LoginRegMapper. Otherwise, including when no context is found,
     * LoginService.hasLogin decides.
     */
    private boolean isRegistered(HttpServletRequest request, String loginId) {
        if (StringUtil.isY(JesConfig.getConfigValue("BSYS_LOGIN_INDB", "N"))) {
            WebApplicationContext context = WebApplicationContextUtils.findWebApplicationContext(request.getServletContext());
            if (context != null) {
                return context.getBean(LoginRegMapper.class).selectByPrimaryKey(loginId) != null;
            }
        }
        return LoginService.hasLogin(loginId);
    }

    /**
     * Referer 指向其它主机时发送 403 并返回 true；没有 Referer 不算外部请求。
     */
    public static boolean isOutterRequest(HttpServletRequest request, HttpServletResponse response) {
        String referer = request.getHeader("Referer");
        if (StringUtil.isBlank(referer)) {
            return false;
        }
        String host;
        try {
            // A malformed Referer, or one with no host part such as a relative URI, leaves host
            // null.
            host = new URI(referer).getHost();
        } catch (Exception e) {
            host = null;
        }
        // equalsIgnoreCase(null) is false, so a Referer without a readable host is refused with
        // 403 just like another host.
        if (request.getServerName().equalsIgnoreCase(host)) {
            return false;
        }
        try {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }
}
