/*
 * Base fragment that fixes the order of view setup and teardown for its subclasses. onCreateView
 * inflates the layout id the subclass supplies, onViewCreated then calls the initViews hook, and
 * onDestroyView calls clearViews so the subclass can drop the views it holds.
 */
package com.d39.facetic.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment extends Fragment {

    // Clears the cached views once the fragment's view goes away.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViews();
    }

    // Inflates the layout given by getLayoutResId().
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // With a null root, the layout_ attributes on the layout's root element are not turned
        // into layout params. The fragment manager attaches the returned view itself.
        return inflater.inflate(this.getLayoutResId(), null, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);
    }

    // Sets up the views once the view has been created.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view has been set, so initViews can find child views through getView().
        this.initViews();
    }

    /**
     * Optional hook that does nothing by default.
     */
    public void initViews() {
    }

    /**
     * Must release any references to the destroyed view tree, so that later lookups search the new
     * view.
     */
    public abstract void clearViews();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Layout inflated by onCreateView.
     */
    protected abstract int getLayoutResId();
}
