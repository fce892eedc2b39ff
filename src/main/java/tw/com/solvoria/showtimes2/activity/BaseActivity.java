/*
 * Common base for the app's screens. It records from the starting intent's extras how the screen
 * was opened and picks the back transition to match. It also offers helpers for view lookup,
 * visibility, toasts, progress dialogs, alerts and a network check. pushIntent and
 * pushIntentForResult mark the new screen as pushed, and switchTabIntent marks it as switched.
 * onCreate reads those marks, and onBackPressed pops with a slide for pushed screens and without
 * animation for switched ones.
 */
package tw.com.solvoria.showtimes2.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import tw.com.maimai.showtimes.R;

public class BaseActivity extends FragmentActivity {
    /**
     * Only the presence of these extras matters: onCreate checks containsKey and never reads their
     * value.
     */
    private static final String EP_IS_PUSHED_IN_B = "EP_IS_PUSHED_IN_B";
    private static final String EP_IS_SWITCHED_IN_B = "EP_IS_SWITCHED_IN_B";

    protected boolean mWasPushedIn, mWasSwitchedIn;
    protected Logger logger = LoggerManager.getLogger();
    protected LayoutInflater inflater;
    /**
     * Lets anonymous listeners in subclasses refer to the activity as a Context.
     */
    protected BaseActivity self = this;
    protected Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are null when the intent carries none. That leaves both flags false and gives the
        // platform's default back behaviour.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mWasPushedIn = extras.containsKey(EP_IS_PUSHED_IN_B);
            mWasSwitchedIn = extras.containsKey(EP_IS_SWITCHED_IN_B);
        }

        inflater = getLayoutInflater();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView tv = findViewById(R.id.navbar_title_textview);
        if (tv != null) {
            tv.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // A pushed screen closes with popActivity's slide-out, a switched one closes without
        // animation, and any other uses the platform default.
        if (mWasPushedIn) {
            popActivity();
        } else {
            super.onBackPressed();
            if (mWasSwitchedIn) {
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * The View parameter matches the signature Android requires for a handler named in a layout
     * onClick attribute.
     */
    public void doBack(View v) {
        onBackPressed();
    }

    public void pushIntentForResult(Intent it, int code) {
        it.putExtra(EP_IS_PUSHED_IN_B, true);
        startActivityForResult(it, code);
        overridePendingTransition(R.animator.slide_in_from_left,
                R.animator.slide_out_to_right);
    }

    public void pushIntent(Intent intent) {
        intent.putExtra(EP_IS_PUSHED_IN_B, true);
        startActivity(intent);
        overridePendingTransition(R.animator.slide_in_from_left,
                R.animator.slide_out_to_right);
    }

    public void popActivity() {
        super.onBackPressed();
        overridePendingTransition(R.animator.stationary,
                R.animator.slide_out_to_right);
    }

    public void switchTabIntent(Intent it) {
        // REORDER_TO_FRONT brings an existing instance of the target screen forward instead of
        // stacking a new one.
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.putExtra(EP_IS_SWITCHED_IN_B, true);
        startActivity(it);
        overridePendingTransition(0, 0);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideViewWithId(int id) {
        View view = findViewById(id);
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, whereas tuckawayViewWithId uses GONE
            // and lets its neighbours close the gap.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void tuckawayViewWithId(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showViewWithId(int id) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    // Looks up a view and returns it as the type expected by the caller.
    public <T extends View> T findView(int id){
        // The type is unchecked, so a wrong expected type surfaces as a ClassCastException at the
        // caller's assignment.
        return findViewById(id);
    }

    public void showToast(String msg) {
        Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msgId) {
        showToast(getString(msgId));
    }

    public ProgressDialog showProgress(int msgId) {
        return showProgress(getString(msgId));
    }

    public ProgressDialog showProgress(String msg) {
        // Indeterminate, with an empty title. The caller keeps the returned dialog and must
        // dismiss it.
        return ProgressDialog.show(self, "", msg, true);
    }

    public void showErrorAlert(int id) {
        showErrorAlert(getString(id));
    }

    public void showErrorAlert(String msg) {
        showAlertWithTitleAndMessage(getString(R.string.error), msg, null);
    }

    public void showWarningAlert(int id) {
        showWarningAlert(getString(id));
    }

    public void showWarningAlert(String msg) {
        showAlertWithTitleAndMessage(getString(R.string.warning), msg, null);
    }

    public void showAlertWithTitleAndMessage(String title, String message,
                                             DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok),
                listener == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                } : listener);
        builder.show();
    }

    /* Utils */

    public boolean isNetworkAvailable() {
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // unavailable.
        return networkInfo != null && networkInfo.isAvailable();
    }

}
