(function (w) {
  var fields = [#foreach($f in $favoriteFields)'$f', #{end}];
  var subSys = {#foreach($s in $subSys)'$s.key': '$s.value', #{end}};
  function get(u) { return fetch(u, {method: 'POST'}).then(r => r.json()); }
  function add(p, tag, text) { var e = p.appendChild(document.createElement(tag)); e.textContent = text; return e; }
  function q(o) { return new URLSearchParams(o).toString(); }
  function load() {
    w.textContent = 'Favourites';
    get('getMyFavoriteList.ajax').then(d => d.data.forEach(f => {
      add(add(w, 'p', fields.map(k => f[k]).join(' ') + ' '), 'button', 'Remove').onclick = () =>
        get('deleteFromMyFavorite.ajax?' + q({objectId: f.objectId, ssId: f.ssId, leaf: true})).then(load);
    }));
    var s = add(w, 'select', '');
    for (var k in subSys) add(s, 'option', subSys[k]).value = k;
    var m = add(w, 'div', '');
    s.onchange = () => get('getSubMenuList.ajax?ssId=' + s.value).then(d => {
      m.textContent = '';
      d.data.forEach(x => add(add(m, 'p', x.menuName + ' '), 'button', 'Add').onclick = () =>
        get('addToMyFavorite.ajax?' + q({ssId: x.ssId, menuUrl: x.menuUrl, menuId: x.menuId, menuName: x.menuName})).then(r => alert(r.msg)).then(load));
    });
    s.onchange();
  }
  load();
})(document.getElementById('work'));
