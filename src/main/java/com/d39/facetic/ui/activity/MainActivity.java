/*
 * The launch screen. onCreate sets the layout, hides the up button, adds the list fragment, starts
 * the ads SDK with one interstitial loading, and loads the banner. Each tap on the floating button
 * increments a shared counter. The third tap also tries to show the interstitial, and every tap
 * opens the new-item screen. An interstitial is replaced with a freshly loading one after it
 * closes, or when a show is attempted before it has loaded. The two menu items open store pages,
 * trying the store app first and a web address second.
 */
package com.d39.facetic.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.d39.facetic.R;
import com.d39.facetic.ViewIds;
import com.d39.facetic.fragment.tik.TikListFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

public final class MainActivity extends AppCompatActivity {
	/**
	 * Lazily created map from view id to View; see findCachedView.
	 */
	private HashMap viewCache;

	private InterstitialAd interstitialAd;

	/**
	 * The check in the click listener uses equality, so taps after the third never trigger the
	 * interstitial unless setClickCount lowers the counter again.
	 */
	private int clickCount;

	public final void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public final int getClickCount() {
		return this.clickCount;
	}

	@Override
	public void onBackPressed() {
		// Finishing directly means back never pops the fragment entry that showFragment puts on
		// the back stack; it closes the whole screen.
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(false);
		}

		this.showFragment(TikListFragment.Companion.newInstance());
		// MobileAds is initialized here, before the banner request on the next line.
		this.initAds();
		this.loadBannerAd();
		((FloatingActionButton) this.findCachedView(ViewIds.fabNewTik)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				clickCount++;
				// the interstitial is only offered on the third tap
				if (clickCount == 3) {
					showInterstitialOnClick(MainActivity.this);
				}

				// Runs on every tap, including the third; show() does not block, so the new screen
				// starts right after the interstitial is requested.
				MainActivity.launchNewTik(MainActivity.this);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.navigation, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// Returning true marks the item as handled; any other id goes to the superclass.
			case R.id.action_other_apps:
				this.openOtherAppsPage();
				return true;
			case R.id.action_rate_us:
				this.openRateUsPage();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private final void showFragment(Fragment fragment) {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		// add rather than replace, so each call stacks another fragment in flContainer.
		transaction.add(R.id.flContainer, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * This and the other two static helpers forward to private instance methods and take the
	 * activity as an argument.
	 */
	public static final void showInterstitialOnClick(MainActivity mainActivity) {
		mainActivity.showInterstitialOrReload();
	}

	public static final void launchNewTik(MainActivity mainActivity){
		mainActivity.openNewTikActivity();
	}

	private void openNewTikActivity(){
		Intent tikIntent=new Intent(this,NewTikActivity.class);
		startActivity(tikIntent);
	}

	private void openOtherAppsPage(){
		try{
			// The market: scheme opens the store app; if no activity can handle it,
			// ActivityNotFoundException is thrown and the web address is used instead.
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://dev?id=DEVELOPER_ID")));
		}catch (android.content.ActivityNotFoundException e){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
		}
	}

	private void openRateUsPage(){
		try{
			// Same fallback as above, keyed by this app's own package name.
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName())));
		}catch (android.content.ActivityNotFoundException e){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
		}
	}

	public static final void reloadInterstitialAfterClose(MainActivity mainActivity) {
		mainActivity.requestNewInterstitial();
	}

	private final void initAds() {
		MobileAds.initialize(this);
		this.interstitialAd = this.createInterstitial();
		this.loadAdRequest();
	}

	private final void loadAdRequest() {
		AdRequest adRequest = (new AdRequest.Builder()).build();
		this.interstitialAd.loadAd(adRequest);
	}

	private final InterstitialAd createInterstitial() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		Resources resources = this.getResources();
		// The ad unit id comes from a string resource and must be set before loadAd is called.
		interstitialAd.setAdUnitId(resources != null ? resources.getString(R.string.ftik_inter) : null);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				// prepare a fresh interstitial for the next time
				MainActivity.reloadInterstitialAfterClose(MainActivity.this);
			}
		});
		return interstitialAd;
	}

	private final void loadBannerAd() {
		AdRequest adRequest = (new AdRequest.Builder()).build();
		((AdView) this.findCachedView(ViewIds.banner4)).loadAd(adRequest);
	}

	/**
	 * Shows the interstitial only when it exists and isLoaded() is true; in every other case it discards
	 * it and requests a fresh one.
	 */
	private final void showInterstitialOrReload() {
		if (this.interstitialAd != null) {
			if (this.interstitialAd.isLoaded()) {
				this.interstitialAd.show();
				Log.d("intersital", "newtik");
				return;
			}
		}

		this.requestNewInterstitial();
	}

	private final void requestNewInterstitial() {
		// Drops the current instance for a new one; loading is asynchronous, so isLoaded() stays
		// false until the request finishes.
		this.interstitialAd = this.createInterstitial();
		this.loadAdRequest();
	}

	/**
	 * The first lookup of an id calls findViewById and stores the result; later lookups return the
	 * stored view. A null result is stored too, but get then returns null again, so the lookup is
	 * repeated.
	 */
	public View findCachedView(int viewId) {
		if(this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View)this.viewCache.get(Integer.valueOf(viewId));
		if(view == null) {
			view = this.findViewById(viewId);
			this.viewCache.put(Integer.valueOf(viewId), view);
		}

		return view;
	}
}
