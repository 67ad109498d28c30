/*
 * Shows one ImageView per drawable id in the array and turns a tap on it into a position passed to
 * IndexCallback. RecyclerView creates holders from item_filter, binds each one by setting the
 * image and a fresh click listener, and sizes the list from the array. The array and callback are
 * held for the adapter's lifetime, so they decide both what is shown and what each tap reports.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.IndexCallback;

import priveNia.videomaker.glitchfx.videoeffects.R;

/**
 * The strip of effect thumbnails: thumbnail i stands for effect i, and a tap hands i to the
 * callback.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    private final Context context;
    private final int[] thumbnails;
    private final IndexCallback callback;

    public FilterAdapter(Context context, int[] thumbnails, IndexCallback callback) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.thumbnail.setImageResource(thumbnails[position]);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so a
                // recycled holder reports the item it shows now; RecyclerView returns NO_POSITION
                // (-1) for a holder no longer in the adapter.
                callback.accept(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        Holder(View itemView) {
            super(itemView);
            // The cast needs item_filter's root view to be an ImageView, or holder creation throws
            // ClassCastException.
            thumbnail = (ImageView) itemView;
        }
    }
}
