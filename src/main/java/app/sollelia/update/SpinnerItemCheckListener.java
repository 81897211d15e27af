/*
 * Callback from the server list giving the zero-based position of the newly checked row.
 */
package app.sollelia.update;

public interface SpinnerItemCheckListener {
    public void onCheckChange(int pos);
}
