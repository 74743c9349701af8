/*
 * Tests that screens show a banner in their ad space and that Remove Ads hides it only when the
 * store reports the product owned, with the choice kept for a later screen. Ownership comes from
 * IabHelper's test hook, and the After method clears both that hook and the disable-ads flag, so
 * each test starts unpaid.
 */
package com.evdavo.android.core.app.activity;

import static com.evdavo.android.core.TestSupport.clickRow;
import static com.evdavo.android.core.TestSupport.idleUntil;
import static com.evdavo.android.core.TestSupport.openProgram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.evdavo.android.core.R;
import com.evdavo.android.core.TestSupport;
import com.evdavo.android.core.model.product.InAppProductType;
import com.evdavo.android.core.service.ManagedProductService;
import com.evdavo.android.core.util.billing.IabHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The banners and the Remove Ads purchase. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

  /**
   * The store product whose ownership the tests switch on and off.
   */
  private static final String SKU = InAppProductType.REMOVE_ADS.getSku();

  @BeforeClass
  public static void server() {
    TestSupport.startServer();
  }

  @After
  public void paidForNothing() {
    IabHelper.setOwnedForTest(SKU, false);
    ManagedProductService.getInstance().setDisableAds(false);
  }

  /**
   * A banner counts when the ad space's first child is an AdView, the space turns visible and its
   * height equals a standard banner's in this activity's pixels.
   */
  private static void assertBanner(Activity activity) {
    ViewGroup adSpace = activity.findViewById(R.id.adSpaceLayout);
    assertTrue(adSpace.getChildAt(0) instanceof AdView);
    idleUntil("the banner", () -> adSpace.getVisibility() == View.VISIBLE);
    assertEquals(AdSize.BANNER.getHeightInPixels(activity), adSpace.getLayoutParams().height);
  }

  @Test
  public void nowPlayingProgramAndNewsScreensLoadABanner() {
    NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    assertBanner(nowPlaying);
    assertBanner(openProgram(nowPlaying, 0));

    nowPlaying.findViewById(R.id.navNews).performClick();
    idleUntil("the headlines", () -> nowPlaying.findViewById(R.id.newsList) != null
        && ((ListView) nowPlaying.findViewById(R.id.newsList)).getAdapter() != null);
    clickRow(nowPlaying.findViewById(R.id.newsList), 0);
    // Tapping the first headline starts the article screen, which must carry a banner too.
    assertBanner(TestSupport.startNext(nowPlaying));
  }

  @Test
  public void removeAdsLeavesTheBannerUnpaidAndRemovesItForGoodOncePaid() {
    NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    Toolbar toolbar = nowPlaying.findViewById(R.id.toolbar);
    idleUntil("the menu", () -> toolbar.getMenu().findItem(R.id.removeAds) != null);
    nowPlaying.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.removeAds));
    // Runs the looper so that any dialog would have shown; with nothing owned, none may appear.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull("no purchase to complete", ShadowDialog.getLatestDialog());
    assertBanner(nowPlaying);
    assertTrue(toolbar.getMenu().findItem(R.id.removeAds).isVisible());

    // With the product owned, the same menu action removes the banner and hides the item.
    IabHelper.setOwnedForTest(SKU, true);
    nowPlaying.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.removeAds));
    ViewGroup adSpace = nowPlaying.findViewById(R.id.adSpaceLayout);
    idleUntil("the banner to go", () -> adSpace.getVisibility() == View.GONE);
    assertFalse(toolbar.getMenu().findItem(R.id.removeAds).isVisible());

    // Ownership is cleared before the restart, so a screen without ads proves the paid state was
    // kept rather than read from the store again.
    IabHelper.setOwnedForTest(SKU, false);
    NowPlayingActivity restarted = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
    Toolbar restartedToolbar = restarted.findViewById(R.id.toolbar);
    idleUntil("the menu", () -> restartedToolbar.getMenu().findItem(R.id.removeAds) != null);
    assertFalse(restartedToolbar.getMenu().findItem(R.id.removeAds).isVisible());
    // No child at all: the banner was never added.
    assertEquals(0, ((ViewGroup) restarted.findViewById(R.id.adSpaceLayout)).getChildCount());
  }
}
