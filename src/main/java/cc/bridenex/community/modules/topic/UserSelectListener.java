/*
 * Stores the user picked from the autocomplete in the activity's selectedUser, shows that user's
 * nickname in the userDest field, then removes focus from the field.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.db.tables.TUser;

import com.mobisys.android.autocompleteview.AutoCompleteView;

class UserSelectListener implements AutoCompleteView.AutoCompleteItemSelectionListener {
    final BaseTopicAddActivity activity;

    UserSelectListener(BaseTopicAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelection(Object obj) {
        TUser user = (TUser) obj;
        activity.selectedUser = user;
        activity.userDest.setText(user.getS_nickname());
        activity.userDest.clearFocus();
    }
}
