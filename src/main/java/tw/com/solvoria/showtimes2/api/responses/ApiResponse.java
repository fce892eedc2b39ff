/*
 * Holds the msg text field that some parsed response types inherit.
 */
package tw.com.solvoria.showtimes2.api.responses;

public class ApiResponse {
    public String msg;
}
