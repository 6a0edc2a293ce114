/*
 * Fills one autocomplete row for a user: the nickname goes into the name text view and the user's
 * icon into the picture view, using the same row ids as the topic binder.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;
import android.widget.TextView;

import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobisys.android.autocompleteview.AutoCompleteView;

class UserSuggestionBinder implements AutoCompleteView.AutoCompleteItemBinder {
    UserSuggestionBinder(BaseTopicAddActivity activity) {
    }

    @Override
    public void bindView(Object obj, View view) {
        // The cast assumes the autocomplete list holds TUser items; any other type throws
        // ClassCastException here.
        TUser user = (TUser) obj;
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.IMG_picture);
        ((TextView) view.findViewById(R.id.TXT_owner_name)).setText(user.getS_nickname());
        simpleDraweeView.setImageURI(user.getImgIcon());
    }
}
