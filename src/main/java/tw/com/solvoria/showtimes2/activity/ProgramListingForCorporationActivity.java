/*
 * Shows one corporation's header (name, address, phones, first image) and a list of the distinct
 * programs among its events, which are fetched from the API after the screen appears. The
 * corporation arrives through a static field. The fetched events are kept so that a tap can filter
 * them by program and corporation, then hand the result, the program and the corporation to the
 * event listing screen through that screen's static fields. The list stays empty until the fetch
 * succeeds, and the progress dialog is dismissed whenever the API responds.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.ProgramListAdapter;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Corporation;
import tw.com.solvoria.showtimes2.models.Event;
import tw.com.solvoria.showtimes2.models.Program;

public class ProgramListingForCorporationActivity extends BaseTabHolderActivity {
    /**
     * Callers set this before startActivity. Without it the screen closes.
     */
    public static Corporation corporation;

    private ListView listView;
    private ProgramListAdapter listAdapter;

    /**
     * Kept from the response so item taps can filter them later; null until the fetch succeeds.
     */
    private Event [] events;
    /**
     * Distinct programs taken from events, sorted by descending sortOrder; this is the adapter's
     * data.
     */
    private Program [] programs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the base class's onCreate already runs
        // with this layout in place.
        setContentView(R.layout.activity_program_listing_for_corporation);
        super.onCreate(savedInstanceState);
        // Set by the screen that opened this one, and gone when the process has been restarted.
        if (corporation == null) {
            finish();
            return;
        }

        setTitle(corporation.name);

        listView = findView(R.id.listview);

        TextView titleTextView = findView(R.id.title_textview);
        titleTextView.setText(corporation.name);

        TextView detail1TextView = findView(R.id.detail1_textview);
        detail1TextView.setText(corporation.address);

        TextView detail2TextView = findView(R.id.detail2_textview);
        detail2TextView.setText(TextUtils.join(", ", corporation.phones));

        ImageView imageView = findView(R.id.imageview);
        // Only the first asset's image is shown; with no assets the image view keeps whatever the
        // layout gives it.
        if (corporation.assets.length > 0) {
            ImageLoader.getInstance().displayImage(corporation.assets[0].url, imageView);
        }

        final ProgressDialog progress = showProgress(R.string.processing);
        ShowtimesAPI.getInstance().listEventsForCorporation(corporation, new ApiCallback<Event[]>() {
            @Override
            public void onResponded() {
                progress.dismiss();
            }

            @Override
            public void onSuccess(Event[] response) {
                events = response;

                // The set collapses a program shared by several events into one entry, as far as
                // Program's equals and hashCode treat them as the same.
                HashSet<Program> programsSet = new HashSet<Program>();
                for (Event e: events) {
                    programsSet.add(e.program);
                }
                programs = programsSet.toArray(new Program[programsSet.size()]);
                Arrays.sort(programs, new Comparator<Program>() {
                    @Override
                    public int compare(Program lhs, Program rhs) {
                        // A larger sortOrder comes first: for values 5 and 2 this returns 2 - 5 =
                        // -3, so the program with 5 sorts ahead.
                        return rhs.sortOrder - lhs.sortOrder;
                    }
                });

                reloadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Program program = listAdapter.getObject(position);

                // The next screen reads these statics rather than intent extras, so all three must
                // be set before startActivity.
                EventListingByProgramAndCorporationActivity.program = program;
                EventListingByProgramAndCorporationActivity.corporation = corporation;

                ArrayList<Event> filteredEvents = new ArrayList<Event>();
                for (Event e: events) {
                    // Events are matched by program id and corporation id, not by object identity.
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

    /**
     * Builds a fresh adapter over programs on each call; does nothing before the first successful
     * response.
     */
    private void reloadData() {
        if (programs != null) {
            listAdapter = new ProgramListAdapter(programs);
            listView.setAdapter(listAdapter);
        }
    }
}
