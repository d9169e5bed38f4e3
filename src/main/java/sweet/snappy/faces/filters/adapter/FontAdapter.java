/*
 * Feeds font rows to a list widget, drawing each row as the same sample string from R.string.font,
 * rendered in a typeface loaded from the asset folder named by R.string.fontfilepath plus the
 * row's file name. Rows are recycled through a holder kept in the view's tag. getItem returns
 * null, so the font name set as the label's tag is the only place a row exposes which font it
 * shows.
 */
package sweet.snappy.faces.filters.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sweet.snappy.faces.filters.R;

public class FontAdapter extends BaseAdapter {
    /**
     * The activity whose resources and assets this adapter uses.
     */
    Activity activity;
    private String[] fontNames;
    private LayoutInflater inflater;

    public FontAdapter(Activity activity, String[] fontNames) {
        this.activity = activity;
        this.fontNames = fontNames;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return fontNames.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_font_view, null);
            holder = new FontViewHolder();
            holder.fontLabel = (TextView) convertView.findViewById(R.id.itemfont);
            convertView.setTag(holder);
        } else holder = (FontViewHolder) convertView.getTag();

        try {
            holder.fontLabel.setText(activity.getResources().getString(R.string.font));
            // Builds a new Typeface on every bind. If the asset is missing, the exception skips
            // the next line as well, so a recycled label keeps both its previous typeface and its
            // previous tag.
            holder.fontLabel.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.fontfilepath) + "/" + fontNames[position]));
            holder.fontLabel.setTag(fontNames[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class FontViewHolder {
        TextView fontLabel;
    }
}
