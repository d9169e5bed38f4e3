package sweet.snappy.faces.filters.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.c.DisplayOptions;

public class StickerAdapter2 extends BaseAdapter {
  private List<String> stickers;
  private LayoutInflater inflater;
  private ImageLoader imageLoader;
  Context context;
  String folder;
  /**
   * Comes from a shared static field, so every adapter reads the same options object.
   */
  DisplayImageOptions displayOptions = DisplayOptions.stickerOptions;

  public StickerAdapter2(Context context) {
    this.context = context;
    inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    imageLoader = ImageLoader.getInstance();

  }

  public List<String> getStickers() {
    return stickers;
  }

  public void setFolder(String folder) {
    this.folder = folder;
  }

  /**
   * Ends with a new ArrayList holding a copy of the given names, then notifies observers. The
   * caller's list itself is not kept, so later changes to it don't show until setStickers is
   * called again.
   */
  public void setStickers(List<String> stickers) {
    if (this.stickers != null && this.stickers.size() > 0) {
      this.stickers.clear();
      this.stickers.addAll(stickers);
      this.notifyDataSetChanged();
    }
    this.stickers = new ArrayList<String>();
    this.stickers.addAll(stickers);
    this.notifyDataSetChanged();
  }

  public String getFolder() {
    return folder;
  }

  @Override
  public int getCount() {
    // Zero until setStickers runs, so the view shows nothing while stickers is null.
    return stickers != null ? stickers.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // A row is inflated only when there is no recycled view to reuse. The holder stored as its tag
    // saves the findViewById lookup when the row is reused.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.sticker_item, null);
      holder.imageView = (ImageView) convertView.findViewById(R.id.ivSticker);

      convertView.setTag(holder);
    }
    Log.e("Shape Path", "assets://" + folder + "/" + stickers.get(position));

    holder = (ViewHolder) convertView.getTag();

    // The loader fetches and decodes in the background. The listener leaves all four events empty,
    // so nothing here reacts to a failure or a completed load.
    imageLoader.displayImage("assets://" + folder + "/"
                    + stickers.get(position),
            holder.imageView, displayOptions,
            new ImageLoadingListener() {

              @Override
              public void onLoadingStarted(String imageUri, View view) {
              }

              @Override
              public void onLoadingFailed(String imageUri, View view,
                                          FailReason failReason) {
              }

              @Override
              public void onLoadingComplete(String imageUri, View view,
                                            Bitmap loadedImage) {
              }

              @Override
              public void onLoadingCancelled(String imageUri, View view) {
              }
            });

    // Tags the image with its file name, so the view itself carries which sticker it shows.
    holder.imageView.setTag(stickers.get(position));


    return convertView;
  }

  static class ViewHolder {
    public ImageView imageView;

  }


}
