/*
 * Callback contract that receives one result as a key, a numeric id and a label.
 */
package app.callback;

public interface ResultListener {
    void onResult(String key,int id,String label);
}
