/*
 * Page kinds the fragment holder switches on; USER_COMMENT has no branch there.
 */
package cc.bridenex.community.modules.app;

public enum HolderPageType {
    MY_COMMENT, USER_COMMENT ,SETTING, CLOASED_TOPICS, DISABLED_TOPICS, TOPIC_FOR_CAT, MyTickets
}
