package com.mellevia.ReadyRecycle;

/**
 * Implemented by responses that report a page count, used to find the last page.
 */
public interface Paginated
{
	/**
	 * @return the total number of pages
	 */
	public int getCurrentTotlatPages();
}
