/*
 * An event type with no fields for the event bus helper.
 */
package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.EventBusHelper;

public class CategoriesSavedEvent extends EventBusHelper.BaseEvent {
}
