/*
 * Shows one program's header (name, rating, directors, cast and portrait cover) and lists the
 * corporations that have events for it. A picked corporation opens its event list. The program
 * comes in through the static field. onCreate draws the header from it and requests the program's
 * events. From those events it derives a deduplicated, sorted corporation array and calls
 * reloadData. A row tap filters the stored events down to that corporation. It then hands the
 * program, the corporation and those events to the next screen through that screen's static
 * fields, and starts it.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Corporation;
import tw.com.solvoria.showtimes2.models.Event;
import tw.com.solvoria.showtimes2.models.Program;

/**
 * Lists the corporations that have events for one program. The caller sets the static program
 * before starting this activity. Without it the screen closes.
 */
public class CorporationListingForProgramActivity extends CorporationListingActivity {

    // input parameter
    static Program program = null;

    /**
     * Every event returned for the program, kept so a row tap can filter them without another
     * request. It stays null until the response arrives.
     */
    private Event[] events = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list_with_program_header);

        // Gives corporations a non-null empty value before super.onCreate runs, until the events
        // response replaces it.
        corporations = new Corporation[0];

        super.onCreate(savedInstanceState);
        // Set by the screen that opened this one, and gone when the process has been restarted.
        if (program == null) {
            finish();
            return;
        }

        setTitle(R.string.events_query);

        TextView titleTextView = this.findView(R.id.title_textview);
        titleTextView.setText(program.name);

        TextView ratingTextView = this.findView(R.id.rating_textview);
        ratingTextView.setBackgroundColor(program.getRatingColor());
        ratingTextView.setText(program.getHumanizedRatingText());

        TextView directorsTextView = this.findView(R.id.directors_textview);
        directorsTextView.setText(TextUtils.join(", ", program.meta.directors));

        TextView actorsTextView = this.findView(R.id.actors_textview);
        actorsTextView.setText(TextUtils.join(", ", program.meta.authors));

        ImageView imageView = this.findView(R.id.imageview);
        if (program.coverImagePortrait != null)
            ImageLoader.getInstance().displayImage(program.coverImagePortrait.url, imageView);

        // The dialog is closed from onResponded rather than from onSuccess, while the list is
        // rebuilt only in onSuccess.
        final ProgressDialog progress = this.showProgress(R.string.processing);
        ShowtimesAPI.getInstance().listEventsForProgram(program, new ApiCallback<Event[]>() {
            @Override
            public void onResponded() {
                progress.dismiss();
            }

            @Override
            public void onSuccess(Event[] response) {
                events = response;

                // (fill corporations)
                HashSet<Corporation> corporationsSet = new HashSet<>();
                // Each event contributes its corporation, and duplicates collapse as far as
                // Corporation's equals and hashCode treat them as equal. A corporation with five
                // events therefore gives one row.
                for (Event e : events) corporationsSet.add(e.corporation);

                corporations = corporationsSet.toArray(new Corporation[corporationsSet.size()]);
                // Sorts by sortOrder, highest first: comparing an lhs with sortOrder 1 against an
                // rhs with 3 gives 3 - 1 = 2, which places the 3 ahead.
                Arrays.sort(corporations, new Comparator<Corporation>() {
                    @Override
                    public int compare(Corporation lhs, Corporation rhs) {
                        return rhs.sortOrder - lhs.sortOrder;
                    }
                });
                reloadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The statics below must all be set before startActivity, since the next screen
                // reads them in its onCreate.
                Corporation corporation = listAdapter.getObject(i);
                EventListingByProgramAndCorporationActivity.corporation = corporation;
                EventListingByProgramAndCorporationActivity.program = program;

                ArrayList<Event> filteredEvents = new ArrayList<>();
                // Keeps only events whose program id and corporation id both match, so the next
                // screen receives just the tapped corporation's showings of this program.
                for (Event e : events) {
                    if (e.program.id == program.id && e.corporation.id == corporation.id) {
                        filteredEvents.add(e);
                    }
                }
                EventListingByProgramAndCorporationActivity.events = filteredEvents.toArray(new Event[filteredEvents.size()]);

                Intent it = new Intent(self, EventListingByProgramAndCorporationActivity.class);
                startActivity(it);
            }
        });
    }

    public void doShowProgramDetail(View view) {
        // Passes the same program on through ProgramDetailActivity's static field before starting
        // it.
        ProgramDetailActivity.program = program;
        Intent it = new Intent(self, ProgramDetailActivity.class);
        startActivity(it);
    }
}
