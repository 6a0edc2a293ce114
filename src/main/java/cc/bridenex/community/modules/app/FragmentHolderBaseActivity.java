/*
 * Chooses and shows one fragment per page type: onInitViews reads pageType and the params map,
 * builds the matching comment, settings or topic list fragment, sets a title and swaps the
 * fragment into the content container. The title starts from the params entry, and most branches
 * replace it with a fixed label.
 */
package cc.bridenex.community.modules.app;

import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui.BaseFragment;
import cc.bridenex.community.modules.home.UserProfileSettingFragment_;
import cc.bridenex.community.modules.topic.BaseTopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;
import app.comments.ui.CommentListFragment;
import app.comments.ui.CommentListFragmentHost;

import java.util.HashMap;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_holder_fragment)
public class FragmentHolderBaseActivity extends BaseActivity {
    /**
     * Filled from the launch extras; a null or unmatched value leaves the content empty and keeps
     * the title from params.
     */
    @Extra
    protected HolderPageType pageType;
    @Extra
    protected HashMap<String, Object> params;

    @ViewById(androidx.room.R.id.title)
    TextView titleView;


    @Override
    protected void onInitViews() {
        String title="";
        BaseFragment fragment=null;

        // Among the matched page types, only TOPIC_FOR_CAT keeps this value; the others overwrite
        // it.
        if (params!=null&& params.containsKey("pTitle")) {
            title= (String) params.get("pTitle");
        }


        if (HolderPageType.MY_COMMENT == pageType) {
            CommentListFragmentHost.CommentListFragmentBuilder builder = new CommentListFragmentHost.CommentListFragmentBuilder();
            builder.setItemType(CommentListFragment.ItemType.USER);
            // Lists the comments of the current session user.
            builder.setUserId(UserSession.currentUserId());
            fragment = builder.build();
            title="تعليقاتي";
        } else if (HolderPageType.SETTING == pageType) {

            fragment = new UserProfileSettingFragment_.UserProfileSettingFragmentBuilder_().create();
            title="الإعدادات";

        }else if (HolderPageType.CLOASED_TOPICS == pageType){

            TopicListFragment.Builder builder = new TopicListFragment.Builder();
            builder.withItemType(BaseTopicListFragment.ItemType.CLOASED_TOPIC);
            fragment = builder.build();
            title="المواضيع المغلقة";


        }else if (HolderPageType.DISABLED_TOPICS == pageType){

            TopicListFragment.Builder builder = new TopicListFragment.Builder();
            builder.withItemType(BaseTopicListFragment.ItemType.DISABLE_TOPIC);
            fragment = builder.build();
            title="المواضيع المعطلة";


        }else if (HolderPageType.TOPIC_FOR_CAT == pageType){

            // Category 0 is used when params has no id.
            long catId=0L;
            if (params!=null && params.containsKey("pCAtId")){
                // Any value type is turned into text and parsed; for example, Integer 42 gives
                // 42L, and non-numeric text throws NumberFormatException.
                catId=Long.parseLong(""+params.get("pCAtId"));
            }
            TopicListFragment.Builder builder = new TopicListFragment.Builder();
            builder.withItemType(BaseTopicListFragment.ItemType.MAIN);
            builder.withShowSections(false);
            builder.withCategoryId(catId);
            fragment = builder.build();


        }else if (HolderPageType.MyTickets == pageType){
            // This branch commits its own transaction, so fragment stays null and the shared
            // commit below is skipped.
            TopicListFragment.Builder builder = new TopicListFragment.Builder();
            builder.withItemType(BaseTopicListFragment.ItemType.USER_TICKET);
            BaseTopicListFragment topicFragment = builder.build();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, topicFragment).commit();
            title="التواصل مع الادارة";

        }

        // Runs for every page type, so an unmatched type shows an empty title or the one from
        // params.
        titleView.setText(title);
        if (fragment!=null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }

    }


    @Override
    public boolean usesSpiceService() {
        return true;
    }

}
