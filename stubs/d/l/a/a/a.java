// Stand-in for StickyHeader's HeaderData (com.github.SaberMahdavi:StickyHeader, not served, built on the old
// support library; obfuscated name kept): a section header of the d.l.a.b.b adapter.
package d.l.a.a;

public interface a {
    /** View type of the header's row. */
    int a();

    /** Layout of the header, also used for the copy pinned at the top of the list. */
    int b();
}
