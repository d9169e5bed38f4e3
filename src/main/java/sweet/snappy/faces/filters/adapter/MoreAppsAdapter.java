/*
 * Binds AdConfig entries to a RecyclerView, showing each entry's title as text and loading its
 * icon value into an image with Glide. The adapter uses the raw RecyclerView.Adapter type, so
 * binding casts each holder back to MoreAppViewHolder. The cast holds because createItemView is
 * the only source of holders and ignores viewType. The list is kept by reference, so its size is
 * read live by getItemCount.
 */
package sweet.snappy.faces.filters.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.app.AdConfig;

public class MoreAppsAdapter extends RecyclerView.Adapter {
    private List<AdConfig> apps;
    private Context context;

    public MoreAppsAdapter(Context context, List<AdConfig> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, final int position) {
        // Safe only while every holder comes from createItemView.
        bindItem((MoreAppViewHolder) view, position);
    }

    public void bindItem(MoreAppViewHolder holder, int position) {
        AdConfig app = apps.get(position);
        holder.moreAppText.setText(app.getAdTitle());
        // Glide ties the load to the given context; the icon string is passed unchanged as the
        // load source.
        Glide.with(context).load(app.getAdIcon()).into(holder.moreAppImage);
    }

    public MoreAppViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_more_app_item, parent, false);
        return new MoreAppViewHolder(view);
    }


    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        public TextView moreAppText;
        public ImageView moreAppImage;

        public MoreAppViewHolder(View itemView) {
            super(itemView);
            moreAppImage = (ImageView) itemView.findViewById(R.id.moreappimg);
            moreAppText = (TextView) itemView.findViewById(R.id.txtmore);

        }
    }
}
