package sweet.snappy.faces.filters.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.c.DisplayOptions;

public class FxAdapter extends BaseAdapter {
    DisplayImageOptions displayOptions = DisplayOptions.imageOptions;
    Context context;
    String assetFolder;
    /**
     * Defaults to 0, so the first effect is marked before any selection is made.
     */
    int selectedPosition;
    int defaultIcon;
    private List<String> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public FxAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        defaultIcon = R.drawable.original_icon;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setAssetFolder(String assetFolder) {
        this.assetFolder = assetFolder;
    }

    /**
     * Always ends holding a fresh copy of newItems and refreshes the views; a null argument throws
     * from addAll.
     */
    public void setItems(List<String> newItems) {
        if (items != null && items.size() > 0) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
        items = new ArrayList<String>();
        items.addAll(newItems);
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
        FxViewHolder holder;
        if (convertView == null) {
            holder = new FxViewHolder();
            convertView = inflater.inflate(R.layout.item_fx_editor, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_back_item);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.iv_back_select);
            convertView.setTag(holder);
        } else {
            holder = (FxViewHolder) convertView.getTag();
        }
        imageLoader.displayImage("assets://" + assetFolder + "/" + items.get(position), holder.thumbnail, displayOptions);
        holder.thumbnail.setTag(items.get(position));
        // Both branches set the mark, so recycled views never keep a stale selection.
        if (selectedPosition == position)
            holder.selectedMark.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_fx_live));
        else
            holder.selectedMark.setImageDrawable(null);

        return convertView;
    }

    static class FxViewHolder {
        public ImageView thumbnail;
        public ImageView selectedMark;
    }
}
