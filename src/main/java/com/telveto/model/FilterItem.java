/*
 * Pairs a FilterAdapter.Filter value with a label; both fields are public and can be reassigned.
 */
package com.telveto.model;

import com.telveto.adapter.FilterAdapter;

public class FilterItem {

    public FilterAdapter.Filter filter;
    public String label;

    public FilterItem(FilterAdapter.Filter filter, String label) {
        this.filter = filter;
        this.label = label;
    }
}
