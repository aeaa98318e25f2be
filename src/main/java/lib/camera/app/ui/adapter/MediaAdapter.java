/*
 * Binds each item, a File or a path string, into a recycled row whose inflated root is an
 * ImageView, loading it as a bitmap with Glide. Owners change the list through add, addAll or
 * clear and then call the RecyclerView notify methods themselves, because these only change the
 * list. A tap goes to listener with the position the item holds at the moment of the tap.
 */
package lib.camera.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvano.toujun.wawacamera.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows its items, files or paths, as images; a click goes to the listener with the position.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds File or String entries side by side; Glide picks how to load each one from its type.
     */
    public final List<Object> items = new ArrayList<>();
    public OnItemClickListener listener;
    public final Context context;
    /**
     * Inflated for every row; a subclass replaces it in its constructor, before any row is
     * created.
     */
    public int layoutId = R.layout.item_media;

    public MediaAdapter(Context context) {
        this.context = context;
    }

    public void add(Object item) {
        items.add(item);
    }

    public void addAll(Collection<?> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast needs the layout's root to be an ImageView; any other root throws
        // ClassCastException here.
        Glide.with(context).asBitmap().load(getItem(position)).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // Both the position and the listener are read when tapped, not when bound, so a
                // row moved since binding reports its new place and a listener set later still
                // gets the tap.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

}
