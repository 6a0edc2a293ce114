// Stand-in for StickyHeader's StickyMainData (com.github.SaberMahdavi:StickyHeader, not served, built on the old
// support library; obfuscated name kept): marks a data row of the d.l.a.b.b adapter.
package d.l.a.a;

public interface b {
}
