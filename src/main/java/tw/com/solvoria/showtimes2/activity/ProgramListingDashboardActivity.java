/*
 * Loads popular programs and then upcoming ones, and shows one of the two arrays in the list,
 * picked by isShowingPopular. The two tab images call doShowPopular or doShowUpcoming, which swap
 * the tab images and rebuild the adapter through reloadData. A row tap puts the tapped program
 * into ProgramDetailActivity's static field and starts that screen, which reads the field in its
 * own onCreate.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.ProgramListAdapter;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Program;

/**
 * Program listing. It switches between popular and upcoming programs, and a tap opens the
 * program's detail.
 */
public class ProgramListingDashboardActivity extends BaseTabHolderActivity {

    private ListView listView;

    /**
     * Each array is set only by its request's success callback and stays null until then.
     */
    private Program[] popularPrograms;
    private Program[] upcomingPrograms;

    /**
     * Replaced on every reloadData, so a tap reads from the array now on screen.
     */
    private ProgramListAdapter listAdapter;

    private boolean isShowingPopular = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_program_listing_dashboard);
        super.onCreate(savedInstanceState);

        hideViewWithId(R.id.navbar_back_imageview);
        setTitle(R.string.program_listing);

        listView = findView(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The static field must be set before startActivity, since the detail screen reads
                // it in onCreate.
                ProgramDetailActivity.program = listAdapter.getObject(i);
                Intent it = new Intent(self, ProgramDetailActivity.class);
                startActivity(it);
            }
        });

        // Upcoming programs are requested only after the popular ones arrive, and the dialog
        // stays up until both have, or until the popular ones fail.
        final ProgressDialog progress = showProgress(R.string.processing);
        ShowtimesAPI.getInstance().listPopularPrograms(new ApiCallback<Program[]>() {
            @Override
            public void onSuccess(Program[] response) {
                // Stored but not shown yet; the first reloadData comes only after the upcoming
                // programs succeed.
                popularPrograms = response;

                ShowtimesAPI.getInstance().listUpcomingPrograms(new ApiCallback<Program[]>() {
                    @Override
                    public void onResponded() {
                        progress.dismiss();
                    }

                    @Override
                    public void onSuccess(Program[] response) {
                        upcomingPrograms = response;
                        reloadData();
                    }
                });
            }

            @Override
            public void onFail(int statusCode, String message) {
                // Runs the base class's handling of the failure first, then closes the dialog,
                // which nothing else in this callback closes.
                super.onFail(statusCode, message);
                progress.dismiss();
            }

            @Override
            public void onNetworkFailure() {
                super.onNetworkFailure();
                progress.dismiss();
            }
        });
    }

    /**
     * Public with a View parameter, the shape a layout's onClick attribute needs.
     */
    public void doShowPopular(View view) {
        isShowingPopular = true;

        ((ImageView)findView(R.id.tab1_imageview)).setImageResource(R.drawable.btn_popular_1_of_2_over);
        ((ImageView)findView(R.id.tab2_imageview)).setImageResource(R.drawable.btn_upcoming_2_of_2);

        reloadData();
    }

    public void doShowUpcoming(View view) {
        isShowingPopular = false;

        ((ImageView)findView(R.id.tab1_imageview)).setImageResource(R.drawable.btn_popular_1_of_2);
        ((ImageView)findView(R.id.tab2_imageview)).setImageResource(R.drawable.btn_upcoming_2_of_2_over);

        reloadData();
    }

    private void reloadData() {
        // Builds a fresh adapter over the selected array; the other array is kept, so switching
        // back needs no new request.
        listAdapter = new ProgramListAdapter(isShowingPopular ? popularPrograms : upcomingPrograms);
        listView.setAdapter(listAdapter);
    }
}
