/*
 * Realm transaction that inserts the given TUser or updates the stored row with the same primary
 * key.
 */
package app.ui;

import cc.bridenex.community.db.tables.TUser;

import io.realm.Realm;

class UserSaveTransaction implements io.realm.Realm.Transaction {
    UserSaveTransaction(Object object, TUser user) {
        this.user = user;
    }

    @Override
    public void execute(io.realm.Realm realm) {
        realm.copyToRealmOrUpdate(user);
    }

    final TUser user;
}
