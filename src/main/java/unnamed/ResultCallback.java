/*
 * Receives one result value of any type through onResult.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Object val);
}
