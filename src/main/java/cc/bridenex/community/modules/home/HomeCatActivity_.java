/*
 * Extends CatHomeActivity to bind its views from activity_cat_home and attach click handlers: the
 * menu toggles the side menu, the fab opens topic creation when requireLogin allows, the search
 * group opens the search view, and the noti view starts HomeSlideCatActivity_. onCreate makes this
 * activity's notifier current while the superclass's onCreate runs, restores the earlier one, then
 * sets the layout. Setting the layout fires the notifier into onViewChanged, which looks up views,
 * wires listeners and ends with initViews. putBean and getBean share a class-keyed map, and
 * IntentBuilder_ starts this activity from a Context.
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

public final class HomeCatActivity_
  extends CatHomeActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Keyed by class, so storing a second bean of the same class overwrites the first, and a lookup
   * for an unstored class returns null.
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
    // The registration below goes to whichever notifier is current, so this activity's notifier is
    // installed first and the previous one is put back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    setContentView(R.layout.activity_cat_home);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Views are looked up by id without checks; one missing from activity_cat_home leaves its
    // field null, and only menu, fab, searchgr and noti are guarded.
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
    navLogout = hasViews.internalFindViewById(R.id.nav_logout);
    readyList = hasViews.internalFindViewById(R.id.readyList);
    View view_menu = hasViews.internalFindViewById(R.id.menu);
    View searchgr = hasViews.internalFindViewById(R.id.searchgr);
    View noti = hasViews.internalFindViewById(R.id.noti);
    if (view_menu != null) {
      view_menu.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeCatActivity_.this.toggleSideMenu();
        }

      }
      );
    }
    if (fab!= null) {
      fab.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeCatActivity_ activity = HomeCatActivity_.this;
          // The topic screen starts only if requireLogin says no login is required.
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
          CatHomeActivity activity = HomeCatActivity_.this;
          if (!activity.searchView.isSearchOpen()) {
            activity.searchView.showSearch(true);
          }
        }

      }
      );
    }
    if (noti!= null) {
      noti.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeCatActivity_ activity = HomeCatActivity_.this;
          // Each tap starts HomeSlideCatActivity_ through its builder, with no login check, unlike
          // the fab.
          new HomeSlideCatActivity_.IntentBuilder_(activity).start();
        }

      }
      );
    }
    initViews();
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies, so replacing the content later reruns onViewChanged,
    // reassigning fields, reattaching listeners and calling initViews again.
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
    extends ActivityIntentBuilder<HomeCatActivity_.IntentBuilder_> {

    public IntentBuilder_(Context context) {
      super(context, HomeCatActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      Context context_ = context;
      // When the context is an Activity, ActivityCompat delivers the result to it under
      // requestCode; any other Context gets a plain startActivity, where requestCode is ignored.
      // For example, a builder made from an application Context never returns a result.
      if (context_ instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context_, intent, requestCode, lastOptions);
      } else {
        context_.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

  }

}
