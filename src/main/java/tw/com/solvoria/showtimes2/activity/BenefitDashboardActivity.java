/*
 * Root screen of tab 4: a list of two image rows, for credit card deals and announcements, each
 * starting its own screen on a tap. Rows are plain items carrying a drawable and a number, and the
 * click handler dispatches on that number rather than on the row position.
 */
package tw.com.solvoria.showtimes2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.adapter.BaseListAdapter;

public class BenefitDashboardActivity extends BaseTabHolderActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class highlights tab 4 for this screen.
        activeTabTag = 4;
        setContentView(R.layout.activity_tab_holder_listview);
        super.onCreate(savedInstanceState);
        hideViewWithId(R.id.navbar_back_imageview);
        setTitle(R.string.benefits);

        ListView listView = findView(R.id.listview);
        final DashboardListAdapter adapter = new DashboardListAdapter(new DashboardListItem[]{
            new DashboardListItem(R.drawable.img_row_credit_card_deals, 1),
            new DashboardListItem(R.drawable.img_row_announcements, 2),
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DashboardListItem item = adapter.getObject(position);
                // Tag 1 opens the corporation list for card deals and tag 2 opens the
                // announcements; any other tag does nothing.
                if (item.tag == 1) {
                    doShowCreditCardDeals();
                } else if (item.tag == 2) {
                    doShowAnnouncements();
                }
            }
        });
    }

    private void doShowCreditCardDeals() {
        Intent it = new Intent(self, BenefitCorporationListActivity.class);
        startActivity(it);
    }

    private void doShowAnnouncements() {
        Intent it = new Intent(self, AnnouncementListActivity.class);
        // The tab 15 route sends no extra, but this one does, so the announcement list keeps its
        // back arrow visible.
        it.putExtra(AnnouncementListActivity.EP_SHOW_BACK_BUTTON, true);
        startActivity(it);
    }

    private class DashboardListItem {
        public String title;
        public int imageId;
        /**
         * Dispatch goes by this value, so reordering the rows keeps each row's action.
         */
        public int tag;
        public DashboardListItem(int imageId, int tag) {
            this.imageId = imageId;
            this.tag = tag;
        }
    }

    /**
     * Recycles row views through a ViewHolder kept in the view's tag.
     */
    private class DashboardListAdapter extends BaseListAdapter<DashboardListItem> {
        public DashboardListAdapter(DashboardListItem[] items) {
            super(items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                // Each row shows only the item's drawable, in the layout's image view.
                View v = inflater.inflate(R.layout.film_introduction_list, parent, false);
                vh = new ViewHolder();
                vh.view = v;
                vh.imageView = v.findViewById(R.id.imageview);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            DashboardListItem item = getObject(position);
            vh.imageView.setImageResource(item.imageId);
            return vh.view;
        }

        private class ViewHolder {
            ImageView imageView;
            View view;
        }
    }
}
