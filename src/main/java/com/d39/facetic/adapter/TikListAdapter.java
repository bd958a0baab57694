/*
 * RecyclerView adapter that shows a list of Tik records as image thumbnails. The list and both
 * callbacks are given to the constructor. onCreateViewHolder inflates one row and its holder looks
 * up the image view once. onBindViewHolder then hands the item at that position and the two
 * callbacks to the holder's bind method. bind starts a Glide load chosen by the item's media type
 * and installs click and long-click wrappers that pass that same item back to the callbacks.
 */
package com.d39.facetic.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.d39.facetic.MediaType;
import com.d39.facetic.R;
import com.d39.facetic.persistence.tik.Tik;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TikListAdapter extends RecyclerView.Adapter<TikListAdapter.TikViewHolder> {
    private final OnTikLongClickListener longClickListener;
    private final OnTikClickListener clickListener;
    /**
     * Stored as passed, so the item count and positions follow the caller's list; nothing in this
     * adapter changes it.
     */
    private List<Tik> tiks;

    public TikListAdapter(List<Tik> tikList,
                           OnTikClickListener itemClickListener,
                           OnTikLongClickListener itemLongPressListener) {
        super();
        // Each check throws at once, naming the parameter, if the value is null, so a bad argument
        // fails here rather than later during binding.
        Intrinsics.checkParameterIsNotNull(tikList, "tikList");
        Intrinsics.checkParameterIsNotNull(itemClickListener, "itemClickListener");
        Intrinsics.checkParameterIsNotNull(itemLongPressListener, "itemLongPressListener");
        this.tiks = tikList;
        this.clickListener = itemClickListener;
        this.longClickListener = itemLongPressListener;
    }

    // Number of items.
    @Override
    public int getItemCount() {
        return this.tiks.size();
    }

    // Binds the item at the given position to the holder.
    @Override
    public void onBindViewHolder(TikListAdapter.TikViewHolder holder, int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Binding runs again each time a recycled holder is reused, and the new click listeners
        // replace the old ones, so each row always reports its current item.
        holder.bind(this.tiks.get(i), this.clickListener, this.longClickListener);
    }

    // Creates a holder for one row.
    @Override
    public TikListAdapter.TikViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the row view itself; attaching it here as well would leave the view with a parent before
        // RecyclerView adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tiks_list_row, parent,
            false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new TikListAdapter.TikViewHolder(view);
    }

    /**
     * Callback that receives the item whose row was long-pressed.
     */
    public interface OnTikLongClickListener {
        void onTikLongClick(Tik tik);
    }

    /**
     * Callback that receives the item whose row was tapped.
     */
    public interface OnTikClickListener {
        void onTikClick(Tik tik);
    }

    /**
     * Holds one inflated row and keeps its image view, so bind does not search the view tree
     * again.
     */
    public static final class TikViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;

        public TikViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View imageView = view.findViewById(R.id.imgTicItem);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "view.findViewById(R.id.imgTicItem)");
            this.thumbnail = (ImageView) imageView;
        }

        @SuppressLint({"SetTextI18n"})
        public final void bind(Tik item,
                                TikListAdapter.OnTikClickListener itemClickListener,
                                TikListAdapter.OnTikLongClickListener itemLongPressListener) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            Intrinsics.checkParameterIsNotNull(itemClickListener, "itemClickListener");
            Intrinsics.checkParameterIsNotNull(itemLongPressListener, "itemLongPressListener");
            // When the path is null no load is started, but the click listeners are still attached
            // below.
            String ticPath = item.getTicPath();
            RequestBuilder<Drawable> request;
            if (ticPath != null) {
                // The type is a boxed Integer that can be null, so each branch checks for null
                // before the == comparison unboxes it. Code 0 takes the picture branch, code 1
                // takes the video branch, and null or any other code starts no load.
                Integer mediaType = item.getTicType();
                int pictureType = MediaType.PICTURE.getValue();
                if (mediaType != null && mediaType == pictureType) {
                    request = com.bumptech.glide.Glide.with(this.thumbnail.getContext()).load(ticPath);
                    // The placeholder shows while loading and the error drawable shows on failure.
                    // ALL keeps both the source data and the decoded result in the disk cache, and
                    // skipMemoryCache(true) makes each bind read from disk or the source rather
                    // than memory. into() replaces any earlier request on this image view.
                    request.placeholder(R.drawable.ic_sad)
                            .error(R.drawable.ic_sad)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(this.thumbnail);
                } else {
                    int videoType = MediaType.VIDEO.getValue();
                    if (mediaType != null) {
                        if (mediaType == videoType) {
                            request = com.bumptech.glide.Glide.with(this.thumbnail.getContext()).load(ticPath);
                            // The 0.1 multiplier asks Glide to also load a copy at one tenth of
                            // the target size, which is shown until the full frame is ready.
                            request.thumbnail(0.1F);
                            request.placeholder(R.drawable.ic_sad)
                                    .error(R.drawable.ic_sad)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .skipMemoryCache(true)
                                    .into(this.thumbnail);
                        }
                    }
                }
            }

            // itemView is the holder's item view.
            this.itemView.setOnClickListener(new TikViewHolder.TikClickListener(itemClickListener, item));
            // Both wrappers capture the item at bind time, so a tap reports the item that was last
            // bound to this row.
            this.itemView.setOnLongClickListener(new TikViewHolder.TikLongClickListener(itemLongPressListener, item));
        }

        /**
         * Forwards a row tap to the adapter's click callback together with the captured item.
         */
        static final class TikClickListener implements View.OnClickListener {
            private final OnTikClickListener listener;
            private final Tik tik;

            @Override
            public final void onClick(View it) {
                this.listener.onTikClick(this.tik);
            }

            TikClickListener(OnTikClickListener listener, Tik tik) {
                this.listener = listener;
                this.tik = tik;
            }
        }

        static final class TikLongClickListener implements View.OnLongClickListener {
            final TikListAdapter.OnTikLongClickListener listener;
            final Tik tik;

            @Override
            public final boolean onLongClick(View it) {
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                this.listener.onTikLongClick(this.tik);
                return true;
            }

            TikLongClickListener(TikListAdapter.OnTikLongClickListener clickListener, Tik tik) {
                this.listener = clickListener;
                this.tik = tik;
            }
        }
    }
}
