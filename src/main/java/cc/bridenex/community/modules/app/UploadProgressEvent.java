/*
 * Carries a progress value, a status code and a path over the event bus, each kept exactly as
 * passed with no range or null check.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

/**
 * Event bus message with a page number, page size and title, all stored unchecked.
 */
public class UploadProgressEvent extends EventBusHelper.BaseEvent {
    public int progress;
    public int status;
    public String path;

    public UploadProgressEvent(int progress, int status, String path) {
        this.progress = progress;
        this.status = status;
        this.path = path;
    }
}
