package com.d39.facetic.fragment.tik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.c_2;
import androidx.lifecycle.e0;
import androidx.lifecycle.k0;
import androidx.lifecycle.n0;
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

import e.x.d.g;
import e.x.d.l;

import java.util.HashMap;
import java.util.List;

public final class TikListFragment extends BaseFragment {
  private HashMap viewCache;
  private FakeTikDb db;
  private TiksViewModel viewModel;
  public static final TikListFragment.Companion Companion = new TikListFragment.Companion((e.x.d.e_2) null);

  private final void deleteTikFromDb(final Tik tik) {
    try {
      FakeTikDb.Companion dbCompanion = FakeTikDb.Companion;
      c_2 activity = this.f();
      // A missing activity throws instead of deleting.
      if (activity == null) {
        g.a();
        throw null;
      }
      g.a(activity, "activity!!");
      FakeTikDb db = dbCompanion.getDatabase(activity);
      TikDao tikDao = db != null ? db.getTikDao() : null;
      // With no dao the delete is skipped without any message.
      if (tikDao != null) {
        tikDao.delete(tik);
      }
    } catch (Exception e) {
      c_2 activity = this.f();
      if (activity == null) {
        g.a();
        throw null;
      }
      // Any failure during the delete shows a general error toast.
      Toast.makeText(activity, (CharSequence)A().getString(R.string.generalError), 0).show();
    }

  }

  private final void openEditTikScreen(Tik tik) {
    Intent intent = new Intent(this.f(), NewTikActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("select_tik", tik);
    intent.putExtras(bundle);
    this.a(intent);
  }

  private final void showTikOptionsDialog(final Tik tik) {
    // The dialog layout is inflated with no parent, and the two options are looked up in it before
    // the dialog is built.
    View customLayout = this.u().inflate(R.layout.options_for_tik_item, (ViewGroup)null);
    g.a(customLayout, "layoutInflater.inflate(R…tions_for_tik_item, null)");
    View foundView = customLayout.findViewById(R.id.txtEdit);
    g.a(foundView, "customLayout.findViewById(R.id.txtEdit)");
    TextView editText = (TextView)foundView;
    foundView = customLayout.findViewById(R.id.txtDelete);
    g.a(foundView, "customLayout.findViewById(R.id.txtDelete)");
    TextView deleteText = (TextView)foundView;
    Context context = this.m();
    // Without a context no dialog is shown and the long press does nothing.
    if (context != null) {
      androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(context);
      builder.b(customLayout);
      builder.a(true);
      androidx.appcompat.app.c_2 dialog = builder.a();
      g.a(dialog, "builder.create()");
      dialog.show();
      // Each option closes the dialog before it acts.
      editText.setOnClickListener(new TikListFragment.EditOptionClickListener(dialog, this, customLayout, editText, tik, deleteText));
      deleteText.setOnClickListener(new TikListFragment.DeleteOptionClickListener(dialog, this, customLayout, editText, tik, deleteText));
    }

  }

  private final void startNewTikActivity() {
    this.a(new Intent(this.f(), NewTikActivity.class));
  }

  private final void showEditTikIntroOverlay() {
    b.a.a.i.a_2.f_2 builder = new b.a.a.i.a_2.f_2(this.f());
    builder.a(false);
    builder.c(true);
    builder.a(b.a.a.f.c_2.CENTER);
    builder.a(b.a.a.f.b_2.ALL);
    // The key passed to b() is a fixed string, so every call shares one intro state.
    builder.a(500);
    builder.b(true);
    builder.a(A().getString(R.string.introEditTik));
    builder.a(b.a.a.f.f_2.RECTANGLE);
    builder.b(A().getColor(R.color.theme_pink));
    builder.a((RecyclerView) this.getCachedView(ViewIds.tikList));
    builder.b("pers_ftik_intro_edit_tik");
    builder.b();
  }

  @Override
  public void S() {
    super.S();
    // clearViews also runs in super.S(), so the cache is cleared twice; clear is harmless on an
    // empty map.
    this.clearViews();
  }

  // Opens the database, sets up the view model and observes the stored tiks.
  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    FakeTikDb.Companion dbCompanion = FakeTikDb.Companion;
    c_2 activity = this.i0();
    g.a(activity, "requireActivity()");
    // This runs in b(), so getCachedView depends on the view already existing; before that, it
    // returns null and the g.a checks fail.
    this.db = dbCompanion.getDatabase(activity);
    if (this.db != null) {
      FakeTikDb database = this.db;
      TikDao tikDao = database != null ? database.getTikDao() : null;
      if (tikDao == null) {
        g.a();
        throw null;
      }
      TiksViewModelFactory factory = new TiksViewModelFactory(tikDao);
      k0 model = n0.a(this, factory).a(TiksViewModel.class);
      g.a(model, "ViewModelProviders.of(th…iksViewModel::class.java)");
      this.viewModel = (TiksViewModel)model;
      // A fresh adapter is built on every emission, so the holder is a field that the observer
      // callback can update.
      final l adapterRef = new l();
      TextView firstTikText = (TextView) this.getCachedView(ViewIds.txtFirstTik);
      g.a(firstTikText, "txtFirstTik");
      firstTikText.setVisibility(View.GONE);
      RecyclerView tikList = (RecyclerView) this.getCachedView(ViewIds.tikList);
      g.a(tikList, "tikList");
      // Both views stay hidden until the first list arrives.
      tikList.setVisibility(View.GONE);
      TiksViewModel tiksViewModel = this.viewModel;
      if (tiksViewModel == null) {
        g.c("viewModel");
        throw null;
      }

      tiksViewModel.getTikList().a(this, (e0) (new e0<List<? extends Tik>>() {
        public final void a(List tiks) {
          // A null or empty list shows the first-tik prompt instead of the grid.
          if (tiks != null && !tiks.isEmpty()) {
            // The intro overlay is requested each time a non-empty list arrives.
            TikListFragment.this.showEditTikIntroOverlay();
            adapterRef.f = new TikListAdapter(tiks, (TikListAdapter.OnTikClickListener)(new TikListAdapter.OnTikClickListener() {
              public void onTikClick(Tik tik) {
                g.b(tik, "tik");
                Intent intent = new Intent(TikListFragment.this.f(), TikShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("show_tik", tik);
                intent.putExtras(bundle);
                TikListFragment.this.a(intent);
              }
            }), (TikListAdapter.OnTikLongClickListener)(new TikListAdapter.OnTikLongClickListener() {
              public void onTikLongClick(Tik tik) {
                g.b(tik, "tik");
                TikListFragment.this.showTikOptionsDialog(tik);
              }
            }));
            RecyclerView listView = (RecyclerView) TikListFragment.this.getCachedView(ViewIds.tikList);
            g.a(listView, "tikList");
            listView.setAdapter((TikListAdapter) adapterRef.f);
            TikListAdapter adapter = (TikListAdapter) adapterRef.f;
            if (adapter == null) {
              g.a();
            }

            // Notifies the adapter that its data changed.
            adapter.c();
            ((RecyclerView) TikListFragment.this.getCachedView(ViewIds.tikList)).invalidate();
            TextView emptyText = (TextView) TikListFragment.this.getCachedView(ViewIds.txtFirstTik);
            g.a(emptyText, "txtFirstTik");
            emptyText.setVisibility(View.GONE);
            RecyclerView shownList = (RecyclerView) TikListFragment.this.getCachedView(ViewIds.tikList);
            g.a(shownList, "tikList");
            shownList.setVisibility(View.VISIBLE);
          } else {
            TextView emptyText = (TextView) TikListFragment.this.getCachedView(ViewIds.txtFirstTik);
            g.a(emptyText, "txtFirstTik");
            emptyText.setVisibility(View.VISIBLE);
            RecyclerView hiddenList = (RecyclerView) TikListFragment.this.getCachedView(ViewIds.tikList);
            g.a(hiddenList, "tikList");
            hiddenList.setVisibility(View.GONE);
          }

        }
      }));
    } else {
      // Without a database the screen cannot work, so the host activity is closed after the error
      // toast.
      Toast.makeText(this.f(), (CharSequence)A().getString(R.string.generalError), 0).show();
      Activity hostActivity = this.f();
      if (hostActivity != null) {
        hostActivity.finish();
      }
    }

  }

  /**
   * Views are cached by id and fall back to findViewById; it returns null, and caches nothing,
   * while there is no root view.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    android.view.View cachedView = (View)this.viewCache.get(id);
    if (cachedView == null) {
      android.view.View rootView = this.H();
      if (rootView == null) {
        return null;
      }

      cachedView = rootView.findViewById(id);
      // A missing id caches null, which is looked up again next time.
      this.viewCache.put(id, cachedView);
    }

    return (View)cachedView;
  }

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
    RecyclerView tikList = (RecyclerView)this.getCachedView(ViewIds.tikList);
    g.a(tikList, "tikList");
    // Tiks are laid out in two columns.
    tikList.setLayoutManager((RecyclerView.o)(new GridLayoutManager(this.f(), 2)));
    ((TextView)this.getCachedView(ViewIds.txtFirstTik)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View it) {
        TikListFragment.this.startNewTikActivity();
      }
    });
  }

  static final class EditOptionClickListener implements View.OnClickListener {
      /**
       * Only the dialog, the fragment and the tik are kept; the other arguments are not used.
       */
      EditOptionClickListener(androidx.appcompat.app.c_2 dialog, TikListFragment fragment, View customLayout, TextView editText, Tik tik, TextView deleteText) {
          this.dialog = dialog;
          this.fragment = fragment;
          this.tik = tik;
      }

      final androidx.appcompat.app.c_2 dialog;
      final TikListFragment fragment;
      final Tik tik;

      @Override
      public final void onClick(View it) {
        this.dialog.dismiss();
        this.fragment.openEditTikScreen(this.tik);
      }
  }

  static final class DeleteOptionClickListener implements View.OnClickListener {
      DeleteOptionClickListener(androidx.appcompat.app.c_2 dialog, TikListFragment fragment, View customLayout, TextView editText, Tik tik, TextView deleteText) {
          this.dialog = dialog;
          this.fragment = fragment;
          this.tik = tik;
      }

      final androidx.appcompat.app.c_2 dialog;
      final TikListFragment fragment;
      final Tik tik;

      @Override
      public final void onClick(View it) {
        this.dialog.dismiss();
        this.fragment.deleteTikFromDb(this.tik);
      }
  }

  public static final class Companion {
    public final Fragment newInstance() {
      return (Fragment)(new TikListFragment());
    }

    private Companion() {
    }

    public Companion(e.x.d.e_2 defaultConstructorMarker) {
      this();
    }
  }
}
