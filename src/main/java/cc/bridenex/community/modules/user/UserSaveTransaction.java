/*
 * Runs as a Realm transaction after a successful profile save. The first object in the response is
 * taken as the updated TUser and stored or updated. The activity's user and fields are then
 * refreshed from it, the image-changed flags are cleared, and a ProfileUpdatedEvent with the id
 * and nickname is posted. A null or empty object list changes nothing.
 */
package cc.bridenex.community.modules.user;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;

import io.realm.Realm;

class UserSaveTransaction implements Realm.Transaction {
    final ProfileRequestListener owner;
    final BaseResponse response;

    UserSaveTransaction(ProfileRequestListener owner, BaseResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void execute(Realm realm) {
        TUser user = null;
        if(response.getObjects() != null && !response.getObjects().isEmpty()){
            user = (TUser) response.getObjects().get(0);
        }

        if (user != null) {
            realm.copyToRealmOrUpdate(user);
            owner.activity.user = user;
            owner.activity.populateFields();
            owner.activity.coverChanged = false;
            owner.activity.avatarChanged = false;
            new ProfileUpdatedEvent(owner.activity.user.getPk_i_id(), owner.activity.user.getS_nickname()).post();
        }
    }
}
