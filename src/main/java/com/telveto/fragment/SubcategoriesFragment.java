/*
 * Provides a fragment made through newInstance, which stores the given subcategory list under
 * "subcategories" with "isMovie" set to false in its arguments. Its view is an empty FrameLayout
 * that fills its parent.
 */
package com.telveto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.telveto.api.models.SubcategoryModel;

import java.util.ArrayList;

public class SubcategoriesFragment extends Fragment {
    public static SubcategoriesFragment newInstance(ArrayList<SubcategoryModel> subcategories) {
        SubcategoriesFragment fragment = new SubcategoriesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("subcategories", subcategories);
        // Every instance built by this factory gets isMovie as false.
        args.putBoolean("isMovie", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Takes its context from container, so container must not be null when this view is
        // created.
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return frameLayout;
    }
}
