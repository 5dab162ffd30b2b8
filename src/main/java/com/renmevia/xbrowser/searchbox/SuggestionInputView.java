/*
 * An auto-complete address box fed by its own SuggestionsAdapter, which calls back into it as the
 * adapter's listener. Filtering is allowed on an empty box. With text, it is allowed only while
 * the URL auto-complete setting is not disabled. Focusing an empty box filters at once, so
 * suggestions show before any typing. The dropdown opens when the adapter reports results.
 */
package com.renmevia.xbrowser.searchbox;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.renmevia.xbrowser.BrowserSettings;
import com.renmevia.xbrowser.PreferenceKeys;

public class SuggestionInputView extends AutoCompleteTextView implements SuggestionsAdapter.SuggestionListener {

    public SuggestionInputView(Context context) {
        super(context);
        setAdapter(new SuggestionsAdapter(context, this));
    }

    public SuggestionInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new SuggestionsAdapter(context, this));
    }

    @Override
    public boolean enoughToFilter() {
        // With URL auto-complete turned off in the settings, only the empty box shows suggestions.
        return getText().length() == 0
                || !BrowserSettings.getInstance().getPreferenceValue(PreferenceKeys.PREF_DISABLE_URL_AUTO_COMPLETE, false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getText().length() == 0) {
            performFiltering(getText(), 0);
        }
    }

    public void onSelect(String data) {
        setText(data);
        // Choosing a suggestion fills the box and then acts as if Go was pressed, so the choice is
        // submitted at once.
        onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    public void onSuggestDataReady(SuggestionsAdapter.SuggestionResults results) {
        // The dropdown follows the same rule as filtering and stays closed once focus has left the
        // box.
        if (hasFocus() && enoughToFilter()) {
            showDropDown();
        }
    }

    public void onFoundMatchData(String matchData) {
    }
}
