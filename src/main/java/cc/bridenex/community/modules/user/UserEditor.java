/*
 * Ties a user request's listener to the screen it must redraw. SaveListener keeps the editor so
 * the save transaction can call refresh on it once the user is stored.
 */
package cc.bridenex.community.modules.user;

import com.mellevia.robospice.listener.BaseRequestListener;

/**
 * A screen that shows a stored user and redraws itself from it (UserProfileActivity).
 */
interface UserEditor {

    /**
     * Redraws the screen from the stored user.
     */
    void refresh();

    /**
     * Listener of an editor's user request. UserSaveRefreshTransaction stores the user it received
     * and then refreshes the editor.
     */
    abstract class SaveListener extends BaseRequestListener {
        /**
         * Set once at construction; UserSaveRefreshTransaction reaches refresh through it.
         */
        final UserEditor editor;

        SaveListener(UserEditor editor) {
            this.editor = editor;
        }
    }
}
