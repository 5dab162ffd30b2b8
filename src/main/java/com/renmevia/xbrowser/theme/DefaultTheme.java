/*
 * Applies the default color scheme by matching a view's id against known containers and items,
 * then setting backgrounds, text colors or list dividers from default_* resources. Callers pass
 * views one at a time, and a view whose id matches no branch is left as it is. Container branches
 * also look up child views by id, so those layouts must contain the children named here.
 * NightTheme has the same branches with night_* resources, so a view added here needs a matching
 * branch there.
 */
package com.renmevia.xbrowser.theme;

import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevia.xbrowser.controllers.WebViewBrowserController;

import web.navigateur.browser.R;

public class DefaultTheme implements BrowserTheme {

    /**
     * The value getThemeId returns, used to tell this theme apart from the night theme.
     */
    public static final String DEFAULT_THEME = "default";

    @Override
    public String getThemeId() {
        return DEFAULT_THEME;
    }

    @Override
    public void applyViewTheme(View view) {
        // Only the view's own id picks the branch; its class and parent are not looked at.
        int id = view.getId();
        if (id == R.id.home_view_container) {
            view.setBackgroundColor(view.getResources().getColor(
                    R.color.default_home_view_bg_color));
        } else if (id == R.id.search_box_container) {
            // The search box restyles five things: the outer background, the input holder, the
            // dropdown of the autocomplete field and the two side buttons.
            view.setBackgroundResource(R.drawable.default_search_box_bg);
            view.findViewById(R.id.search_box_view_holder).setBackgroundResource(
                    R.drawable.default_search_box_input_bg);
            AutoCompleteTextView auto_edt = (AutoCompleteTextView) view
                    .findViewById(R.id.search_box);
            // Only the autocomplete field is null-checked; the other children are styled without a
            // check, so the layout must contain them.
            if (auto_edt != null) {
                auto_edt.setDropDownBackgroundResource(R.drawable.default_suggest_popwinow_bg);
            }
            view.findViewById(R.id.btn_search_box_more).setBackgroundResource(
                    R.drawable.default_std_item_bg);
            view.findViewById(R.id.search_ctrl_btn).setBackgroundResource(
                    R.drawable.default_std_item_bg);
        } else if (id == R.id.toolbar_container) {
            // The toolbar gets its bar background, and each of its five buttons gets the shared
            // item background.
            view.setBackgroundResource(R.drawable.default_tool_bar_bg);
            view.findViewById(R.id.toolbar_btn_back).setBackgroundResource(
                    R.drawable.default_std_item_bg);
            view.findViewById(R.id.toolbar_btn_forward).setBackgroundResource(
                    R.drawable.default_std_item_bg);
            view.findViewById(R.id.toolbar_btn_home).setBackgroundResource(
                    R.drawable.default_std_item_bg);
            view.findViewById(R.id.toolbar_btn_muti_window).setBackgroundResource(
                    R.drawable.default_std_item_bg);
            view.findViewById(R.id.toolbar_btn_menu).setBackgroundResource(
                    R.drawable.default_std_item_bg);
        } else if (id == R.id.suggest_item_view) {
            ((TextView) view.findViewById(R.id.sug_item_title)).setTextColor(view.getResources()
                    .getColor(R.color.default_suggestion_line_medium_text_color));
            ((TextView) view.findViewById(R.id.sug_item_data)).setTextColor(view.getResources()
                    .getColor(R.color.default_suggestion_line_small_text_color));
        } else if (id == R.id.hot_word_item_view) {
            ((TextView) view).setTextColor(view.getResources().getColor(
                    R.color.default_suggestion_hotwrod_text_color));
        } else if (id == R.id.main_menu_container) {
            // A plain color that the multi-window container below shares.
            view.setBackgroundColor(view.getResources().getColor(R.color.default_menu_bgcolor));
        } else if (id == R.id.main_menu_item) {
            view.setBackgroundResource(R.drawable.default_std_item_bg);
        } else if (id == R.id.context_menu_container) {
            // The context menu and the pop menu follow one pattern: a container background, then a
            // themed divider drawable on the ListView inside it.
            view.setBackgroundResource(R.drawable.default_context_menu_bg);
            ListView li = (ListView)view.findViewById(R.id.context_menu_list_view);
            li.setDivider(view.getResources().getDrawable(R.drawable.default_list_diver));
        } else if (id == R.id.context_menu_item) {
            view.setBackgroundResource(R.drawable.default_std_item_bg);
        }else if (id == R.id.pop_menu_container) {
            view.setBackgroundResource(R.drawable.default_pop_menu_bg);
            ListView li = (ListView)view.findViewById(R.id.pop_menu_list_view);
            li.setDivider(view.getResources().getDrawable(R.drawable.default_list_diver));
        } else if (id == R.id.pop_menu_item) {
            view.setBackgroundResource(R.drawable.default_std_item_bg);
        } else if (id == R.id.muti_window_container) {
            view.setBackgroundColor(view.getResources().getColor(R.color.default_menu_bgcolor));
        } else if (id == R.id.muti_window_item_container) {
            // Only the inner item view is restyled here; the container keeps its background.
            view.findViewById(R.id.muti_window_item).setBackgroundResource(
                    R.drawable.default_muti_window_item_bg);
        } else if (id == WebViewBrowserController.WEBVIEW_ID) {
            ((WebView) view).setBackgroundColor(view.getResources().getColor(
                    R.color.default_webview_bg_color));
        }
    }
}
