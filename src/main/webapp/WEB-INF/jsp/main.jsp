<%@ page contentType="text/html;charset=UTF-8" isELIgnored="false" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>${productName}${envType}</title></head><body>
<img src="${jesLogo}" width="${jeslogoWidth}" height="${jeslogoHeight}"> <b>${productName} ${envType}</b> ${userCname} (${userId})
<div id="lic"></div>
<p>Last login: ${lastIpAndDate.v1} ${lastIpAndDate.v2}. Password valid for ${passwordExpire} days (${pwdExpireDays}); first login: ${isFirstLogin}; password inited: ${passwordInited}</p>
<p><a href="exit.do">Exit</a> | <a href="classicmain.do">Classic</a> | <a href="about.ajax" target="frame">About</a> | <a href="getMyUrl.html">Shortcut</a> |
<a href="#" onclick="fetch('language.ajax?language=en').then(()=>location.reload());return false">English</a> |
<a href="billboardListHistory.do?f=BSYS.main.billboardListHistory" onclick="return run(this)">Billboards</a> |
<a href="messageListHistory.do?f=BSYS.main.messageListHistory" onclick="return run(this)">Messages</a> |
<a href="asynchDownload.do?f=BSYS.asynchDownload" onclick="return run(this)">Downloads</a> |
<a href="passwordManager.do?f=BSYS.0402" onclick="return run(this)">Passwords</a> |
<a href="toMyFavorite.ajax" onclick="return run(this)">Favourites</a></p>
<ul>${menus}</ul>
<p>${jumpSsId} ${jumpText}</p>
<div id="work"></div><iframe name="frame" src="${jumpUrl}" width="100%" height="300"></iframe>
<script>
document.getElementById('lic').innerHTML = '${expirationDate}' + ('${activation}' == 'no' ? ' (not activated)' : '');
function run(a) { fetch(a.href).then(r => r.text()).then(t => (0, eval)(t)); return false; }
</script>
</body></html>
