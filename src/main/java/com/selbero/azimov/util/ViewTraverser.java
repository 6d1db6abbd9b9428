/*
 * Calls the visitor on a view, then recurses into each child of a ViewGroup in child order, so a
 * parent is always visited before its descendants and siblings follow index order.
 */
package com.selbero.azimov.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view and all its descendants, depth first, the view itself first.
 */
public class ViewTraverser {

    public interface ViewVisitor {
        void visit(View view);
    }

    public void traverse(View view, ViewVisitor visitor) {
        visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverse(group.getChildAt(i), visitor);
            }
        }
    }
}
