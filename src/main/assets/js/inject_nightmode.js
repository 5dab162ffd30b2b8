/* Night mode: darkens the page once (run after each load while night mode is on). */
(function () {
    if (document.getElementById('xbrowser-night-mode')) {
        return;
    }
    var style = document.createElement('style');
    style.id = 'xbrowser-night-mode';
    style.textContent = 'html, body, div, section, article, header, footer, nav, aside, main, ul, ol, li, table, tr, td, th,'
        + ' p, span, h1, h2, h3, h4, h5, h6, form, input, textarea, select, button'
        + ' { background-color: #1e1e1e !important; color: #c8c8c8 !important; border-color: #444 !important; }'
        + ' a, a * { color: #82aadc !important; } img, video { opacity: 0.75; }';
    (document.head || document.documentElement).appendChild(style);
})();
