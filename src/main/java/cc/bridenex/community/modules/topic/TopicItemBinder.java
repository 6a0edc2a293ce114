/*
 * Fills one autocomplete suggestion row for a topic: the topic title goes into the name text view,
 * and the topic's user image path goes into the picture view.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;
import android.widget.TextView;

import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobisys.android.autocompleteview.AutoCompleteView;

class TopicItemBinder implements AutoCompleteView.AutoCompleteItemBinder {
    TopicItemBinder(BaseTopicAddActivity activity) {
    }

    @Override
    public void bindView(Object obj, View view) {
        // The cast assumes the autocomplete list holds TTopic items; any other type throws
        // ClassCastException here.
        TTopic tTopic = (TTopic) obj;
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.IMG_picture);
        ((TextView) view.findViewById(R.id.TXT_owner_name)).setText(tTopic.getS_title());
        simpleDraweeView.setImageURI(tTopic.getUserImgPath());
    }
}
