/*
 * Fragment that shows stored Tik records in a two-column grid, or a prompt text when there are
 * none. initViews sets up the grid and makes the prompt open the new-item screen.
 * onActivityCreated gets the database, builds TiksViewModel around its DAO, hides both views and
 * observes the item list. Each emission then either builds a fresh adapter and shows the grid, or
 * shows the prompt. A tap opens the item's show screen, and a long press opens a dialog that edits
 * or deletes the item. All view access goes through getCachedView, whose map is cleared when the
 * view is destroyed.
 */
package com.d39.facetic.fragment.tik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.d39.facetic.R;
import com.d39.facetic.ViewIds;
import com.d39.facetic.adapter.TikListAdapter;
import com.d39.facetic.fragment.base.BaseFragment;
import com.d39.facetic.persistence.FakeTikDb;
import com.d39.facetic.persistence.dao.TikDao;
import com.d39.facetic.persistence.tik.Tik;
import com.d39.facetic.ui.activity.NewTikActivity;
import com.d39.facetic.ui.activity.TikShowActivity;
import com.d39.facetic.viewmodel.TiksViewModel;
import com.d39.facetic.viewmodel.TiksViewModelFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.List;

public final class TikListFragment extends BaseFragment {
  /**
   * Maps view ids to views found under getView(); it is created on first lookup and emptied by
   * clearViews().
   */
  private HashMap viewCache;
  /**
   * Set in onActivityCreated; the delete path looks the database up again instead of using this
   * field.
   */
  private FakeTikDb db;
  private TiksViewModel viewModel;
  public static final TikListFragment.Companion Companion = new TikListFragment.Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);

  /**
   * An exception thrown while getting the database or deleting is caught and shown as a short
   * general-error toast. A null database or DAO skips the delete without any message.
   */
  private final void deleteTikFromDb(final Tik tik) {
    try {
      FakeTikDb.Companion dbCompanion = FakeTikDb.Companion;
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
        // throwNpe throws a NullPointerException; the throw null after it is never reached and
        // only satisfies the compiler.
        Intrinsics.throwNpe();
        throw null;
      }
      Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
      FakeTikDb db = dbCompanion.getDatabase(activity);
      TikDao tikDao = db != null ? db.getTikDao() : null;
      if (tikDao != null) {
        tikDao.delete(tik);
      }
    } catch (Exception e) {
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      Toast.makeText(activity, getResources().getString(R.string.generalError), Toast.LENGTH_SHORT).show();
    }

  }

  private final void openEditTikScreen(Tik tik) {
    Intent intent = new Intent(this.getActivity(), NewTikActivity.class);
    Bundle bundle = new Bundle();
    // The edit screen reads the item under this key; putSerializable requires Tik to be
    // Serializable.
    bundle.putSerializable("select_tik", tik);
    intent.putExtras(bundle);
    this.startActivity(intent);
  }

  private final void showTikOptionsDialog(final Tik tik) {
    View customLayout = this.getLayoutInflater().inflate(R.layout.options_for_tik_item, null);
    Intrinsics.checkExpressionValueIsNotNull(customLayout, "layoutInflater.inflate(R…tions_for_tik_item, null)");
    View foundView = customLayout.findViewById(R.id.txtEdit);
    Intrinsics.checkExpressionValueIsNotNull(foundView, "customLayout.findViewById(R.id.txtEdit)");
    TextView editText = (TextView)foundView;
    foundView = customLayout.findViewById(R.id.txtDelete);
    Intrinsics.checkExpressionValueIsNotNull(foundView, "customLayout.findViewById(R.id.txtDelete)");
    TextView deleteText = (TextView)foundView;
    Context context = this.getContext();
    // When the fragment has no context, no dialog is shown and the long press has no effect.
    if (context != null) {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
      builder.setView(customLayout);
      // The dialog can be cancelled with back, which closes it without editing or deleting.
      builder.setCancelable(true);
      androidx.appcompat.app.AlertDialog dialog = builder.create();
      Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
      dialog.show();
      // Each option first dismisses the dialog and then acts; the listeners keep only the dialog,
      // the fragment and the item from their arguments.
      editText.setOnClickListener(new TikListFragment.EditOptionClickListener(dialog, this, customLayout, editText, tik, deleteText));
      deleteText.setOnClickListener(new TikListFragment.DeleteOptionClickListener(dialog, this, customLayout, editText, tik, deleteText));
    }

  }

  private final void startNewTikActivity() {
    this.startActivity(new Intent(this.getActivity(), NewTikActivity.class));
  }

  /**
   * Runs on every non-empty emission and targets the list view from getCachedView, so it needs the
   * fragment view to exist at that moment.
   */
  private final void showEditTikIntroOverlay() {
    co.mobiwise.materialintro.view.MaterialIntroView.Builder builder = new co.mobiwise.materialintro.view.MaterialIntroView.Builder(this.getActivity());
    builder.enableDotAnimation(false);
    builder.enableIcon(true);
    builder.setFocusGravity(co.mobiwise.materialintro.shape.FocusGravity.CENTER);
    builder.setFocusType(co.mobiwise.materialintro.shape.Focus.ALL);
    // The key passed to setUsageId() is a fixed string, so every call shares one intro state.
    builder.setDelayMillis(500);
    builder.enableFadeAnimation(true);
    builder.setInfoText(getResources().getString(R.string.introEditTik));
    builder.setShape(co.mobiwise.materialintro.shape.ShapeType.RECTANGLE);
    builder.setTextColor(getResources().getColor(R.color.theme_pink));
    builder.setTarget((RecyclerView) this.getCachedView(ViewIds.tikList));
    builder.setUsageId("pers_ftik_intro_edit_tik");
    builder.show();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // clearViews also runs in super.onDestroyView(), so the cache is cleared twice; clear is harmless on an
    // empty map.
    this.clearViews();
  }

  // Opens the database, sets up the view model and observes the stored tiks.
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FakeTikDb.Companion dbCompanion = FakeTikDb.Companion;
    FragmentActivity activity = this.requireActivity();
    Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
    // This runs in onActivityCreated(), so getCachedView depends on the view already existing; before that, it
    // returns null and the Intrinsics checks fail.
    this.db = dbCompanion.getDatabase(activity);
    // A null database shows the general-error toast and finishes the host activity instead of
    // showing the list.
    if (this.db != null) {
      FakeTikDb database = this.db;
      TikDao tikDao = database != null ? database.getTikDao() : null;
      // A database without a DAO throws here, before any view model is created.
      if (tikDao == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      TiksViewModelFactory factory = new TiksViewModelFactory(tikDao);
      // With this fragment as owner, the provider returns the same TiksViewModel on later calls
      // for it; the factory only runs when none exists yet.
      ViewModel model = new ViewModelProvider(this, factory).get(TiksViewModel.class);
      Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th…iksViewModel::class.java)");
      this.viewModel = (TiksViewModel)model;
      // Mutable holder, so the anonymous observer can assign the adapter, which a captured local
      // variable would not allow.
      final Ref.ObjectRef adapterRef = new Ref.ObjectRef();
      TextView firstTikText = (TextView) this.getCachedView(ViewIds.txtFirstTik);
      Intrinsics.checkExpressionValueIsNotNull(firstTikText, "txtFirstTik");
      // Both the prompt and the grid stay hidden until the first emission decides which one to
      // show.
      firstTikText.setVisibility(View.GONE);
      RecyclerView tikList = (RecyclerView) this.getCachedView(ViewIds.tikList);
      Intrinsics.checkExpressionValueIsNotNull(tikList, "tikList");
      tikList.setVisibility(View.GONE);
      TiksViewModel tiksViewModel = this.viewModel;
      if (tiksViewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
      }

      tiksViewModel.getTikList().observe(this, new Observer<List<? extends Tik>>() {
        public final void onChanged(List tiks) {
          // A non-empty list, for example of 3 items, shows 3 grid cells and hides the prompt. A
          // null or empty list shows the prompt and hides the grid.
          if (tiks != null && !tiks.isEmpty()) {
            TikListFragment.this.showEditTikIntroOverlay();
            // A new adapter wraps each emitted list rather than updating the previous one, so the
            // grid always shows the latest list object.
            adapterRef.element = new TikListAdapter(tiks, new TikListAdapter.OnTikClickListener() {
              public void onTikClick(Tik tik) {
                Intrinsics.checkParameterIsNotNull(tik, "tik");
                Intent intent = new Intent(TikListFragment.this.getActivity(), TikShowActivity.class);
                Bundle bundle = new Bundle();
                // The show screen reads the item under this key.
                bundle.putSerializable("show_tik", tik);
                intent.putExtras(bundle);
                TikListFragment.this.startActivity(intent);
              }
            }, new TikListAdapter.OnTikLongClickListener() {
              public void onTikLongClick(Tik tik) {
                Intrinsics.checkParameterIsNotNull(tik, "tik");
                TikListFragment.this.showTikOptionsDialog(tik);
              }
            });
            RecyclerView listView = (RecyclerView) TikListFragment.this.getCachedView(ViewIds.tikList);
            Intrinsics.checkExpressionValueIsNotNull(listView, "tikList");
            listView.setAdapter((TikListAdapter) adapterRef.element);
            TikListAdapter adapter = (TikListAdapter) adapterRef.element;
            if (adapter == null) {
              Intrinsics.throwNpe();
            }

            // Notifies the adapter that its data changed.
            adapter.notifyDataSetChanged();
            ((RecyclerView) TikListFragment.this.getCachedView(ViewIds.tikList)).invalidate();
            TextView emptyText = (TextView) TikListFragment.this.getCachedView(ViewIds.txtFirstTik);
            Intrinsics.checkExpressionValueIsNotNull(emptyText, "txtFirstTik");
            emptyText.setVisibility(View.GONE);
            RecyclerView shownList = (RecyclerView) TikListFragment.this.getCachedView(ViewIds.tikList);
            Intrinsics.checkExpressionValueIsNotNull(shownList, "tikList");
            shownList.setVisibility(View.VISIBLE);
          } else {
            // Empty state: only the prompt is visible, and tapping it opens the new-item screen
            // set up in initViews.
            TextView emptyText = (TextView) TikListFragment.this.getCachedView(ViewIds.txtFirstTik);
            Intrinsics.checkExpressionValueIsNotNull(emptyText, "txtFirstTik");
            emptyText.setVisibility(View.VISIBLE);
            RecyclerView hiddenList = (RecyclerView) TikListFragment.this.getCachedView(ViewIds.tikList);
            Intrinsics.checkExpressionValueIsNotNull(hiddenList, "tikList");
            hiddenList.setVisibility(View.GONE);
          }

        }
      });
    } else {
      Toast.makeText(this.getActivity(), getResources().getString(R.string.generalError), Toast.LENGTH_SHORT).show();
      Activity hostActivity = this.getActivity();
      if (hostActivity != null) {
        hostActivity.finish();
      }
    }

  }

  /**
   * Returns null while the fragment has no view, without caching anything. Otherwise it looks up
   * the id once and stores the result. A null found by findViewById is stored too, but because it
   * reads back as null it triggers a fresh search on the next call.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cachedView = (View)this.viewCache.get(id);
    if (cachedView == null) {
      View rootView = this.getView();
      if (rootView == null) {
        return null;
      }

      cachedView = rootView.findViewById(id);
      this.viewCache.put(id, cachedView);
    }

    return cachedView;
  }

  /**
   * Dropping the entries keeps the cache from handing out views of a destroyed layout; the next
   * lookup searches the new view tree.
   */
  @Override
  public void clearViews() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_tiks;
  }

  @Override
  public void initViews() {
    super.initViews();
    // Two columns; each cell is a row inflated by the adapter.
    RecyclerView tikList = (RecyclerView)this.getCachedView(ViewIds.tikList);
    Intrinsics.checkExpressionValueIsNotNull(tikList, "tikList");
    tikList.setLayoutManager(new GridLayoutManager(this.getActivity(), 2));
    ((TextView)this.getCachedView(ViewIds.txtFirstTik)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View it) {
        TikListFragment.this.startNewTikActivity();
      }
    });
  }

  /**
   * Edit option: dismisses the dialog, then opens the edit screen with the item.
   */
  static final class EditOptionClickListener implements View.OnClickListener {
      EditOptionClickListener(androidx.appcompat.app.AlertDialog dialog, TikListFragment fragment, View customLayout, TextView editText, Tik tik, TextView deleteText) {
          this.dialog = dialog;
          this.fragment = fragment;
          this.tik = tik;
      }

      final androidx.appcompat.app.AlertDialog dialog;
      final TikListFragment fragment;
      final Tik tik;

      @Override
      public final void onClick(View it) {
        this.dialog.dismiss();
        this.fragment.openEditTikScreen(this.tik);
      }
  }

  static final class DeleteOptionClickListener implements View.OnClickListener {
      DeleteOptionClickListener(androidx.appcompat.app.AlertDialog dialog, TikListFragment fragment, View customLayout, TextView editText, Tik tik, TextView deleteText) {
          this.dialog = dialog;
          this.fragment = fragment;
          this.tik = tik;
      }

      final androidx.appcompat.app.AlertDialog dialog;
      final TikListFragment fragment;
      final Tik tik;

      /**
       * Deletes at once after dismissing, with no further confirmation.
       */
      @Override
      public final void onClick(View it) {
        this.dialog.dismiss();
        this.fragment.deleteTikFromDb(this.tik);
      }
  }

  /**
   * newInstance returns a new fragment with no arguments.
   */
  public static final class Companion {
    public final Fragment newInstance() {
      return new TikListFragment();
    }

    private Companion() {
    }

    /**
     * Public entry used by the static Companion field, which passes null for the marker; it
     * delegates to the private constructor.
     */
    public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
