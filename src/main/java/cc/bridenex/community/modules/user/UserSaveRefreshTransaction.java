/*
 * A Realm transaction for a user reply. It inserts or updates the TUser by its primary key and
 * then asks the listener's editor to redraw.
 */
package cc.bridenex.community.modules.user;

import cc.bridenex.community.db.tables.TUser;

import io.realm.Realm;

/**
 * Writes the user and then refreshes the listener's owner inside the same transaction.
 */
class UserSaveRefreshTransaction implements Realm.Transaction {
    final UserEditor.SaveListener listener;

    /**
     * The user from the reply. It is copied into the realm, and this object itself stays
     * unmanaged.
     */
    final TUser user;

    UserSaveRefreshTransaction(UserEditor.SaveListener saveListener, TUser tUser) {
        this.listener = saveListener;
        this.user = tUser;
    }

    @Override
    public void execute(Realm realm) {
        // Writes the row first, so refresh runs after the user is stored.
        realm.copyToRealmOrUpdate(this.user);
        // A failed refresh is only logged and does not abort the write.
        try {
            // Called before execute returns, so the transaction has not yet committed when refresh
            // runs.
            this.listener.editor.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
