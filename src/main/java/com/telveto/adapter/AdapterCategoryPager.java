/*
 * Builds one SubcategoriesFragment per category from its subcategories for a pager and adds a
 * matching tab with the category title to the given TabLayout, both in reverse order of the
 * category list. All pages are created up front and held in a list, so getItem returns the same
 * instance each time.
 */
package com.telveto.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telveto.api.models.CategoryModel;
import com.telveto.fragment.SubcategoriesFragment;
import com.telveto.utils.AppLogger;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategoryPager extends FragmentPagerAdapter {

    private List<SubcategoriesFragment> fragments;
    private List<String> titles;
    private TabLayout tabLayout;
    private List<CategoryModel> categories;

    public AdapterCategoryPager(FragmentManager fm, TabLayout tabLayout, List<CategoryModel> categories) {
        super(fm);
        this.categories = categories;
        this.tabLayout = tabLayout;
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // Walks from the last category to the first: with categories [A, B, C], page 0 and the
        // first tab show C, and page 2 shows A.
        for (int i = categories.size() - 1; i >= 0; i--) {
            CategoryModel model = categories.get(i);
            SubcategoriesFragment fragment = SubcategoriesFragment.newInstance(model.getSubCategories());
            fragments.add(fragment);
            titles.add(model.getTitle());

            // The tab and the fragment are added in the same iteration, which keeps tab index i
            // and page i pointing at the same category.
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(model.getTitle());
            tabLayout.addTab(tab);
            AppLogger.log(AppLogger.LogLevel.info, "title init => " + model.getTitle());
        }

        AppLogger.log(AppLogger.LogLevel.info, "category adapter init");
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
