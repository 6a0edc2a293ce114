/*
 * Mutable holder of two public ints, set by the constructor.
 */
package cc.bridenex.rosycalc.app;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
