/*
 * Ad sniffer, injected into web pages while ad block is on or an element is being marked.
 * Hides the elements of the marked rules for this site, reports them through the app's
 * browser bridge, and while marking turns the touched element into a rule.
 * Loaded as a javascript: URL, so block comments only and no '%'.
 */
(function () {
    var bridge = window.browser;
    if (!bridge || window.xbAdMarker) {
        return;
    }
    var host = location.hostname;
    var rules = JSON.parse(bridge.getAdBlockRuleData() || '[]');

    function forThisSite(rule) {
        return host === rule.domain || host.endsWith('.' + rule.domain);
    }

    function hide(rule) {
        var found = 0;
        try {
            document.querySelectorAll(rule.contains).forEach(function (el) {
                if (el.style.display !== 'none') {
                    el.style.display = 'none';
                    found++;
                }
            });
        } catch (e) {
            /* not a selector this page's engine takes */
        }
        return found;
    }

    function selectorOf(el) {
        var tag = el.tagName.toLowerCase();
        if (el.id) {
            return '#' + CSS.escape(el.id);
        }
        if (el.getAttribute('src')) {
            return tag + '[src="' + el.getAttribute('src').replace(/(["\\])/g, '\\$1') + '"]';
        }
        var classes = (el.getAttribute('class') || '').split(/\s+/).filter(Boolean);
        return classes.length ? tag + '.' + classes.map(CSS.escape).join('.') : null;
    }

    window.xbAdMarker = {
        marking: false,
        mark: function (on) {
            this.marking = on;
        }
    };

    document.addEventListener('click', function (e) {
        if (!window.xbAdMarker.marking) {
            return;
        }
        e.preventDefault();
        e.stopPropagation();
        window.xbAdMarker.marking = false;
        var el = e.target;
        var selector = selectorOf(el);
        while (!selector && el.parentElement && el.parentElement !== document.body) {
            el = el.parentElement;
            selector = selectorOf(el);
        }
        if (selector) {
            bridge.addAdBlockRule(host, selector);
            el.style.display = 'none';
        }
    }, true);

    var total = 0;
    rules.filter(forThisSite).forEach(function (rule) {
        var found = hide(rule);
        if (found > 0) {
            bridge.updateAdblockHitTimes(rule.hash);
            total += found;
        }
    });
    if (total > 0) {
        bridge.notifyBlockNumberAds(total);
    }
})();
