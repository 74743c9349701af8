/*
 * Shows a news article URL from the intent extras in a WebView, with a banner ad unless
 * ManagedProductService reports ads as disabled.
 */
package com.evdavo.android.core.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdavo.android.core.Extra;
import com.torrator.android.ad.BannerAdManager;
import com.evdavo.android.core.AdUnitType;
import com.evdavo.android.core.R;
import com.evdavo.android.core.TSLAdManagerService;
import com.evdavo.android.core.service.ManagedProductService;

public class NewsArticleActivity extends ExitAwareActivity {

    private WebView webView;

    private BannerAdManager<AdUnitType> bannerAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article);

        // The ad manager is created even when ads are disabled, because onDestroy always calls
        // destroyAllAdsAndDisable on it.
        bannerAdManager = TSLAdManagerService.getInstance().createBannerAdManager(this);

        if (!ManagedProductService.getInstance().isDisableAds()) {
            bannerAdManager.enable();
            bannerAdManager.loadAd(AdUnitType.DEFAULT, this, R.id.adSpaceLayout, false);
        }

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {

            // Loads each clicked link into this same WebView, so navigation stays inside the
            // activity rather than opening another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        final Bundle extras = getIntent().getExtras();
        // Without extras there is no URL to show, so the activity closes at once.
        if (extras != null) {
            final String url = extras.getString(Extra.NEWS_URL);

            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerAdManager.destroyAllAdsAndDisable();
    }
}
