package tw.com.solvoria.showtimes2.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.models.Asset;
import tw.com.solvoria.showtimes2.models.Corporation;

/**
 * Shows one credit card deal. The caller sets deal, without which the screen closes, and asset,
 * which may be null and then leaves the image empty.
 */
public class CreditCardBenefitDetailActivity extends BaseTabHolderActivity {

    // input parameters
    public static Corporation.CreditCardDeal deal;
    public static Asset asset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_credit_card_deal_detail);

        super.onCreate(savedInstanceState);
        // Set by the screen that opened this one, and gone when the process has been restarted.
        if (deal == null) {
            finish();
            return;
        }

        setTitle(deal.creditCardName);

        TextView detailTextView = this.findView(R.id.detail_textview);
        // The HTML description is reduced to plain text. A null description leaves the text view
        // as laid out.
        if (deal.description != null) detailTextView.setText(Html.fromHtml(deal.description).toString());

        ImageView imageView = this.findView(R.id.imageview);
        if (asset != null) ImageLoader.getInstance().displayImage(asset.url, imageView);
    }
}
