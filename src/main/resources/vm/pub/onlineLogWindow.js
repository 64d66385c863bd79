function logWin(msg) {
  var d = document.getElementById('logWin') || document.body.appendChild(Object.assign(document.createElement('pre'), {id: 'logWin'}));
  d.textContent += msg + '\n';
}
