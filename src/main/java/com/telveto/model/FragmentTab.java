package com.telveto.model;

import androidx.fragment.app.Fragment;

/**
 * Immutable tab description. All six values are fixed in the constructor and there are no setters,
 * so changing a flag means building a new FragmentTab.
 */
public class FragmentTab {

    /**
     * Holds the Fragment instance itself, not a way to create one.
     */
    private Fragment fragment;

    private String title;

    private boolean selected;

    private boolean cached;

    private boolean visible;

    private boolean enabled;

    public FragmentTab
            (
                    Fragment fragment,
                    String title,
                    boolean selected,
                    boolean cached,
                    boolean visible,
                    boolean enabled) {
        this.fragment = fragment;
        this.title = title;
        this.selected = selected;
        this.cached = cached;
        this.visible = visible;
        this.enabled = enabled;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowBack() {
        return selected;
    }

    public boolean isShowFilter() {
        return enabled;
    }

    public boolean isShowSearch() {
        return cached;
    }

    public boolean isShowShare() {
        return visible;
    }
}
