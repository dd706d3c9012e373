/*
 * Shows the subcategory list in a full-size vertical RecyclerView that is built in code and added
 * to the inflated category layout. The list comes from the shared AppConfig.subcategories, so that
 * list must be filled before this fragment creates its view.
 */
package com.telveto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.R;
import com.telveto.adapter.AdapterCategory;
import com.telveto.utils.AppConfig;
import com.telveto.utils.ViewUtils;

public class CategoriesFragment extends Fragment {

    private Context context;
    private RelativeLayout rootLayout;

    private void addCategoryList() {

        // Built with the context field, so this runs only after onCreateView has checked that
        // getContext() returned non-null.
        RecyclerView recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An 8dp right margin leaves a strip free along the right edge of the layout.
        layoutParams.setMargins(0, 0, ViewUtils.dpToPxInt(8), 0);

        recyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        AdapterCategory adapterSubcategory = new AdapterCategory(context, AppConfig.subcategories);
        recyclerView.setAdapter(adapterSubcategory);

        rootLayout.addView(recyclerView);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_category, container, false);
        context = getContext();
        if (context != null) {
            // Without a context, the empty inflated layout is returned and no list is added.
            addCategoryList();
        }
        return rootLayout;
    }


}
