/*
 * Walks a view tree depth first, parent before children, and hands each view to a processor until
 * one returns true, which stops the whole walk.
 */
package com.renmevia.appbase;

import android.view.View;
import android.view.ViewGroup;

public class LayoutTraverser {

    public interface Processor {
        boolean process(View view);
    }

    private Processor mProcessor = null;

    private LayoutTraverser(Processor processor) {
        mProcessor = processor;
    }

    public static LayoutTraverser build(Processor processor) {
        return new LayoutTraverser(processor);
    }

    public void traverse(View root) {
        visit(root);
    }

    /**
     * Returns true as soon as the processor accepts a view, so every level of the recursion stops
     * at once; a view that is not a group ends its branch.
     */
    private boolean visit(View view) {
        if (mProcessor.process(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (visit(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
