/*
 * Plain holder of three package-private strings, each null until set.
 */
package com.renmevia.xbrowser;

class RouteData {
    String packageName = null;
    String className = null;
    String matcher = null;
}
