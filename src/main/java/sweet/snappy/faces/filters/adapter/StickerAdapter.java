/*
 * Supplies sticker thumbnails for an adapter view, loading them from an asset folder through the
 * shared Universal Image Loader instance into circular image views. Unlike the other asset
 * adapters, it receives the list and folder in its constructor and has no setters for them.
 * Selection is shown by the thumbnail's border color, accent for the selected position and
 * transparent for the rest, and setSelectedPosition refreshes the views.
 */
package sweet.snappy.faces.filters.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.c.DisplayOptions;
import sweet.snappy.faces.filters.customlibs.CircleImageView;

public class StickerAdapter extends BaseAdapter {
    DisplayImageOptions displayOptions = DisplayOptions.imageOptions;
    Context context;
    String assetFolder;
    /**
     * Defaults to 0, so the first sticker starts with the accent border.
     */
    int selectedPosition;
    int category;
    String[] stickerTexts;
    private List<String> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public StickerAdapter(Context context, List<String> assets, String assetFolder, int category) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so later changes to it appear after the next
        // notifyDataSetChanged.
        items = assets;
        this.assetFolder = assetFolder;
        this.category = category;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        stickerTexts = context.getResources().getStringArray(R.array.stickerText);

    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder;
        if (convertView == null) {
            holder = new StickerViewHolder();
            convertView = inflater.inflate(R.layout.item_stickers_editor, null);
            holder.thumbnail = (CircleImageView) convertView.findViewById(R.id.iv_back_item);
            convertView.setTag(holder);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }
        imageLoader.displayImage("assets://" + assetFolder + "/" + items.get(position), holder.thumbnail, displayOptions);
        holder.thumbnail.setTag(items.get(position));
        // Both branches set the border, which resets recycled views that previously showed the
        // selected sticker.
        if (selectedPosition == position) holder.thumbnail.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
        else
            holder.thumbnail.setBorderColor(ContextCompat.getColor(context, android.R.color.transparent));
        return convertView;
    }

    static class StickerViewHolder {
        public CircleImageView thumbnail;
    }
}
