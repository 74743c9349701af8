/*
 * Shows one program (an audio source), with its picture, name, station line, favorite star and
 * player controls, taken from the launching intent or from the bound audio service. onCreate wires
 * the views, toolbar, banner ads and buttons, and registers for sleep timer events. Once the
 * program picture has been fetched, it sends the source through handleAudioSource, which picks the
 * controls fragment by audio type and fills the UI. The same path runs when the service binds or
 * reports play, loading or failure, so the screen follows what the service is streaming. onDestroy
 * unregisters the timer listener and releases the picture and ads.
 */
package com.evdavo.android.core.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdavo.android.core.Extra;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.alretia.android.commons.ui.BitmapLoader;
import com.torrator.android.ad.BannerAdManager;
import com.evdavo.android.core.AdUnitType;
import com.evdavo.android.core.R;
import com.evdavo.android.core.TSLAdManagerService;
import com.evdavo.android.core.app.BroadcastUtil;
import com.evdavo.android.core.app.Preferences;
import com.evdavo.android.core.app.fragment.PlayerControlsFragment;
import com.evdavo.android.core.app.fragment.PlayerPodcastControlsFragment;
import com.evdavo.android.core.app.fragment.PlayerShowControlsFragment;
import com.evdavo.android.core.model.AudioType;
import com.evdavo.android.core.model.data.FavoriteProgramsData;
import com.evdavo.android.core.model.product.ConsumablePurchase;
import com.evdavo.android.core.model.product.InAppProduct;
import com.evdavo.android.core.model.product.InAppProductType;
import com.evdavo.android.core.service.ManagedProductService;
import com.evdavo.android.core.service.SleepTimerListener;
import com.evdavo.android.core.service.SleepTimerService;
import com.evdavo.android.core.service.audio.AbstractTSLAudioServiceBinder;
import com.evdavo.android.core.service.audio.TSLAudioServiceListener;
import com.evdavo.android.core.service.audio.TSLAudioSource;
import com.evdavo.android.core.service.repository.ApplicationRepository;
import com.evdavo.android.core.util.AlertDialogUtil;
import com.evdavo.android.core.util.CrashUtil;
import com.evdavo.android.core.util.Log;
import com.evdavo.android.core.util.ShareProgramUtil;
import com.torrator.android.audio.service.AudioHandlerService;

import java.util.Set;

public class ProgramActivity extends SingleInstanceActivity implements SleepTimerListener, TSLAudioServiceListener
{
	/**
	 * Tag of whatever controls fragment sits in the player container; switchPlayerFragment looks
	 * it up to skip replacing a fragment of the same class.
	 */
	private static final String PLAYER_FRAGMENT_TAG = "playerFragmentContainer";

	private BitmapLoader bitmapLoader = new BitmapLoader();

    private ApplicationRepository applicationRepository;

    private BannerAdManager<AdUnitType> bannerAdManager;

	protected View loading;
	protected ImageView programPicture;
	protected TextView programName;
	protected TextView stationAndLocationName;
	protected ImageButton sleepTimerButton;
	protected ImageButton favoriteProgramButton;
	protected ImageButton selectAudioButton;
	protected TextView overlayText;
	protected View overlayLayout;

	protected Preferences preferences;
	/**
	 * Starts as the intent extra, which may be null, and is replaced by initializeUI whenever a
	 * non-null source is handled; sharing, favorites and audio selection all read it and do
	 * nothing while it is null.
	 */
	protected TSLAudioSource audioSource;
	/**
	 * Kept so onStart does not build a second tour overlay while one is still showing.
	 */
	protected ShowcaseView currentShowcaseView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_program);

		this.loading = findViewById(R.id.loading);
		this.programPicture = findViewById(R.id.programPicture);
		this.programName = findViewById(R.id.programName);
		this.stationAndLocationName = findViewById(R.id.stationAndLocationName);
		this.sleepTimerButton = findViewById(R.id.sleepTimerButton);
		this.favoriteProgramButton = findViewById(R.id.favoriteProgram);
		this.selectAudioButton = findViewById(R.id.selectAudioButton);
		this.overlayText = findViewById(R.id.overlayText);
		this.overlayLayout = findViewById(R.id.overlayLayout);

		this.preferences = new Preferences(getApplicationContext());
        this.applicationRepository = new ApplicationRepository(getApplicationContext());

		//configure the toolbar as the action bar
		Toolbar toolbar = findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		ActionBar actionBar = this.getSupportActionBar();
		if( actionBar != null )
		{
			actionBar.setDisplayShowTitleEnabled(false);
		}

		// set custom back arrow
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

		// set click listener
		toolbar.setNavigationOnClickListener(view -> {

			// When this is the only activity in the task, going back would leave the app, so the
			// now playing screen is started first; CLEAR_TOP reuses an instance already on the
			// stack.
			if( isTaskRoot() )
			{
				Intent intent = new Intent(getApplicationContext(), NowPlayingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			finish();
		});

		// Created even when ads are off, because onDestroy calls destroyAllAdsAndDisable on it
		// without a null check.
		this.bannerAdManager = TSLAdManagerService.getInstance().createBannerAdManager(this);
		if( !ManagedProductService.getInstance().isDisableAds() )
		{
			bannerAdManager.enable();
			bannerAdManager.loadAd(AdUnitType.DEFAULT, this, R.id.adSpaceLayout, false);
		}

		this.sleepTimerButton.setOnClickListener(view -> ProgramActivity.this.startActivity(new Intent(ProgramActivity.this, SleepTimerActivity.class)));
		this.favoriteProgramButton.setOnClickListener(view -> ProgramActivity.this.toggleProgramFavorites());
		this.selectAudioButton.setOnClickListener(view -> {
            // Before a source is known the button does nothing; otherwise the program entity is
            // handed to the selection screen.
            if( audioSource != null )
            {
                Intent intent = new Intent(getApplicationContext(), AudioSelectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Extra.PROGRAM_ENTITY, audioSource.getProgram().getEntity());
                startActivity(intent);
            }

		});
		// Added here and removed only in onDestroy, so timer callbacks reach this activity for its
		// whole life, not just while it is visible.
		SleepTimerService.getInstance().addSleepTimerListener(ProgramActivity.this);

		// A missing extra leaves the field null, and the screen then waits for onAudioServiceBound
		// to supply a source.
		this.audioSource = (TSLAudioSource)getIntent().getSerializableExtra(AudioHandlerService.EXTRA_AUDIO_SOURCE);

        // The fetch callback does not use the drawable it receives; it calls handleAudioSource,
        // and initializeUI fetches the picture again to display it.
        if( this.audioSource != null )
        {
            // load the program picture in parallel
            audioSource.getProgram().fetchPicture(getApplicationContext(), drawable -> handleAudioSource(audioSource));
        }
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// The tour runs once: the preference is cleared before the overlay is built, so later
		// starts skip it even if the user never dismisses it.
		if( (currentShowcaseView == null || !currentShowcaseView.isShowing()) && this.preferences.isTourSelectAudioEnabled() )
		{
			this.preferences.setTourSelectAudioEnabled(false);
			currentShowcaseView = new ShowcaseView.Builder(this)
					.setTarget(new ViewTarget(R.id.selectAudioButton, this))
					.setContentTitle(R.string.tour_ttl_select_audio)
					.setContentText(R.string.tour_msg_select_audio)
					.setStyle(R.style.ShowcaseTheme)
					.hideOnTouchOutside()
					.build();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		//inflate the layout
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.program_menu, menu);

        // check if ads are enabled
        boolean disableAds = ManagedProductService.getInstance().isDisableAds();
        // Visibility is set both ways on every build so that invalidateOptionsMenu after a Remove
        // Ads purchase rebuilds the menu without the item.
        if( disableAds )
        {
            MenuItem item = menu.findItem(R.id.removeAds);
            item.setVisible(false);
        }
		else
		{
			MenuItem item = menu.findItem(R.id.removeAds);
			item.setVisible(true);
		}

        // A boolean resource hides sharing in builds that turn it off.
        if( !getResources().getBoolean(R.bool.cfg_enable_share_audio) )
        {
        	MenuItem item = menu.findItem(R.id.shareProgram);
        	item.setVisible(false);
		}

        //display the menu
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if( item.getItemId() == R.id.shareProgram )
		{
			// Returning false while no program is loaded leaves the selection unhandled.
			if(audioSource != null)
            {
				ShareProgramUtil.launchShareProgramAction(audioSource.getProgram().getProgramEntity(), this);
				return true;
			}

			return false;
		}

        if( item.getItemId() == R.id.removeAds )
        {
            // launch the billing request
            attemptPurchase(InAppProductType.REMOVE_ADS);

            return true;
        }

		if( item.getItemId() == R.id.exit )
		{
			// This activity does not finish here; closing is left to whatever receives the exit
			// broadcast action.
			BroadcastUtil.sendBroadcast(BroadcastUtil.getExitIntentAction(getApplicationContext()), getApplicationContext());

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshed on each resume because the timer may have changed while another screen, such
		// as the sleep timer screen, was in front.
		updateSleepTimerButton();
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        SleepTimerService.getInstance().removeSleepTimerListener(this);

        //clean the resources of the current request
        this.programPicture.setImageDrawable(null);
        this.bitmapLoader.destroy();

        bannerAdManager.destroyAllAdsAndDisable();
    }

	/**
	 * SHOW and PODCAST each map to a controls fragment; any other type leaves the current fragment
	 * in place.
	 */
	private void switchPlayerFragment(AudioType handlerAudioType)
	{
		Class<? extends PlayerControlsFragment> fragmentClass = null;
		switch (handlerAudioType)
		{
            case SHOW:
            {
				fragmentClass = PlayerShowControlsFragment.class;
                break;
            }
            case PODCAST:
			{
				fragmentClass = PlayerPodcastControlsFragment.class;
                break;
			}
		}

        if( fragmentClass != null )
		{
			switchPlayerFragment(fragmentClass);
		}
	}

	private void switchPlayerFragment( Class<? extends PlayerControlsFragment> fragmentClass)
	{
		// make sure the activity has not been destroyed
        if( !isDestroyed() )
		{
			FragmentManager fragmentManager = getSupportFragmentManager();

			// check if the desired player fragment is already active
			Fragment existingPlayerFragment = fragmentManager.findFragmentByTag(PLAYER_FRAGMENT_TAG);
			// Avoids rebuilding the controls when the same type is reported again, for example a
			// loading event followed by a play event for the same show.
			if( existingPlayerFragment != null && existingPlayerFragment.getClass().equals(fragmentClass) )
			{
				return;
			}

			// check if the detail fragment has been previous created
			Fragment detailFragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
			if( detailFragment == null )
			{
				try
				{
					// fragment was never previously created, so create a new one
					detailFragment = fragmentClass.newInstance();
				}
				catch( IllegalAccessException | InstantiationException e )
				{
                    // Reflection fails when the class has no accessible no-argument constructor;
                    // the activity is then handed to the crash helper and nothing is committed.
                    CrashUtil.crashActivityGracefully(e, this);

					// bail now
					return;
				}
			}

			//begin the fragment transaction
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			//add the fragment to the view
			fragmentTransaction.replace(R.id.player_fragment_container, detailFragment, PLAYER_FRAGMENT_TAG);

			//commit the transaction
			try
			{
				// commitAllowingStateLoss lets the swap go through even after state has been
				// saved, when a plain commit would throw, at the cost of the change being lost on
				// restore; any other IllegalStateException is only logged.
				fragmentTransaction.commitAllowingStateLoss();
			}
			catch (IllegalStateException e)
			{
				Log.w(getClass().getSimpleName(),e.getMessage(), e);
			}
		}
	}

    @Override
    public void purchaseMade(InAppProduct product, ConsumablePurchase purchase)
    {
        super.purchaseMade(product, purchase);

        // Only a purchase that was successfully consumed changes this screen; a null or unconsumed
        // purchase is left to the superclass.
        if( purchase != null && purchase.isSuccessfullyConsumed() )
        {
            switch(purchase.getInAppProductType())
            {
                case REMOVE_ADS:
                	{
						if( bannerAdManager != null )
						{
							bannerAdManager.destroyAllAdsAndDisable();
						}

						// The container is hidden as well so the banner space collapses at once,
						// not only the ad inside it.
						findViewById(R.id.adSpaceLayout).setVisibility(View.GONE);
						// the menu is built again, without Remove Ads
						invalidateOptionsMenu();
                	}
                default:
                    break;
            }
        }
    }

	/**
	 * Stores the source, hides the overlay and shows the program name. The station line is cleared
	 * unless the bound service is streaming this same program, so a title left over from another
	 * program is not shown. The picture, spinner and star swap when the fetch returns. A null
	 * source shows the not-available error and changes nothing else.
	 */
	protected void initializeUI(final TSLAudioSource audioSource)
	{
		if( audioSource != null )
		{
			//update the activity
			this.audioSource = audioSource;

			this.overlayLayout.setVisibility(View.GONE);
			this.programName.setText(audioSource.getProgram().getProgramEntity().getName());

			if( audioServiceConnection.isBound() )
			{
				TSLAudioSource currentAudioSource = this.audioServiceConnection.getAudioServiceBinder().getCurrentStreamingAudioSource();
				if( currentAudioSource == null || !audioSource.getProgram().equals(currentAudioSource.getProgram()) )
				{
					this.stationAndLocationName.setText(null);
				}
			}
			else
			{
				this.stationAndLocationName.setText(null);
			}

            // The loading view stays up and the picture stays hidden until this callback runs; the
            // star becomes visible only here.
            audioSource.getProgram().fetchPicture(getApplicationContext(), drawable -> {

                ProgramActivity.this.programPicture.setImageDrawable(drawable);
                ProgramActivity.this.programPicture.invalidate();

                ProgramActivity.this.loading.setVisibility(View.GONE);
                ProgramActivity.this.programPicture.setVisibility(View.VISIBLE);
                ProgramActivity.this.favoriteProgramButton.setVisibility(View.VISIBLE);
            });

			updateProgramFavoritesIcon();
		}
		else
		{
			//an error has occurred, show the user that the program is not available
			AlertDialogUtil.showErrorDialog(ProgramActivity.this, getResources().getString(R.string.error_program_not_available));
		}
	}

    /**
     * Reads the stored favorites, or an empty set when none are stored, flips this program's ID,
     * updates the star and saves the whole set back. For example, stored IDs {4, 9} with program 9
     * become {4}, and the star turns to its outline.
     */
    private void toggleProgramFavorites()
    {
		if( this.audioSource != null )
		{
			FavoriteProgramsData favoriteProgramsData = applicationRepository.getFavoritePrograms();
			if( favoriteProgramsData == null )
			{
				favoriteProgramsData = new FavoriteProgramsData();
			}

			// The set is changed in place, so the save below writes the same object the repository
			// returned.
			Set<Integer> favoriteProgramIDs = favoriteProgramsData.getProgramIDs();
			if( favoriteProgramIDs.contains(audioSource.getProgram().getProgramID() ) )
			{
				// this is already a favorite so toggle it off
				favoriteProgramIDs.remove(audioSource.getProgram().getProgramID());

				setProgramFavoritesIcon(false);
			}
			else
			{
				//this is not already a favorite so add it
				favoriteProgramIDs.add(audioSource.getProgram().getProgramID());

				setProgramFavoritesIcon(true);
			}

			//save the favorites to the application repository
			applicationRepository.saveFavoritePrograms(favoriteProgramsData);
		}
    }

	/**
	 * The filled star shows only when a stored favorites set holds this program's ID; a missing
	 * set or a missing source gives the outline.
	 */
	private void updateProgramFavoritesIcon()
	{
		if( this.audioSource != null )
		{
			FavoriteProgramsData favoriteProgramsData = applicationRepository.getFavoritePrograms();
			if( favoriteProgramsData != null )
			{
				Set<Integer> favoriteProgramIDs = favoriteProgramsData.getProgramIDs();
				setProgramFavoritesIcon(favoriteProgramIDs.contains(audioSource.getProgram().getProgramID()));
			}
			else
			{
				setProgramFavoritesIcon(false);
			}
		}
		else
		{
			setProgramFavoritesIcon(false);
		}
	}

	protected void updateSleepTimerButton()
	{
		// Posted to the UI thread so it can be called from sleep timer callbacks on any thread.
		runOnUiThread(() -> {
			if( SleepTimerService.getInstance().isRunning() )
			{
				// mutate gives this drawable its own state, so the tint does not spread to other
				// users of the same resource; both branches use the same icon, with the highlight
				// color while running and the text color otherwise.
				Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_alarm_white_36dp)).mutate();
				DrawableCompat.setTint(drawable, getResources().getColor(R.color.highlight_icon));

				sleepTimerButton.setImageDrawable(drawable);
			}
			else
			{
				Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_alarm_white_36dp)).mutate();
				DrawableCompat.setTint(drawable, getResources().getColor(R.color.text));

				sleepTimerButton.setImageDrawable(drawable);
			}
		});
	}

	protected void setProgramFavoritesIcon( boolean favorites)
	{
		if( favorites )
		{
			Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_star_white_36dp)).mutate();
			DrawableCompat.setTint(drawable, getResources().getColor(R.color.highlight_icon));

			this.favoriteProgramButton.setImageDrawable(drawable);
		}
		else
		{
			Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_star_border_white_36dp)).mutate();
			DrawableCompat.setTint(drawable, getResources().getColor(R.color.text));

			this.favoriteProgramButton.setImageDrawable(drawable);
		}
	}

	/**
	 * A null argument falls back to the current field; when both are null the SHOW controls are
	 * shown with no program. Otherwise the fragment is chosen, then the UI filled.
	 */
	protected void handleAudioSource(TSLAudioSource audioSource)
	{
		if( audioSource == null )
		{
			audioSource = this.audioSource;
		}

        if( audioSource != null )
        {
            switchPlayerFragment(audioSource.getAudioType());

            //initialize the UI with the new program
			initializeUI(audioSource);
			// Must follow initializeUI, which may have just cleared this text.
			stationAndLocationName.setText(audioSource.getTitle());
        }
		else
		{
		    switchPlayerFragment(AudioType.SHOW);
		}
	}

	@Override
	public void onAudioServiceBound(AbstractTSLAudioServiceBinder audioServiceBinder)
	{
		super.onAudioServiceBound(audioServiceBinder);

		// check to see if there is an audio source yet
		if( this.audioSource == null || audioServiceBinder.getAudioHandler().isPlaying() || audioServiceBinder.getAudioHandler().isLoading() )
		{
			handleAudioSource(audioServiceBinder.getCurrentStreamingAudioSource());
		}
	}

	public TSLAudioSource getAudioSource()
	{
		return audioSource;
	}

	@Override
	public void onPlayAudio(TSLAudioSource audioSource)
	{
		super.onPlayAudio(audioSource);

		handleAudioSource(audioSource);
	}

	@Override
	public void onLoadingAudio(@Nullable TSLAudioSource audioSource)
	{
		super.onLoadingAudio(audioSource);

		handleAudioSource(audioSource);
	}

	@Override
	public void onAudioFailed(@Nullable TSLAudioSource audioSource)
	{
		super.onAudioFailed(audioSource);

		// A failed source still goes through handleAudioSource, so the screen keeps showing it, or
		// the current field when it is null.
		handleAudioSource(audioSource);
	}

	/**
	 * Per-second ticks are not needed here, since the button only shows whether the timer is
	 * running.
	 */
	@Override
	public void onUpdate(int secondsRemaining)
	{
		//no-op
	}

	/**
	 * When the timer runs out, the button is refreshed and the program screen closes.
	 */
	@Override
	public void onTimeExpired()
	{
		updateSleepTimerButton();

		finish();
	}

	@Override
	public void onTimerStopped()
	{
		updateSleepTimerButton();
	}

	@Override
	public void onTimerPaused()
	{
		updateSleepTimerButton();
	}

	@Override
	public void onTimerResumed()
	{
		updateSleepTimerButton();
	}
}
