package com.d39.facetic.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.j;
import com.d39.facetic.MediaType;
import com.d39.facetic.R;
import com.d39.facetic.persistence.tik.Tik;

import e.x.d.g;

import java.util.List;

/**
 * Shows each tik as a thumbnail in a list, sending clicks and long presses to the given listeners.
 */
public final class TikListAdapter extends RecyclerView.g<TikListAdapter.TikViewHolder> {
    private final OnTikLongClickListener longClickListener;
    private final OnTikClickListener clickListener;
    private List<Tik> tiks;

    public TikListAdapter(List<Tik> tikList,
                           OnTikClickListener itemClickListener,
                           OnTikLongClickListener itemLongPressListener) {
        super();
        g.b(tikList, "tikList");
        g.b(itemClickListener, "itemClickListener");
        g.b(itemLongPressListener, "itemLongPressListener");
        // The list is kept by reference, so outside changes to it show up only after the adapter
        // is notified.
        this.tiks = tikList;
        this.clickListener = itemClickListener;
        this.longClickListener = itemLongPressListener;
    }

    // Number of items.
    @Override
    public int a() {
        return this.tiks.size();
    }

    // Binds the item at the given position to the holder.
    @Override
    public void b(TikListAdapter.TikViewHolder holder, int i) {
        g.b(holder, "holder");
        // The same listeners are bound to every row and receive the tik at that position.
        holder.bind(this.tiks.get(i), this.clickListener, this.longClickListener);
    }

    // Creates a holder for one row.
    @Override
    public TikListAdapter.TikViewHolder b(ViewGroup parent, int i) {
        g.b(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tiks_list_row, parent,
            false);
        g.a(view, "view");
        return new TikListAdapter.TikViewHolder(view);
    }

    public interface OnTikLongClickListener {
        void onTikLongClick(Tik tik);
    }

    public interface OnTikClickListener {
        void onTikClick(Tik tik);
    }

    public static final class TikViewHolder extends RecyclerView.d0 {
        private final ImageView thumbnail;

        public TikViewHolder(View view) {
            super(view);
            g.b(view, "view");
            View imageView = view.findViewById(R.id.imgTicItem);
            g.a(imageView, "view.findViewById(R.id.imgTicItem)");
            this.thumbnail = (ImageView) imageView;
        }

        @SuppressLint({"SetTextI18n"})
        public final void bind(Tik item,
                                TikListAdapter.OnTikClickListener itemClickListener,
                                TikListAdapter.OnTikLongClickListener itemLongPressListener) {
            g.b(item, "item");
            g.b(itemClickListener, "itemClickListener");
            g.b(itemLongPressListener, "itemLongPressListener");
            String ticPath = item.getTicPath();
            j request;
            // With no path, nothing is loaded and the row keeps whatever image it showed before.
            if (ticPath != null) {
                Integer mediaType = item.getTicType();
                int pictureType = MediaType.PICTURE.getValue();
                // A null type matches neither branch, so no image is loaded.
                if (mediaType != null && mediaType == pictureType) {
                    request = com.bumptech.glide.b_2.d(this.thumbnail.getContext()).a(ticPath);
                    ((j) ((j) ((j) ((j) request.b(R.drawable.ic_sad))
                            .a(R.drawable.ic_sad))
                            .a(com.bumptech.glide.load.o.j.a))
                            .a(true))
                            .a(this.thumbnail);
                } else {
                    int videoType = MediaType.VIDEO.getValue();
                    if (mediaType != null) {
                        if (mediaType == videoType) {
                            request = com.bumptech.glide.b_2.d(this.thumbnail.getContext()).a(ticPath);
                            // For videos, 0.1F asks for a small thumbnail instead of full size.
                            request.b(0.1F);
                            ((j) ((j) ((j) ((j) request.b(R.drawable.ic_sad))
                                    .a(R.drawable.ic_sad))
                                    .a(com.bumptech.glide.load.o.j.a))
                                    .a(true))
                                    .a(this.thumbnail);
                        }
                    }
                }
            }

            // a_5 is the holder's item view.
            this.a_5.setOnClickListener(new TikViewHolder.TikClickListener(itemClickListener, item));
            // Listeners are reset on every bind because holders are reused for other tiks.
            this.a_5.setOnLongClickListener(new TikViewHolder.TikLongClickListener(itemLongPressListener, item));
        }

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
                this.listener.onTikLongClick(this.tik);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }

            TikLongClickListener(TikListAdapter.OnTikLongClickListener clickListener, Tik tik) {
                this.listener = clickListener;
                this.tik = tik;
            }
        }
    }
}
