// Stand-in for StickyHeader's StickyMainData (com.github.SaberMahdavi:StickyHeader, not served, built on the old
// support library): marks a data row of the StickHeaderRecyclerView adapter.
package com.saber.stickyheader.stickyData;

public interface StickyMainData {
}
