/*
 * Hosts the main screen: a navigation drawer that swaps content fragments into one container, a
 * toolbar menu whose items each fragment can show or hide, a search box that filters the current
 * fragment, and a banner ad that is removed once the remove-ads purchase succeeds. onCreate wires
 * the drawer, the ad and the drawer entries. onStart fills the container only when it is empty.
 * Every screen change goes through switchFragment, and getCurrentFragment reads back whatever the
 * container holds. The menu item fields are only set in onCreateOptionsMenu, so fragments calling
 * updateMenuItems earlier are tolerated.
 */
package com.evdavo.android.core.app.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrator.android.ad.BannerAdManager;
import com.evdavo.android.core.AdUnitType;
import com.evdavo.android.core.R;
import com.evdavo.android.core.TSLAdManagerService;
import com.evdavo.android.core.app.BroadcastUtil;
import com.evdavo.android.core.app.Preferences;
import com.evdavo.android.core.app.PreferredLayout;
import com.evdavo.android.core.app.fragment.np.BaseNPFragment;
import com.evdavo.android.core.app.fragment.np.BaseNPFragmentListener;
import com.evdavo.android.core.app.fragment.np.FavoritesGridFragment;
import com.evdavo.android.core.app.fragment.np.Filterable;
import com.evdavo.android.core.app.fragment.np.MenuItemType;
import com.evdavo.android.core.app.fragment.np.NewsHeadlinesFragment;
import com.evdavo.android.core.app.fragment.np.NowPlayingGridFragment;
import com.evdavo.android.core.app.fragment.np.NowPlayingListFragment;
import com.evdavo.android.core.app.fragment.np.NowPlayingPodcastGridFragment;
import com.evdavo.android.core.model.product.ConsumablePurchase;
import com.evdavo.android.core.model.product.InAppProduct;
import com.evdavo.android.core.model.product.InAppProductType;
import com.evdavo.android.core.service.ManagedProductService;
import com.evdavo.android.core.util.CrashUtil;
import com.evdavo.android.core.util.LaunchPopupUtil;
import com.evdavo.android.core.util.Log;

import java.util.Set;

/**
 * Acts as the listener that its fragments call back to change the toolbar title and the visible
 * menu items.
 */
public class NowPlayingActivity extends BillingActivity implements BaseNPFragmentListener {

	private DrawerLayout drawerLayout;
	/**
	 * Always created in onCreate, even when ads are off, so onDestroy can release it without a
	 * check.
	 */
	private BannerAdManager<AdUnitType> bannerAdManager;

	private ActionBarDrawerToggle drawerToggle;

	private View navNowPlaying;
	private View navFavoritesView;
	private View navPodcastsView;
	private View navNewsView;

	/**
	 * Filled in by onCreateOptionsMenu and stay null until the menu exists, which is why
	 * updateMenuItems checks each one.
	 */
	private MenuItem searchMenuItem;
	private MenuItem switchToGridMenuItem;
	private MenuItem switchToListMenuItem;

	/**
	 * Stores the grid or list choice used whenever the now-playing screen is shown.
	 */
	private Preferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_now_playing);

		preferences = new Preferences(getApplicationContext());

		drawerLayout = findViewById(R.id.drawer_layout);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

		// The toggle turns the toolbar navigation button into the drawer opener and must see
		// drawer events, hence the listener registration next.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		drawerLayout.addDrawerListener(drawerToggle);

		bannerAdManager = TSLAdManagerService.getInstance().createBannerAdManager(this);
		// Ads are only loaded while the ad-removal product has not been bought; otherwise the
		// manager stays idle.
		if (!ManagedProductService.getInstance().isDisableAds()) {
			bannerAdManager.enable();
			bannerAdManager.loadAd(AdUnitType.DEFAULT, this, R.id.adSpaceLayout, false);
		}

		navNowPlaying = findViewById(R.id.navNowPlaying);
		navFavoritesView = findViewById(R.id.navFavorites);
		navPodcastsView = findViewById(R.id.navPodcasts);
		navNewsView = findViewById(R.id.navNews);

		// Podcasts and news are build-time options: when the boolean resource is false, the entry
		// is hidden instead of wired.
		if (getResources().getBoolean(R.bool.cfg_enable_podcasts)) {
			navPodcastsView.setOnClickListener(v -> {
				switchFragment(NowPlayingPodcastGridFragment.class, true);
				drawerLayout.closeDrawers();
			});
		} else {
			navPodcastsView.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.cfg_enable_news)) {
			navNewsView.setOnClickListener(v -> {
				switchFragment(NewsHeadlinesFragment.class, true);
				drawerLayout.closeDrawers();
			});
		} else {
			navNewsView.setVisibility(View.GONE);
		}

		navNowPlaying.setOnClickListener(v -> {
			// Now-playing is the root screen, so it is not pushed on the back stack, while
			// favorites, podcasts and news are, letting Back return to the screen they replaced.
			switchFragment(PreferredLayout.GRID.equals(preferences.getPreferredLayout()) ? NowPlayingGridFragment.class
					: NowPlayingListFragment.class, false);
			drawerLayout.closeDrawers();
		});

		navFavoritesView.setOnClickListener(v -> {
			switchFragment(FavoritesGridFragment.class, true);
			drawerLayout.closeDrawers();
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		bannerAdManager.destroyAllAdsAndDisable();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// After a configuration change the fragment manager restores the previous fragment, so a
		// default screen is only chosen when the container is still empty.
		if (getCurrentFragment() == null) {
			if (PreferredLayout.GRID == preferences.getPreferredLayout()) {
				switchFragment(NowPlayingGridFragment.class, false);
			} else {
				switchFragment(NowPlayingListFragment.class, false);
			}
		}

		if (LaunchPopupUtil.shouldShowRateDialog(preferences)) {
			LaunchPopupUtil.showRateDialog(this, preferences);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the drawer has restored its open or closed state so the toolbar indicator
		// matches it.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance so a tap on the navigation button opens the
		// drawer instead of reaching the cases below.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Handle the other action bar buttons
		if (item.getItemId() == R.id.removeAds) {
			attemptPurchase(InAppProductType.REMOVE_ADS);
			return true;
		} else if (item.getItemId() == R.id.switchToGrid) {
			// The choice is saved before switching, so the next launch and the drawer's
			// now-playing entry open the same layout.
			preferences.setPreferredLayout(PreferredLayout.GRID);
			switchFragment(NowPlayingGridFragment.class, false);
			return true;
		} else if (item.getItemId() == R.id.switchToList) {
			preferences.setPreferredLayout(PreferredLayout.LIST);
			switchFragment(NowPlayingListFragment.class, false);
			return true;
		} else if (item.getItemId() == R.id.exit) {

			// The exit action is broadcast rather than handled with finish(), so any receiver
			// listening for it can react.
			BroadcastUtil.sendBroadcast(BroadcastUtil.getExitIntentAction(getApplicationContext()), getApplicationContext());
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.np_menu, menu);

		// Remove Ads is offered only while ads are still enabled; purchaseMade rebuilds the menu
		// so the item disappears after buying.
		menu.findItem(R.id.removeAds).setVisible(!ManagedProductService.getInstance().isDisableAds());

		searchMenuItem = menu.findItem(R.id.search);
		switchToGridMenuItem = menu.findItem(R.id.switchToGrid);
		switchToListMenuItem = menu.findItem(R.id.switchToList);

		SearchView searchView = (SearchView) searchMenuItem.getActionView();

		// Closing the search box passes null to clear the filter on the current fragment;
		// returning false for non-filterable fragments leaves the default close handling.
		searchView.setOnCloseListener(() -> {
			BaseNPFragment currFragment = getCurrentFragment();
			if (currFragment instanceof Filterable) {
				((Filterable) currFragment).applyFilter(null);
				return true;
			}

			return false;
		});
		// Filtering happens on every keystroke, so submitting adds nothing and returns false to
		// keep the SearchView's default behaviour.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				BaseNPFragment currFragment = getCurrentFragment();
				if (currFragment instanceof Filterable) {
					((Filterable) currFragment).applyFilter(newText);
					return true;
				}

				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		});

		// When the menu is rebuilt, the current fragment's supported items are reapplied so
		// visibility is not reset to the menu resource's defaults.
		BaseNPFragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			updateMenuItems(currentFragment.getSupportedMenuItems());
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void purchaseMade(InAppProduct product, ConsumablePurchase purchaseResult) {
		super.purchaseMade(product, purchaseResult);

		// Only a purchase that came back successfully consumed changes the screen; a null or
		// failed result leaves ads in place.
		if (purchaseResult != null && purchaseResult.isSuccessfullyConsumed()) {
			switch (purchaseResult.getInAppProductType()) {
				case REMOVE_ADS:
					if (bannerAdManager != null) {
						bannerAdManager.destroyAllAdsAndDisable();
					}

					// Hiding the container frees the space the banner occupied.
					findViewById(R.id.adSpaceLayout).setVisibility(View.GONE);
					// the menu is built again, without Remove Ads
					invalidateOptionsMenu();

					break;
				default:
					break;
			}
		}
	}

	@Override
	public void updateTitle(int messageId) {
		getSupportActionBar().setTitle(messageId);
	}

	@Override
	public void updateMenuItems(final Set<MenuItemType> supportedMenuItems) {
		// Each item is shown exactly when the fragment lists its type; for example a set holding
		// only SEARCH shows search and hides both layout switches.
		if (searchMenuItem != null) {
			searchMenuItem.setVisible(supportedMenuItems.contains(MenuItemType.SEARCH));
		}

		Log.d("MENU", "" + supportedMenuItems.contains(MenuItemType.SWITCH_TO_GRID));
		if (switchToGridMenuItem != null) {
			switchToGridMenuItem.setVisible(supportedMenuItems.contains(MenuItemType.SWITCH_TO_GRID));
		}
		if (switchToListMenuItem != null) {
			switchToListMenuItem.setVisible(supportedMenuItems.contains(MenuItemType.SWITCH_TO_LIST));
		}
	}

	private void switchFragment(Class<? extends BaseNPFragment> fragmentClass, boolean addToBackStack) {
		// Fragments are not switched once the activity has been destroyed.
		if (!isDestroyed()) {
			FragmentManager fragmentManager = getSupportFragmentManager();

			// A fragment already registered under the class name is reused; otherwise a new one is
			// built through its no-argument constructor, and a failure there ends the activity
			// through CrashUtil.
			Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
			if (fragment == null) {
				try {
					fragment = fragmentClass.newInstance();
				} catch (InstantiationException | IllegalAccessException ex) {
					CrashUtil.crashActivityGracefully(ex, this);
					return;
				}
			}

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (addToBackStack) {
				// The back stack entry is named after the fragment class, so Back undoes this
				// replace.
				fragmentTransaction.addToBackStack(fragment.getClass().getName());
			}

			fragmentTransaction.replace(R.id.fragment_container, fragment);
			// Allowing state loss lets a drawer tap that lands after the state was saved still
			// switch screens instead of throwing; such a change may be missing when the activity
			// is restored.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private BaseNPFragment getCurrentFragment() {
		// Returns null while the container is empty, as on the first onStart; the cast assumes
		// only BaseNPFragment subclasses are ever placed there, which switchFragment's signature
		// ensures.
		return (BaseNPFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}
}
