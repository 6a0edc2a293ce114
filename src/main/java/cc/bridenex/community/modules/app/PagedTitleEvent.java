package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message with a page number, page size and title, all stored unchecked.
 */
public class PagedTitleEvent extends EventBusHelper.BaseEvent {
    public int page;
    public int pageSize;
    public String title;

    public PagedTitleEvent(int page, int pageSize, String title) {
        this.page = page;
        this.pageSize = pageSize;
        this.title = title;
    }
}
