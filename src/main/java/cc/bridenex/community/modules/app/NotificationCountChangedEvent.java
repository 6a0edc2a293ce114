/*
 * An event type with no fields; its class alone is the signal.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

public class NotificationCountChangedEvent extends EventBusHelper.BaseEvent {
}
