/*
 * Realm transaction that replaces every stored country with the response's objects; a null or
 * empty list leaves the table untouched.
 */
package cc.bridenex.rosycalc.app;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCountry;

import io.realm.Realm;

class SaveCountriesTransaction implements Realm.Transaction {

    final BaseResponse response;

    SaveCountriesTransaction(BaseResponse response) {
        this.response = response;
    }

    @Override
    public void execute(Realm realm) {
        if (response.getObjects() != null && !response.getObjects().isEmpty()) {

            // Deleting first keeps countries missing from the response from surviving.
            realm.delete(TCountry.class);
            realm.copyToRealmOrUpdate(response.getObjects());
        }
    }

}
