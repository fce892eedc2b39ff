/*
 * Turns each Program into one list row. getView inflates listview_item_program only when no
 * recycled view is passed in, and keeps that row's child views in a ViewHolder stored as the
 * view's tag. On every call it fills in the name, the formatted availability date, the portrait
 * cover and the rating text and colour for that position.
 */
package tw.com.solvoria.showtimes2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.models.Program;

/**
 * Program rows with cover, name, release date and rating, shared by the screens that list
 * programs.
 */
public class ProgramListAdapter extends BaseListAdapter<Program> {
    /**
     * Formats availableAt as year/month/day in the device's default locale. All rows share this
     * one instance.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    public ProgramListAdapter(Program[] items) {
        super(items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_program, parent, false);
            vh = new ViewHolder();
            vh.view = itemView;
            vh.ratingTextView = itemView.findViewById(R.id.rating_textview);
            vh.titleTextView = itemView.findViewById(R.id.title_textview);
            vh.detailView = itemView.findViewById(R.id.detail_textview);
            vh.imageView = itemView.findViewById(R.id.imageview);

            // The tag is how a recycled view gets its ViewHolder back without calling findViewById
            // again.
            itemView.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        Program p = getObject(position);
        vh.titleTextView.setText(p.name);
        vh.detailView.setText(parent.getContext().getString(R.string.availableAt, sdf.format(p.availableAt)));

        // This clears the recycled row's earlier cover first. Without it, a program with no
        // portrait cover, or one whose image is still loading, would show the previous program's
        // picture.
        vh.imageView.setImageDrawable(null);
        if (p.coverImagePortrait != null) ImageLoader.getInstance().displayImage(p.coverImagePortrait.url, vh.imageView);

        vh.ratingTextView.setBackgroundColor(p.getRatingColor());
        vh.ratingTextView.setText(p.getHumanizedRatingText());

        return vh.view;
    }

    private class ViewHolder {
        View view;
        ImageView imageView;
        TextView ratingTextView;
        TextView titleTextView;
        TextView detailView;
    }
}
