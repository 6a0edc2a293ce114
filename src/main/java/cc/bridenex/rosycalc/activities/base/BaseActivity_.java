/*
 * Subclass of BaseActivity that resolves view lookups through findViewById, keeps a per-instance
 * map of beans keyed by class, and reports every setContentView call to its own
 * OnViewChangedNotifier. During onCreate it makes that notifier the global one and registers
 * itself with it, then restores the previous notifier once super.onCreate returns. The nested
 * IntentBuilder_ builds an intent aimed at this class. It starts that intent for a result when
 * given an Activity, and plainly from any other Context.
 */
package cc.bridenex.rosycalc.activities.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseActivity_
  extends BaseActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> onViewChangedNotifier_beans = new HashMap<Class<?> , Object>();

  @Override
  @SuppressWarnings("unchecked")
  public<T >T getBean(Class<T> beanClass) {
    // Returns null when nothing was put for beanClass.
    return ((T) onViewChangedNotifier_beans.get(beanClass));
  }

  @Override
  @SuppressWarnings("unchecked")
  public<T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  /**
   * Empty because this activity has no views to bind when notified.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier keeps this activity's notifier from staying global after
    // creation.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    onViewChangedNotifier_beans.put(beanClass, bean);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Listeners are notified only after super has set the content, so they can find the new views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<BaseActivity_.IntentBuilder_>
  {


    public IntentBuilder_(Context context) {
      super(context, BaseActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Only an Activity can receive a result. For any other context requestCode is dropped and
      // the activity starts normally.
      if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(Activity.class.cast(context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

  }

}
