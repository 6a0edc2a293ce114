/*
 * Empty event; ShareActivity subscribers call finish when one is delivered.
 */
package cc.bridenex.rosycalc.app;

public class FinishEvent {
    public FinishEvent() {
    }
}
