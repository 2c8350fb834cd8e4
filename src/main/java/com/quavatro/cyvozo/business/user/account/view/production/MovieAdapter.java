/*
 * Binds a list of movie entries to cards, each with a poster and a title, and reports taps by
 * position to a single listener. onCreateViewHolder and onBindViewHolder delegate to the public
 * create and bind methods, which inflate a card and fill it from the current list. The adapter
 * holds the list reference it is given, and setMovies swaps it and triggers a full rebind.
 * Implementing HeightMeasurer with its default lets a LimitRecyclerView size itself to one card.
 */
package com.quavatro.cyvozo.business.user.account.view.production;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.user.account.model.entity.VerifyInfo;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.usercenter.R;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter implements LimitRecyclerView.HeightMeasurer {
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private List<VerifyInfo.MovieInfo> movies;
    private Context context;

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        SimpleDraweeView poster;

        public MovieViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((MovieViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replacing the list notifies the whole data set, so every visible card is rebound against the
     * new entries.
     */
    public synchronized void setMovies(List<VerifyInfo.MovieInfo> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    public List<VerifyInfo.MovieInfo> getMovies() {
        return this.movies;
    }

    @Override
    public String toString() {
        return "GalleryProductionAdapte";
    }

    public MovieAdapter(Context context, List<VerifyInfo.MovieInfo> data) {
        this.inflater = LayoutInflater.from(context);
        this.movies = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (this.movies == null) {
            return 0;
        }
        return this.movies.size();
    }

    public MovieViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.homepage_productions_item, parent, false);
        MovieViewHolder holder = new MovieViewHolder(itemView);
        // The views are looked up once at creation and kept on the holder, so binding does not
        // search the tree again.
        holder.poster = (SimpleDraweeView) itemView.findViewById(R.id.img_movie);
        holder.titleView = (TextView) itemView.findViewById(R.id.txt_movie_name);
        return holder;
    }

    public void bindItemViewHolder(MovieViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        VerifyInfo.MovieInfo movieInfo = this.movies.get(position);
        // A null entry skips all binding for that card.
        if (movieInfo != null) {
            // Edge cards get wider outer margins: the first gets 12dp left and 5dp right, the last
            // 5dp left and 16dp right, and the rest 5dp on each side. With a single entry,
            // position 0 is also the last, but the first branch wins and gives 12dp and 5dp.
            if (position == 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.leftMargin = DensityUtils.dpToPx(this.context, 12.0f);
                params.rightMargin = DensityUtils.dpToPx(this.context, 5.0f);
                holder.itemView.setLayoutParams(params);
            } else if (position == this.movies.size() - 1) {
                RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params2.leftMargin = DensityUtils.dpToPx(this.context, 5.0f);
                params2.rightMargin = DensityUtils.dpToPx(this.context, 16.0f);
                holder.itemView.setLayoutParams(params2);
            } else {
                RecyclerView.LayoutParams params3 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params3.leftMargin = DensityUtils.dpToPx(this.context, 5.0f);
                params3.rightMargin = DensityUtils.dpToPx(this.context, 5.0f);
                holder.itemView.setLayoutParams(params3);
            }
            // The image URL passes through the HostResolver service's resolveHttps before it loads
            // with the small cache choice.
            ImageLoader2.loadImage(holder.poster, ServiceLocator.getInstance().getService(HostResolver.class).resolveHttps(movieInfo.imgUrl), ImageRequest.CacheChoice.SMALL);
            holder.titleView.setText(movieInfo.title);
            // The listener captures the position this card was bound at and forwards it only when
            // a click listener has been set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MovieAdapter.this.itemClickListener != null) {
                        MovieAdapter.this.itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
