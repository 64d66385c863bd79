<%@ page contentType="text/html;charset=UTF-8" isELIgnored="false" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>Login</title></head><body>
<form method="post" action="login.html">User <input name="userId"> Password <input type="password" name="password"> <input type="submit" value="Login"></form>
<p style="color:red">${errorMsg}</p>
<form onsubmit="fetch('applyRepeatPassword.html',{method:'POST',body:new URLSearchParams(new FormData(this))}).then(r=>r.text()).then(alert);return false">
Apply for a password reset: user <input name="userId"> mobile <input name="mobile"> <input type="submit" value="Apply"></form>
</body></html>
