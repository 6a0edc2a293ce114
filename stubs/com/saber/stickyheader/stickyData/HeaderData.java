// Stand-in for StickyHeader's HeaderData (com.github.SaberMahdavi:StickyHeader, not served, built on the old
// support library): a section header of the StickHeaderRecyclerView adapter.
package com.saber.stickyheader.stickyData;

public interface HeaderData {
    /** View type of the header's row. */
    int getHeaderType();

    /** Layout of the header, also used for the copy pinned at the top of the list. */
    int getHeaderLayout();
}
