/*
 * Extends HomeActivity to bind its views from activity_home and attach click handlers for the
 * menu, add-topic and search controls, logging each click through AnalyticsLogger. onCreate makes
 * this activity's notifier current while the superclass's onCreate runs, restores the earlier one,
 * then sets the layout. Each setContentView variant fires the notifier, which calls onViewChanged
 * to look up the views, attach listeners and finish with initViews. putBean and getBean share a
 * class-keyed map, and the nested IntentBuilder_ starts this activity from a Context.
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
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_
  extends HomeActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  public final static int DEFAULT_FLAG = 0;
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Holds one bean per class key: putBean with a class already present replaces the earlier bean,
   * and getBean returns null for a class never stored.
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
    // The cast is unchecked, so a wrong target type fails only where the result is assigned, with
    // a ClassCastException there; an id absent from the layout yields null.
    return ((T) findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this activity's notifier first makes the registration below land on it, and
    // restoring the previous one after super.onCreate leaves the shared current notifier as it was
    // before.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    // Because this overridden setContentView fires viewChangedNotifier_, the view fields stay
    // unset until this call runs.
    setContentView(R.layout.activity_home);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null; only the menu, fab and search group are
    // null-checked before listeners are attached.
    titleView = hasViews.internalFindViewById(androidx.room.R.id.title);
    notificationWidget = hasViews.internalFindViewById(R.id.notificationWidget);
    menuHeader = hasViews.internalFindViewById(R.id.menuHeader);
    menuBackground = hasViews.internalFindViewById(R.id.menuBack);
    menuUserImage = hasViews.internalFindViewById(R.id.menuHeaderUserImg);
    menuUserName = hasViews.internalFindViewById(R.id.menuUserName);
    navClosedItem = hasViews.internalFindViewById(R.id.nav_closed);
    navDisabledItem = hasViews.internalFindViewById(R.id. nav_diabled);
    navUserDisabledItem = hasViews.internalFindViewById(R.id. nav_user_diabled);
    slideMenu = hasViews.internalFindViewById(R.id.slideMenu);
    fabButton = hasViews.internalFindViewById(R.id.fab);
    searchView = hasViews.internalFindViewById(R.id.search_view);
    viewPager = hasViews.internalFindViewById(R.id.viewpager);
    tabLayout = hasViews.internalFindViewById(R.id.tabLayout);
    navLogoutItem = hasViews.internalFindViewById(R.id.nav_logout);
    View view_menu = hasViews.internalFindViewById(R.id.menu);
    View view_searchgr = hasViews.internalFindViewById(R.id.searchgr);
    if (view_menu != null) {
      view_menu.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeActivity activity = HomeActivity_.this;
          AnalyticsLogger.logHomeClick("MenuBtn");
          activity.toggleMenu();
        }

      }
      );
    }
    if (fabButton!= null) {
      fabButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeActivity_ activity = HomeActivity_.this;
          AnalyticsLogger.logHomeClick("AddTopicBtn");
          // Topic creation opens only when requireLogin reports no login is needed. Otherwise this
          // click does nothing more here.
          if (!UserSession.requireLogin(activity)) {
            new TopicAddActivity_.IntentBuilder_(activity).start();
          }
        }

      }
      );
    }
    if (view_searchgr!= null) {
      view_searchgr.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeActivity activity = HomeActivity_.this;
          AnalyticsLogger.logHomeClick("SearchBtn");
          // Opening only when closed keeps a repeat tap from calling showSearch on a search view
          // that is already open.
          if (!activity.searchView.isSearchOpen()) {
            activity.searchView.showSearch(true);
          }
        }

      }
      );
    }
    // initViews runs last, after every field is assigned and every listener attached; since each
    // setContentView call reruns this method, a later content change rebinds the fields and calls
    // initViews again.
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
    extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_> {

    public IntentBuilder_(Context context) {
      super(context, HomeActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      Context context_ = context;
      if (context_ instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context_, intent, requestCode, lastOptions);
      } else {
        context_.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

  }

}
