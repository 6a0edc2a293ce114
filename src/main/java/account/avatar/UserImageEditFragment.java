/*
 * A concrete subclass of the dialog that binds its views and clicks by hand. onCreateView inflates
 * the layout when the parent returns no view, and onViewCreated fires the view-changed notifier.
 * onViewChanged then looks up the delete, camera and pick views, routes their clicks to the
 * parent's handlers and refreshes the delete button. The notifier is made the active one only
 * during onCreate, so registration targets this instance. onDestroyView clears the view
 * references. The nested builder creates an instance and attaches its arguments.
 */
package account.avatar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserImageEditFragment
    extends UserImageEditDialog
    implements BeanHolder, HasViews, OnViewChangedListener {

    public static final int NONE = 0;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no content view
        // to search.
        return (T) (contentView_ == null? null : contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration below attaches to it, then
        // restores the previous notifier so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent returns no view, the layout is inflated here without attaching it to the
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.user_image_edit_dialoge, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing deleteButton makes show() skip its visibility update until a new view is bound.
        deleteButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the point where onViewChanged runs for this instance, now that the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        deleteButton = (TextView) hasViews.internalFindViewById(R.id.del);
        View cam = hasViews.internalFindViewById(R.id.cam);
        View pick = hasViews.internalFindViewById(R.id.pick);

        // Views missing from the layout are skipped, leaving their buttons without click handling.
        if (deleteButton!= null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserImageEditFragment.this.onDeleteButtonClicked();
                }
            });
        }
        if (pick!= null) {
            pick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserImageEditFragment.this.onPickButtonClicked();
                }
            });
        }
        if (cam!= null) {
            cam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserImageEditFragment.this.onCameraButtonClicked();
                }
            });
        }
        // Applies the current imageUri to the newly bound delete button.
        updateDeleteButton();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class UserImageEditFragmentBuilder extends FragmentBuilder<UserImageEditFragmentBuilder, UserImageEditDialog> {

        @Override
        public UserImageEditDialog build() {
            UserImageEditFragment fragment_ = new UserImageEditFragment();
            // args comes from FragmentBuilder and carries whatever arguments the builder
            // collected.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
