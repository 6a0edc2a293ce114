package cc.bridenex.rosycalc.app;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.app.CategoriesSavedEvent;

import io.realm.Realm;

class SaveCategoriesTransaction implements Realm.Transaction {
    final BaseResponse response;

    SaveCategoriesTransaction(BaseResponse response) {
        this.response = response;
    }

    @Override
    public void execute(Realm realm) {
        // A missing or empty list leaves stored categories untouched. Otherwise the delete and
        // copy run in one transaction, and CategoriesSavedEvent is posted only when the table was
        // replaced.
        if (response.getObjects() != null && !response.getObjects().isEmpty()) {
            realm.delete(TCategory.class);
            realm.copyToRealmOrUpdate(response.getObjects());

            new CategoriesSavedEvent().post();
        }
    }

}
