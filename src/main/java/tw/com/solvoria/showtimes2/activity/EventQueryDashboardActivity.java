/*
 * Dashboard with two tabs that list either popular programs or corporations in one shared list
 * view. onCreate requests the programs, then the corporations, and draws the list once both have
 * arrived. isShowingPrograms picks which array reloadData binds. The click listener reads the same
 * flag to treat a row as a Program for CorporationListingForProgramActivity or as a Corporation
 * for ProgramListingForCorporationActivity. Either is passed through that screen's static field.
 * The tab handlers flip the flag, swap the tab images and rebuild the adapter.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.BaseListAdapter;
import tw.com.solvoria.showtimes2.adapter.ProgramListAdapter;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Corporation;
import tw.com.solvoria.showtimes2.models.Program;

public class EventQueryDashboardActivity extends BaseTabHolderActivity {

    private ListView listView;

    private Program[] programs;
    private Corporation[] corporations;

    /**
     * Replaced on every reloadData call. It is raw because it holds either a program adapter or a
     * corporation adapter.
     */
    BaseListAdapter listAdapter;

    /**
     * Which list is shown. It starts on programs, matching the images of the first tab.
     */
    private boolean isShowingPrograms = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, as is the layout.
        activeTabTag = 2;

        setContentView(R.layout.activity_events_query_dashboard);

        super.onCreate(savedInstanceState);

        this.hideViewWithId(R.id.navbar_back_imageview);

        setTitle(R.string.events_query);

        listView = findView(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The flag and the adapter are always changed together through reloadData, so this
                // cast matches what the row actually holds.
                if (isShowingPrograms) {
                    CorporationListingForProgramActivity.program = (Program) listAdapter.getItem(i);
                    Intent it = new Intent(self, CorporationListingForProgramActivity.class);
                    startActivity(it);
                } else {
                    ProgramListingForCorporationActivity.corporation = (Corporation) listAdapter.getItem(i);
                    Intent it = new Intent(self, ProgramListingForCorporationActivity.class);
                    startActivity(it);
                }
            }
        });

        // Corporations are requested only after programs succeed. The dialog is dismissed by the
        // corporations callback, or by the programs callback when programs fail.
        final ProgressDialog progress = this.showProgress(R.string.processing);
        ShowtimesAPI.getInstance().listPopularPrograms(new ApiCallback<Program[]>() {
            @Override
            public void onSuccess(Program[] response) {
                programs = response;

                ShowtimesAPI.getInstance().listCorporations(new ApiCallback<Corporation[]>() {
                    @Override
                    public void onResponded() {
                        progress.dismiss();
                    }

                    @Override
                    public void onSuccess(Corporation[] response) {
                        corporations = response;

                        // Reached only when both requests succeed. Until then the list view has no
                        // adapter unless a tab has been tapped.
                        reloadData();
                    }
                });
            }

            @Override
            public void onFail(int statusCode, String message) {
                // On failure the corporations request is never made, so the dialog is dismissed
                // here, after the callback's default handling.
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

    public void doBrowseByProgram(View view) {
        // The selected tab gets its _over image and the other tab its plain one.
        isShowingPrograms = true;

        ((ImageView)findView(R.id.tab1_imageview)).setImageResource(R.drawable.btn_by_movie_1_of_2_over);
        ((ImageView)findView(R.id.tab2_imageview)).setImageResource(R.drawable.btn_by_theater_2_of_2);

        reloadData();
    }

    public void doBrowseByCorporation(View view) {
        isShowingPrograms = false;

        ((ImageView)findView(R.id.tab1_imageview)).setImageResource(R.drawable.btn_by_movie_1_of_2);
        ((ImageView)findView(R.id.tab2_imageview)).setImageResource(R.drawable.btn_by_theater_2_of_2_over);

        reloadData();
    }

    /**
     * Builds a fresh adapter from the current arrays on each call rather than changing data in
     * place.
     */
    private void reloadData() {
        if (isShowingPrograms)
            listAdapter = new ProgramListAdapter(programs);
        else
            listAdapter = new CorporationListAdapter(corporations);

        listView.setAdapter(listAdapter);
    }

    private class CorporationListAdapter extends BaseListAdapter<Corporation> {

        CorporationListAdapter(Corporation[] corporations) {
            super(corporations);
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                View itemView = inflater.inflate(R.layout.listview_item, parent, false);
                vh = new ViewHolder();
                vh.view = itemView;
                vh.titleTextView = itemView.findViewById(R.id.title_textview);
                vh.addressTextView = itemView.findViewById(R.id.detail1_textview);
                vh.phoneTextView = itemView.findViewById(R.id.detail_textview);
                vh.imageView = itemView.findViewById(R.id.imageview);

                itemView.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            Corporation c = getObject(position);

            vh.titleTextView.setText(c.name);
            // Phones are joined with commas. The address goes into detail1_textview and the phones
            // into detail_textview.
            vh.phoneTextView.setText(TextUtils.join(", ", c.phones));
            vh.addressTextView.setText(c.address);

            // Shows the first asset's image. With no assets the image is cleared, so a recycled
            // row does not keep another corporation's picture.
            if (c.assets.length > 0) {
                ImageLoader.getInstance().displayImage(c.assets[0].url, vh.imageView);
            } else {
                vh.imageView.setImageDrawable(null);
            }

            return vh.view;
        }

        private class ViewHolder {
            View view;
            TextView titleTextView;
            TextView addressTextView;
            TextView phoneTextView;
            ImageView imageView;
        }
    }
}
