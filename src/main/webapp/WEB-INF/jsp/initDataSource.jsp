<%@ page contentType="text/html;charset=UTF-8" isELIgnored="false" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>Data source</title></head><body>
<p>The database cannot be reached. Set the data source:</p>
<form id="ds" method="post" action="initDataSourceSave.html">
Driver <input name="driverClassName" value="${driverClassName}"><br>URL <input name="url" size="60" value="${url}"><br>
User <input name="user" value="${user}"><br>Password <input type="password" name="password" value="${password}"><br>
Max idle <input name="maxIdle" value="${maxIdle}"><br>Max active <input name="maxActive" value="${maxActive}"><br>JNDI <input name="jndi" value="${jndi}"><br>
<button type="button" onclick="fetch('initDataSourceTest.html',{method:'POST',body:new URLSearchParams(new FormData(ds))}).then(r=>r.text()).then(t=>msg.textContent=t)">Test</button>
<input type="submit" value="Save"> <span id="msg"></span></form>
</body></html>
