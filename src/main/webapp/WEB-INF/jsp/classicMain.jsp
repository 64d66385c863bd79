<%@ page contentType="text/html;charset=UTF-8" isELIgnored="false" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>${productName}${envType}</title></head><body>
<img src="${jesLogo}" width="${jeslogoWidth}" height="${jeslogoHeight}"> <b>${productName} ${envType}</b> ${userCname} (${userId})
<a href="main.do">Main</a> <a href="exit.do">Exit</a> <div id="lic"></div>
<p>Last login: ${lastIpAndDate.v1} ${lastIpAndDate.v2}. Password valid for ${passwordExpire} days (${pwdExpireDays}); first login: ${isFirstLogin}; password inited: ${passwordInited}</p>
<ul id="ss"></ul><h3>Billboards</h3><div id="bills"></div>
<form id="send" method="post" enctype="multipart/form-data" action="addBillboard.do?f=BSYS.main.addBill">
Title <input name="billTitle"> Expires <input name="expiredTime" placeholder="yyyy-MM-dd"><br><textarea name="billBody"></textarea><br>
Target <select name="publishTarget"><option value="1">all</option><option value="2">institution levels</option><option value="3">subsystems</option><option value="4">roles</option></select>
<input name="publishTargetParent" placeholder="comma list"> Notice <input type="checkbox" name="extendedNotice" value="Y"><br>
<input type="file" name="attachment1"><input type="file" name="attachment2"><input type="file" name="attachment3"> <input type="submit" id="sendBtn"></form>
<div id="portlet"></div><div id="tasks"></div>
<script>
var subSystems = ${subSystems}, bills = ${billboardList}, sendType = ${isShowSendType}, portlet = ${portlet}, tasks = ${tasks};
function add(p, tag, text) { var e = p.appendChild(document.createElement(tag)); e.textContent = text || ''; return e; }
document.getElementById('lic').innerHTML = '${expirationDate}' + ('${activation}' == 'no' ? ' (not activated)' : '');
subSystems.forEach(s => add(document.getElementById('ss'), 'li', s.SS_NAME));
document.getElementById('sendBtn').value = sendType.text; document.getElementById('send').hidden = sendType.hidden;
bills.forEach(b => {
  var p = add(document.getElementById('bills'), 'p', b.PUBLISH_TIME + ' ' + b.BILL_TITLE + ': ' + b.BILL_BODY + ' ');
  [1, 2, 3].forEach(i => { if (b['ATT' + i + '_NAME']) add(p, 'a', b['ATT' + i + '_NAME']).href = 'downloadBillAttch.do?f=BSYS.main.downloadBill&sign=' + i + '&billId=' + b.BILL_ID; });
  if (b.KNOW_FLAG != 'Y') add(p, 'button', 'OK').onclick = () => fetch('knowBillboard.ajax?f=BSYS.main.knowBillboard&billId=' + b.BILL_ID).then(() => location.reload());
});
portlet.render(document.getElementById('portlet'));
tasks.forEach(t => { var d = add(document.getElementById('tasks'), 'div', t.ssName); if (t.isLoad) t.load(d); else d.onclick = () => t.load(d); });
</script>
</body></html>
