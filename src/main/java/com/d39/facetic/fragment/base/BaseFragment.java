package com.d39.facetic.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import e.x.d.g;

public abstract class BaseFragment extends Fragment {

    // Clears the cached views once the fragment's view goes away.
    @Override
    public void S() {
        // The cached views are cleared after super so they cannot outlive the view they came from.
        super.S();
        this.clearViews();
    }

    // Inflates the layout given by getLayoutResId().
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        g.b(inflater, "inflater");
        // Inflating with a null parent means layout parameters from the root element are not
        // applied.
        View rootView = inflater.inflate(this.getLayoutResId(), (ViewGroup) null, false);
        return rootView;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        g.b(menu, "menu");
        g.b(inflater, "inflater");
        super.a(menu, inflater);
    }

    // Sets up the views once the view has been created.
    @Override
    public void a(View view, Bundle savedInstanceState) {
        g.b(view, "view");
        super.a(view, savedInstanceState);
        // initViews runs after the view exists, so subclasses can look up child views there.
        this.initViews();
    }

    public void initViews() {
    }

    /**
     * Subclasses must release any view references they keep here.
     */
    public abstract void clearViews();

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    protected abstract int getLayoutResId();
}
