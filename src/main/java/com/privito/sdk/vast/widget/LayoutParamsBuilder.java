/*
 * Collects a width, a height and parent-relative rules, then builds fresh RelativeLayout params
 * from them; both sizes default to WRAP_CONTENT.
 */
package com.privito.sdk.vast.widget;

import android.support.annotation.NonNull;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the RelativeLayout params of the player's parts.
 */
class LayoutParamsBuilder {

    private int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private final List<Integer> rules = new ArrayList<>();

    @NonNull
    LayoutParamsBuilder width(int width) {
        this.width = width;
        return this;
    }

    @NonNull
    LayoutParamsBuilder height(int height) {
        this.height = height;
        return this;
    }

    @NonNull
    LayoutParamsBuilder addRule(int verb) {
        // Rules accumulate across builds, so every later build from this builder gets the same
        // rules plus any new ones.
        rules.add(verb);
        return this;
    }

    @NonNull
    RelativeLayout.LayoutParams build() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        for (int verb : rules) {
            // The one-argument addRule sets each verb with no anchor view, as rules relative to
            // the parent need.
            params.addRule(verb);
        }
        return params;
    }
}
