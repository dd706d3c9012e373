/*
 * Immutable pairing of a Fragment with a title and four flags named for back, search, share and
 * filter controls. The class has no behavior; callers only read the values back through the
 * getters. The Fragment reference is kept as given, so a FragmentTab keeps that Fragment reachable
 * for as long as the tab object itself is referenced.
 */
package com.telveto.model;

import androidx.fragment.app.Fragment;

public class FragmentTab {

    private Fragment fragment;

    private String title;

    private boolean showBack;

    private boolean showSearch;

    private boolean showShare;

    private boolean showFilter;

    public FragmentTab
            (
                    Fragment fragment,
                    String title,
                    boolean showBack,
                    boolean showSearch,
                    boolean showShare,
                    boolean showFilter) {
        this.fragment = fragment;
        this.title = title;
        this.showBack = showBack;
        this.showSearch = showSearch;
        this.showShare = showShare;
        this.showFilter = showFilter;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowFilter() {
        return showFilter;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public boolean isShowShare() {
        return showShare;
    }
}
