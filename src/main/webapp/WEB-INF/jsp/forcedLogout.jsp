<%@ page contentType="text/html;charset=UTF-8" isELIgnored="false" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>Online elsewhere</title></head><body>
<p>This user is already online elsewhere.</p>
<button onclick="fetch('logOutBySelf.ajax').then(()=>location.href='${mainUrl}')">Log the other session off and go on</button>
</body></html>
