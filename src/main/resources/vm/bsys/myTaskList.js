{ssId: '$ssId', ssName: '$!ssName', isLoad: $isLoad, load: function (el) {
  fetch('valueStackTask.ajax?ssId=BSYS&vsId=HOMEPAGE.TASK.$ssId').then(r => r.json()).then(rows => { el.textContent = '$!ssName: ' + JSON.stringify(rows); });
}}
