/*
 * Empty class with no fields, whose meaning lies only in its type.
 */
package cc.bridenex.rosycalc.app;

public class ConnectivityEvent {

    public ConnectivityEvent() {
    }
}
