/*
 * Routes an incoming link to a screen. onStart matches the intent's data string against the
 * pattern that each subclass passes to the constructor, reads a type and an id from its capture
 * groups, and starts a background lookup of that id. A news result opens NewsArticleActivity with
 * the article's headline and URL. A program result has its shows fetched and the first one played.
 * A failed lookup, a missing data string or no match opens NowPlayingActivity. Every outcome ends
 * by finishing this activity, so it does not stay on the back stack.
 */
package com.evdavo.android.core.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.Extra;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.api.NewsEntity;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.service.exception.ShowsNotSetException;
import com.evdavo.android.core.task.ws.NewsShortCodeLookupTask;
import com.evdavo.android.core.task.ws.ProgramShortCodeLookupTask;
import com.evdavo.android.core.util.AudioLauncherUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractDispatchActivity extends Activity {

    public static final int GROUP_TYPE = 1;
    public static final int GROUP_ID = 2;
    public static final int GROUP_ACTION = 3;
    public static final String TYPE_NEWS = "n";
    public static final String ACTION_PLAY_AUDIO = "a";

    private final Pattern shortCodePattern;

    /**
     * The pattern needs at least three capture groups, since onStart reads groups 1, 2 and 3 and
     * Matcher.group throws for an index above the group count.
     */
    public AbstractDispatchActivity(Pattern shortCodePattern) {
        super();
        this.shortCodePattern = shortCodePattern;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // look up the short code from the intent data, if any
        final String dataString = this.getIntent().getDataString();

        if (dataString != null && !dataString.isEmpty()) {
            final Matcher matcher = shortCodePattern.matcher(dataString);

            // find accepts a match anywhere in the data string, not only a match of the whole
            // string.
            if (matcher.find()) {
                final String type = matcher.group(GROUP_TYPE);
                final String id = matcher.group(GROUP_ID);
                matcher.group(GROUP_ACTION);

                // Only a type group of exactly "n" takes the news path; any other value, including
                // null when group 1 did not take part in the match, is looked up as a program.
                if (TYPE_NEWS.equals(type)) {
                    new NewsShortCodeLookupTask() {
                        @Override
                        protected void onSuccess(NewsEntity newsEntity) {
                            gotoNewsActivity(newsEntity);
                        }

                        @Override
                        protected void onFail(WebServiceException webServiceException) {
                            gotoMainActivity();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
                } else {
                    new ProgramShortCodeLookupTask() {
                        @Override
                        protected void onSuccess(ProgramEntity programEntity) {
                            gotoProgramActivity(programEntity);
                        }

                        @Override
                        protected void onFail(WebServiceException webServiceException) {
                            gotoMainActivity();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
                }
            } else {
                gotoMainActivity();
            }
        } else {
            gotoMainActivity();
        }
    }

    protected void gotoProgramActivity(ProgramEntity programEntity) {
        // make sure we have the shows for this program
        final Program program = new Program(programEntity);
        final AbstractDispatchActivity activity = this;
        // Once shows are fetched the callback plays the first one; if none are set,
        // ShowsNotSetException sends the user to NowPlayingActivity instead, and finish runs in
        // both cases.
        program.fetchShows(() -> {
            try {
                // attempt to play audio for the first show
                AudioLauncherUtil.playShow(
                        program,
                        program.getFirstShow(),
                        activity,
                        true);
            } catch (ShowsNotSetException e) {
                activity.gotoMainActivity();
            }

            activity.finish();
        });
    }

    protected void gotoNewsActivity(NewsEntity newsEntity) {
        final Intent intent = new Intent(this, NewsArticleActivity.class);
        intent.putExtra(Extra.NEWS_HEADLINE, newsEntity.getHeadline());
        intent.putExtra(Extra.NEWS_URL, newsEntity.getUrl());
        startActivity(intent);
        finish();
    }

    protected void gotoMainActivity() {
        final Intent nowPlayingActivity = new Intent(this, NowPlayingActivity.class);
        startActivity(nowPlayingActivity);
        finish();
    }
}
