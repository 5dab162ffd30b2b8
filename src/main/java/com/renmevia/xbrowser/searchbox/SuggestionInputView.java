package com.renmevia.xbrowser.searchbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search box of the main screen (R.id.search_box): an AutoCompleteTextView whose drop-down
 * shows the suggestions.
 */
public class SuggestionInputView extends AutoCompleteTextView {

    public SuggestionInputView(Context context) {
        super(context);
    }

    public SuggestionInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
