/* Fills #list with a row per item: a Remove button (remove(item), then load() again), the item's
   title, a link when open is given, and a small info line when info is given. */
function showList(items, empty, remove, title, open, info) {
    var list = document.getElementById('list');
    list.innerHTML = items.length ? '' : '<li class="table-view-cell small"></li>';
    if (!items.length) {
        list.firstChild.textContent = empty;
    }
    items.forEach(function (item) {
        var li = document.createElement('li'), button = document.createElement('button'),
            name = document.createElement(open ? 'a' : 'div');
        li.className = 'table-view-cell';
        button.className = 'remove';
        button.textContent = 'Remove';
        button.onclick = function () { remove(item); load(); };
        name.textContent = title(item);
        if (open) {
            name.href = '#';
            name.onclick = function () { open(item); return false; };
        }
        li.appendChild(button);
        li.appendChild(name);
        if (info) {
            var line = document.createElement('div');
            line.className = 'small';
            line.textContent = info(item);
            li.appendChild(line);
        }
        list.appendChild(li);
    });
}
