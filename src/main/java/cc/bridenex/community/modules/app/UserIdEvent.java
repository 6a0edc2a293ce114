/*
 * Event that carries one user id as a public long field.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

public class UserIdEvent extends EventBusHelper.BaseEvent {
    public long userId;

    public UserIdEvent(long userId) {
        this.userId = userId;
    }
}
