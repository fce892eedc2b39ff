/*
 * Shows a program header and, below it, one row for each distinct combination of listing date,
 * venue and format among the events handed in through the static fields. Each row carries that
 * group's start times. onCreate draws the header, collapses the events into a sorted
 * DatedVenueFormat array and binds it to the list. A bound row shows a date header only when its
 * date differs from the previous row's, plus a room-and-format title. Its start times come from
 * scanning the whole events array again for that group. Only program is checked for null; events
 * is iterated directly, so it must be set too.
 */
package tw.com.solvoria.showtimes2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.BaseListAdapter;
import tw.com.solvoria.showtimes2.models.Corporation;
import tw.com.solvoria.showtimes2.models.DatedVenueFormat;
import tw.com.solvoria.showtimes2.models.Event;
import tw.com.solvoria.showtimes2.models.Program;

public class EventListingByProgramAndCorporationActivity extends BaseTabHolderActivity {

    // input parameter
    public static Program program;
    public static Corporation corporation;
    /**
     * Events already filtered to this program and corporation by
     * CorporationListingForProgramActivity. Every row reads its start times from here.
     */
    public static Event[] events;

    private DatedVenueFormatListAdapter listAdapter;
    private ListView listView;
    /**
     * Distinct date, venue and format groups in sorted order, one per row.
     */
    private DatedVenueFormat[] datedVenueFormats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list_with_program_header);

        super.onCreate(savedInstanceState);
        // Set by the screen that opened this one, and gone when the process has been restarted.
        if (program == null) {
            finish();
            return;
        }

        setTitle(program.name);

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

        // Events sharing date, venue and format collapse into one group, as far as
        // DatedVenueFormat's equals and hashCode treat them as equal. Three showings in one room
        // and format on one day give one row.
        HashSet<DatedVenueFormat> datedVenueFormatsSet = new HashSet<>();
        for (Event e: events) {
            datedVenueFormatsSet.add(new DatedVenueFormat(e.listedAt, e.venue, e.meta.format));
        }

        datedVenueFormats = datedVenueFormatsSet.toArray(new DatedVenueFormat[datedVenueFormatsSet.size()]);
        // Uses DatedVenueFormat's natural order. The date headers below group correctly only where
        // equal dates end up next to each other after this sort.
        Arrays.sort(datedVenueFormats);

        listAdapter = new DatedVenueFormatListAdapter(datedVenueFormats);

        listView = this.findView(R.id.listview);
        listView.setAdapter(listAdapter);
    }

    public void doShowProgramDetail(View view) {
        ProgramDetailActivity.program = program;
        Intent it = new Intent(self, ProgramDetailActivity.class);
        startActivity(it);
    }

    private class DatedVenueFormatListAdapter extends BaseListAdapter<DatedVenueFormat> {

        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        public DatedVenueFormatListAdapter(DatedVenueFormat[] items) {
            super(items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                View itemView = inflater.inflate(R.layout.list_item_movie_times, parent, false);
                vh = new ViewHolder();
                vh.view = itemView;
                vh.titleTextView = itemView.findViewById(R.id.title_textview);
                vh.detailTextView = itemView.findViewById(R.id.detail_textview);
                vh.dateTextView = itemView.findViewById(R.id.date_textview);

                itemView.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            DatedVenueFormat datedVenueFormat = getObject(position);

            // (fill date info)
            boolean isDateShown = false;
            // The first row always shows its date, and later rows only when the date changes. With
            // dates A, A, B the headers appear on rows 0 and 2.
            if (position == 0) isDateShown = true;
            else {
                DatedVenueFormat previousVenueFormat = getObject(position - 1);
                if (!datedVenueFormat.listedAt.equals(previousVenueFormat.listedAt)) isDateShown = true;
            }

            if (isDateShown) {
                vh.dateTextView.setVisibility(View.VISIBLE);

                // The header date shows month and day only.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
                vh.dateTextView.setText(sdf.format(datedVenueFormat.listedAt));
            } else {
                vh.dateTextView.setVisibility(View.GONE);
            }

            // (fill title info)
            vh.titleTextView.setText(getString(R.string.room_with_format,
                                               datedVenueFormat.venue.room,
                                               datedVenueFormat.format));

            // (fill detail: time info)
            ArrayList<Event> filteredEvents = new ArrayList<>();
            // Rescans all events on every bind, keeping those whose date, venue and format equal
            // this row's group.
            for (Event e: events) {
                if (e.listedAt.equals(datedVenueFormat.listedAt) &&
                        e.venue.equals(datedVenueFormat.venue) &&
                        e.meta.format.equals(datedVenueFormat.format))
                    filteredEvents.add(e);
            }

            Event[] sortedFilteredEvents = filteredEvents.toArray(new Event[filteredEvents.size()]);
            // Orders the group by start time so the times read earliest first: showings at 13:30
            // and 10:00 become "10:00 13:30".
            Arrays.sort(sortedFilteredEvents, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    return lhs.startedAt.compareTo(rhs.startedAt);
                }
            });

            ArrayList<String> eventStartedTime = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            for (Event e: sortedFilteredEvents) {
                eventStartedTime.add(sdf.format(e.startedAt));
            }
            vh.detailTextView.setText(TextUtils.join(" ", eventStartedTime));

            return vh.view;
        }


        private class ViewHolder {
            View view;
            TextView titleTextView;
            TextView detailTextView;
            TextView dateTextView;
        }
    }
}
