/*
 * Shows a horizontal strip of movie cards and opens a web page for the tapped card. setMovie
 * installs a new MovieAdapter, makes the view visible and registers this view as the adapter's
 * click listener. While attached to a window, the view listens for logout, which empties the list
 * and hides the view.
 */
package com.quavatro.cyvozo.business.user.account.view.production;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.model.entity.VerifyInfo;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;
import java.util.List;

public class ProductionView extends CustomBaseViewLinear implements MovieAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private MovieAdapter adapter;

    public ProductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_productions;
    }

    @Override
    protected void initViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.h_recyclerview);
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        // The horizontal orientation lays the cards out side by side.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with removal in onDetachedFromWindow, so the login service
        // stops calling back once the view leaves the window.
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(this.logoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this.logoutListener);
    }

    private void hideMovies() {
        MovieAdapter movieAdapter = this.adapter;
        // A null adapter means setMovie never installed one, so only the visibility changes.
        // Otherwise an empty list clears the cards.
        if (movieAdapter != null) {
            movieAdapter.setMovies(new ArrayList<>());
        }
        setVisibility(View.GONE);
    }

    public void setMovie(ArrayList<VerifyInfo.MovieInfo> list) {
        // A null or empty list returns without changing anything, so the view keeps its previous
        // contents and visibility.
        if (list != null && list.size() != 0) {
            setVisibility(View.VISIBLE);
            // Every call builds a new adapter instead of updating the old one.
            this.adapter = new MovieAdapter(getContext(), list);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(int position) {
        List<VerifyInfo.MovieInfo> movieInfos = this.adapter.getMovies();
        // Guards against a position beyond the current list, as after hideMovies has replaced it
        // with an empty one.
        if (movieInfos != null && movieInfos.size() > position) {
            VerifyInfo.MovieInfo movieInfo = movieInfos.get(position);
            if (movieInfo != null) {
                PageNavigator.openWebPage(getContext(), new WebKitParam(movieInfo.url, movieInfo.title));
            }
        }
    }

    private LoginListener2 logoutListener = new LoginListener2() {
        @Override
        public void afterLogout() {
            ProductionView.this.hideMovies();
        }
    };
}
