/*
 * Builds the quick-booking tab: a heading, then one button per corporation the store enables for
 * ticketing, then a final button for other theaters. Data comes from two chained API calls, store
 * info first for the enabled ids and then the corporation list, which is put into a map keyed by
 * id; buttons are built only once both have arrived. A corporation button opens the booking web
 * page for its id, forcing the Chrome package and, if that isn't installed, asking before falling
 * back to any browser. The last button opens the in-app QuickBookActivity on a fixed page.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.api.ApiCallback;
import tw.com.solvoria.showtimes2.api.ShowtimesAPI;
import tw.com.solvoria.showtimes2.models.Corporation;
import tw.com.solvoria.showtimes2.models.Store;

public class QuickBookTheaterSelectorActivity extends BaseTabHolderActivity {
    private LinearLayout buttonsHolder = null;

    // data source
    private int [] enabledCorporationIds = null;
    /**
     * Corporations keyed by id so each enabled id can be looked up; a repeated id keeps the last
     * corporation put.
     */
    private HashMap<Integer, Corporation> corporations = new HashMap<Integer, Corporation>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inherited tab marker, set before super.onCreate runs.
        activeTabTag = 3;

        setContentView(R.layout.activity_quick_book_theater_selector);
        super.onCreate(savedInstanceState);

        hideViewWithId(R.id.navbar_back_imageview);
        setTitle(R.string.quick_book);

        buttonsHolder = findView(R.id.buttons_holder);

        // The dialog spans both requests: it is dismissed when the first call fails or hits a
        // network failure, and otherwise when the second call responds.
        final ProgressDialog progress = showProgress(R.string.processing);
        ShowtimesAPI.getInstance().getStoreInfo(new ApiCallback<Store>() {
            @Override
            public void onSuccess(Store store) {
                enabledCorporationIds = store.meta.ticketing.enabledCorporationIds;
                ShowtimesAPI.getInstance().listCorporations(new ApiCallback<Corporation[]>() {
                    @Override
                    public void onResponded() {
                        progress.dismiss();
                    }

                    @Override
                    public void onSuccess(Corporation[] items) {
                        for (Corporation c : items) {
                            corporations.put(c.id, c);
                        }
                        rebuildButtons();
                    }
                });
            }

            @Override
            public void onFail(int statusCode, String error) {
                progress.dismiss();
            }

            @Override
            public void onNetworkFailure() {
                super.onNetworkFailure();
                progress.dismiss();
            }
        });
    }

    private void rebuildButtons() {
        // Clears earlier views so a rebuild doesn't stack a second set of buttons.
        buttonsHolder.removeAllViews();

        TextView label = new TextView(this);
        label.setText("選擇影城");
        label.setTextColor(getResources().getColor(R.color.gs_100));
        label.setTextSize(20);
        label.setShadowLayer(3, 2, 2, getResources().getColor(R.color.gs_0));

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw numbers and setMargins takes pixels, so spacing varies with screen
        // density, while the button height below comes from a dimension resource.
        labelParams.setMargins(20, 50, 20, 10);

        buttonsHolder.addView(label, labelParams);

        // Buttons follow the order of enabledCorporationIds; an id with no matching corporation in
        // the fetched list is skipped, so there can be fewer buttons than ids.
        for (int corpId : enabledCorporationIds) {
            Corporation corp = corporations.get(corpId);
            if (corp == null)
                continue;

            TextView btn = new TextView(this);
            btn.setText(corp.name);
            btn.setTextColor(getResources().getColor(R.color.gs_100));
            btn.setBackgroundColor(getResources().getColor(R.color.aa_2));
            // The id rides on the view's tag and is read back in the click handler, so each button
            // sends its own corporation's id.
            btn.setTag(corpId);
            btn.setTextSize(20);
            btn.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.height = getResources().getDimensionPixelSize(R.dimen.button_height);
            buttonParams.setMargins(20, 10, 20, 10);

            buttonsHolder.addView(btn, buttonParams);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer id = (Integer)view.getTag();
                    String url = "http://www.movietimes.example/events?corpId="+id;
                    final Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK and the Chrome package are set on the same final intent that the
                    // dialog may reuse, so the fallback launch keeps NEW_TASK.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setPackage("com.android.chrome"); // open in chrome
                    try
                    {
                        startActivity(it);
                    }
                    catch ( ActivityNotFoundException e )
                    {
                        // Reached when no installed activity in the Chrome package handles the
                        // intent; the dialog warns that quick booking may not display in the
                        // built-in browser of older Android versions and asks whether to continue.
                        new AlertDialog.Builder(self)
                                .setTitle("警告")
                                .setMessage("我們無法在你的手機上找到 Chrome 瀏覽器。將嘗試使用內建瀏覽器開啟頁面，但快速訂票在過舊 Android 內建的瀏覽器上可能會無法顯示，請問你要繼續嗎？")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        it.setPackage(null); // unset package override so this URL is opened in other web browsers
                                        // CLEAR_TOP is added only for this fallback launch.
                                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(it);
                                    }})
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    // Choosing no just closes the dialog; nothing is launched.
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                }
            });
        }

        // A trailing button, added even when no corporation button was; it has no tag since its
        // target is fixed.
        TextView btn = new TextView(this);
        btn.setText("其他影城");
        btn.setTextColor(getResources().getColor(R.color.gs_100));
        btn.setBackgroundColor(getResources().getColor(R.color.aa_2));
        btn.setTextSize(20);
        btn.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.height = getResources().getDimensionPixelSize(R.dimen.button_height);
        buttonParams.setMargins(20, 10, 20, 10);
        buttonsHolder.addView(btn, buttonParams);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(self, QuickBookActivity.class);
                // The page to load is passed through QuickBookActivity's EP_URL extra.
                it.putExtra(QuickBookActivity.EP_URL, "http://m.dingok.com/th9001");
                startActivity(it);
            }
        });
    }
}
