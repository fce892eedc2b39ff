/*
 * Fills a detail screen from the static program field, which ProgramListingDashboardActivity sets
 * just before starting it. After the layout and base setup, it finishes at once if no program is
 * set. Otherwise it writes the name, alternative name, rating, genres, duration, release date,
 * directors, actors and description into their views. It loads the portrait cover only when there
 * is one and adds one text label per genre.
 */
package tw.com.solvoria.showtimes2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.models.Program;

/**
 * Shows one program. The caller sets the static program before starting this activity.
 */
public class ProgramDetailActivity extends BaseTabHolderActivity {

    // input parameter
    public static Program program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_program_detail);
        super.onCreate(savedInstanceState);
        // Set by the screen that opened this one, and gone when the process has been restarted.
        if (program == null) {
            finish();
            return;
        }

        setTitle(program.name);

        ImageView imageView = findView(R.id.imageview);
        // Without a portrait cover, the image view keeps whatever the layout gives it.
        if (program.coverImagePortrait != null)
            ImageLoader.getInstance().displayImage(program.coverImagePortrait.url, imageView);

        TextView titleTextView = findView(R.id.title_textview);
        titleTextView.setText(program.name);

        TextView nameAlternativeTextView = findView(R.id.name_alternative_textview);
        nameAlternativeTextView.setText(program.nameAlternative);

        TextView ratingTextView = findView(R.id.rating_textview);
        // The badge's colour and its text both come from the program's rating.
        ratingTextView.setBackgroundColor(program.getRatingColor());
        ratingTextView.setText(program.getHumanizedRatingText());

        // One label per genre, in the program's order.
        LinearLayout genresHolder = findView(R.id.genres_holder);
        for (String genre : program.genres) {
            TextView label = new TextView(this);
            label.setText(Program.humanizeGenreKey(genre));
            label.setTextColor(getResources().getColor(R.color.gs_100));
            label.setBackgroundColor(getResources().getColor(R.color.aa_2));
            // These padding and margin values are raw pixels, not density-independent units.
            label.setPadding(10, 4, 10, 4);

            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(0, 0, 10, 0);
            genresHolder.addView(label, labelParams);
        }

        TextView durationTextView = findView(R.id.duration_textview);
        // The duration is passed as the argument of the duration string resource, which supplies
        // the surrounding words.
        durationTextView.setText(getString(R.string.duration, program.duration));

        // Formats as year/month/day with slashes in the device's default locale, as the listing
        // rows do.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        TextView dateTextView = findView(R.id.date_textview);
        dateTextView.setText(getString(R.string.availableAt, sdf.format(program.availableAt)));

        TextView directorsTextView = findView(R.id.directors_textview);
        directorsTextView.setText(TextUtils.join(", ", program.meta.directors));

        TextView actorsTextView = findView(R.id.actors_textview);
        // The actors line is filled from meta.authors; an empty array gives an empty line.
        actorsTextView.setText(TextUtils.join(", ", program.meta.authors));

        TextView detailTextView = findView(R.id.detail_textview);
        detailTextView.setText(program.description);
    }
}
