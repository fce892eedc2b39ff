/*
 * Base listener for API requests: onSuccess and onResponded do nothing unless overridden, while
 * both failure hooks show a short toast with the application instance as context.
 */
package tw.com.solvoria.showtimes2.api;

import android.widget.Toast;

import tw.com.maimai.showtimes.R;
import tw.com.solvoria.showtimes2.ShowtimesApplication;

public class ApiCallback<T> {
    public void onSuccess(T object) {

    }

    public void onNetworkFailure() {
        showToast(R.string.error_api_failure_please_check_network);
    }

    public void onFail(int statusCode, String message) {
        showToast(message);
    }

    public void showToast(int messageId) {
        Toast.makeText(ShowtimesApplication.instance, messageId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(ShowtimesApplication.instance, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * ShowtimesAPI calls this right before onSuccess, onFail or onNetworkFailure, so it suits work
     * common to every outcome.
     */
    public void onResponded() {

    }
}
