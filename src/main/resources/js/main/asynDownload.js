(function (w) {
  $uploadWinLog
  fetch('getasynMessage.ajax').then(r => r.json()).then(rows => {
    w.textContent = '';
    logWin(rows.length + ' files');
    rows.forEach(x => {
      var a = w.appendChild(document.createElement('a'));
      a.href = 'asynDownloadFile.ajax?f=BSYS.main.asynDownload&theKey=' + encodeURIComponent(x.THE_KEY);
      a.textContent = x.FILE_NAME + ' ' + (x.DOWNLOAD_DESC || '');
      w.appendChild(document.createElement('br'));
    });
  });
})(document.getElementById('work'));
