/*
 * Shows the channel's news headlines in a list that supports search and pull-to-refresh. Tapping a
 * headline opens NewsArticleActivity with its headline and URL. Downloaded entities are cached in
 * newsEntities, so later starts render them again without a new request. Only a start with no
 * cache downloads, and it does so behind the progress dialog. At most one FetchNewsTask runs at a
 * time: fetchNewsTask is non-null while a request is in flight and is cleared on success, failure
 * or cancel. Search text from applyFilter goes to whichever adapter is current.
 */
package com.evdavo.android.core.app.fragment.np;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alretia.resty.exception.WebServiceException;
import com.evdavo.android.core.Configuration;
import com.evdavo.android.core.Extra;
import com.evdavo.android.core.R;
import com.evdavo.android.core.app.activity.NewsArticleActivity;
import com.evdavo.android.core.model.api.NewsEntity;
import com.evdavo.android.core.service.rest.NewsProxy;
import com.evdavo.android.core.service.rest.ProxyFactory;
import com.evdavo.android.core.task.ws.WebServiceTask;
import com.evdavo.android.core.ui.NewsAdapter;
import com.evdavo.android.core.util.AlertDialogUtil;
import com.evdavo.android.core.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NewsHeadlinesFragment extends BaseNPFragment implements Filterable {
    private SwipeRefreshLayout refreshList;
    private ListView newsListView;
    /**
     * Replaced on every render and null until the first one, which is why applyFilter checks it.
     */
    private NewsAdapter newsAdapter;

    /**
     * Non-null exactly while a request runs. refreshList uses it to drop duplicate requests.
     */
    private FetchNewsTask fetchNewsTask;
    private ProgressDialog progressDialog;

    /**
     * Set only from a non-null response, and read by onStart to decide between re-rendering and
     * fetching.
     */
    private NewsEntity[] newsEntities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment and shown only when refreshList is asked for progress.
        // onDestroy cancels it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.msg_ttl_loading);
        progressDialog.setMessage(getResources().getString(R.string.msg_downloading_content));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        refreshList = rootView.findViewById(R.id.refreshList);
        newsListView = rootView.findViewById(R.id.newsList);

        refreshList.setOnRefreshListener(() -> refreshList(false));

        //clicks on the list open the selected article once the list is filled with records
        newsListView.setOnItemClickListener((parent, view, position, id) -> {
            NewsEntity newsEntity = (NewsEntity) parent.getItemAtPosition(position);

            //open the news article
            Intent launchNewsArticle = new Intent(getActivity(), NewsArticleActivity.class);
            launchNewsArticle.putExtra(Extra.NEWS_HEADLINE, newsEntity.getHeadline());
            launchNewsArticle.putExtra(Extra.NEWS_URL, newsEntity.getUrl());
            getActivity().startActivity(launchNewsArticle);
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling interrupts the request, so a late response is not rendered after the fragment
        // is gone.
        if(fetchNewsTask != null){
            fetchNewsTask.cancel(true);
        }

        progressDialog.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Coming back from an article, for example, re-renders the cached list with no network
        // call.
        if (getNewsEntities() != null) {
            renderList(getNewsEntities());
        } else {
            refreshList(true);
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.ttl_news;
    }

    @Override
    public Set<MenuItemType> getSupportedMenuItems() {
        return new HashSet<>(Collections.singletonList(MenuItemType.SEARCH));
    }

    @Override
    public void applyFilter(String filterText) {
        // A filter entered before the first render is ignored.
        if (newsAdapter != null) {
            newsAdapter.filter(filterText);
        }
    }

    /**
     * True only for the first load; the swipe listener passes false because the refresh layout
     * shows its own spinner.
     */
    public void refreshList(boolean showProgress) {
        if (showProgress) {
            progressDialog.show();
        }

        refreshList();
    }

    public void refreshList() {
        // A call made while a request is running does nothing; the running task's outcome still
        // dismisses the dialog and spinner.
        if (fetchNewsTask == null) {
            fetchNewsTask = new FetchNewsTask();
            Log.d(getClass().getSimpleName(), "Fetching News content");
            fetchNewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public NewsEntity[] getNewsEntities() {
        return newsEntities;
    }

    public void setNewsEntities(NewsEntity[] newsEntities) {
        this.newsEntities = newsEntities;
    }

    protected void renderList(NewsEntity[] newsEntities) {
        Log.d(getClass().getSimpleName(), "Rendering News list");
        this.newsAdapter = new NewsAdapter(getActivity(), newsEntities);
        this.newsListView.setAdapter(newsAdapter);
    }

    private class FetchNewsTask extends WebServiceTask<Void, NewsEntity[]> {
        private NewsProxy newsProxy;

        public FetchNewsTask() {
            newsProxy = ProxyFactory.getInstance().getNewsProxy();
        }

        @Override
        protected NewsEntity[] callWebservice(Void param) throws WebServiceException {
            // Headlines are requested for the channel held by the Configuration singleton.
            return newsProxy.getNewsArticles(Configuration.getInstance().getChannel());
        }

        @Override
        protected void onSuccess(NewsEntity[] response) {
            // A null response keeps the current list. Every outcome dismisses both indicators and
            // clears fetchNewsTask, so the next refresh can start.
            if (response != null) {
                setNewsEntities(response);
                renderList(getNewsEntities());
            }

            progressDialog.dismiss();
            refreshList.setRefreshing(false);
            fetchNewsTask = null;
        }

        @Override
        protected void onFail(WebServiceException exception) {
            // The default connection error is shown through AlertDialogUtil, with the flag passed
            // as true.
            AlertDialogUtil.showDefaultConnectionErrorAndFinish(getActivity(), true);
            progressDialog.dismiss();
            refreshList.setRefreshing(false);
            fetchNewsTask = null;
        }

        @Override
        protected void onCancelled(NewsEntity[] newsEntities) {
            super.onCancelled(newsEntities);

            progressDialog.dismiss();
            refreshList.setRefreshing(false);
            fetchNewsTask = null;
        }
    }
}
