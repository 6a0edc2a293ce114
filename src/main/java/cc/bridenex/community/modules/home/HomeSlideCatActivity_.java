/*
 * Extends SlideHomeActivity to bind its views, including the view pager and tab layout, from
 * activity_slide_home and attach handlers: the menu toggles the side menu, the fab opens topic
 * creation, and the search group opens the search view. onCreate installs this activity's notifier
 * around the superclass's onCreate, restores the earlier one, then sets the layout. Setting the
 * layout fires the notifier into onViewChanged, which binds fields, wires listeners and calls
 * initViews last. putBean and getBean share a class-keyed map, and IntentBuilder_ launches this
 * activity.
 */
package cc.bridenex.community.modules.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.bridenex.community.modules.topic.TopicAddActivity_;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeSlideCatActivity_
  extends SlideHomeActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Stores one bean per class; putBean replaces any bean already held for that class, and getBean
   * returns null when none was stored.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration targets the current notifier, so this activity's notifier is made current
    // first; restoring the previous one afterwards leaves the shared state unchanged.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    // Setting the layout goes through the overridden setContentView, which triggers onViewChanged,
    // so every field below is bound at this point.
    setContentView(R.layout.activity_slide_home);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A view id absent from the layout leaves its field null; only the menu, fab and search group
    // get null checks before listeners.
    titleView = hasViews.internalFindViewById(androidx.room.R.id.title);
    menuHeader = hasViews.internalFindViewById(R.id.menuHeader);
    coverView = hasViews.internalFindViewById(R.id.menuBack);
    avatarView = hasViews.internalFindViewById(R.id.menuHeaderUserImg);
    userNameView = hasViews.internalFindViewById(R.id.menuUserName);
    navClosed = hasViews.internalFindViewById(R.id.nav_closed);
    navDisabled = hasViews.internalFindViewById(R.id. nav_diabled);
    slideMenu = hasViews.internalFindViewById(R.id.slideMenu);
    fab = hasViews.internalFindViewById(R.id.fab);
    searchView = hasViews.internalFindViewById(R.id.search_view);
    viewPager = hasViews.internalFindViewById(R.id.viewpager);
    tabLayout = hasViews.internalFindViewById(R.id.tabLayout);
    navLogout = hasViews.internalFindViewById(R.id.nav_logout);
    View view_menu = hasViews.internalFindViewById(R.id.menu);
    View searchgr = hasViews.internalFindViewById(R.id.searchgr);
    if (view_menu != null) {
      view_menu.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeSlideCatActivity_.this.toggleSideMenu();
        }

      }
      );
    }
    if (fab!= null) {
      fab.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeSlideCatActivity_ activity = HomeSlideCatActivity_.this;
          // Topic creation starts only when requireLogin returns false.
          if (!UserSession.requireLogin(activity)) {
            new TopicAddActivity_.IntentBuilder_(activity).start();
          }
        }

      }
      );
    }
    if (searchgr!= null) {
      searchgr.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SlideHomeActivity activity = HomeSlideCatActivity_.this;
          // Checking isSearchOpen first stops a second tap from reopening a search view already
          // shown.
          if (!activity.searchView.isSearchOpen()) {
            activity.searchView.showSearch(true);
          }
        }

      }
      );
    }
    // initViews follows all field assignments and listener wiring; each later setContentView call
    // runs this method, and so initViews, again.
    initViews();
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<HomeSlideCatActivity_.IntentBuilder_> {

    public IntentBuilder_(Context context) {
      super(context, HomeSlideCatActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      Context context_ = context;
      // An Activity context gets ActivityCompat.startActivityForResult so the result returns under
      // requestCode; other contexts fall back to startActivity, dropping requestCode.
      if (context_ instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context_, intent, requestCode, lastOptions);
      } else {
        context_.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

  }

}
