/*
 * Binds the text input dialog's field and buttons once its view exists. onCreate registers this
 * fragment with its own notifier. onViewCreated fires that notifier, which calls onViewChanged.
 * onViewChanged binds inputField, attaches the cancel and save handlers, and writes defaultText
 * into the field. Each handler calls the listener, when one is set, and then dismisses the dialog.
 * The builder produces instances of this subclass typed as TextInputDialogFragment.
 */
package cc.bridenex.rosycalc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextInputDialogFragmentAnnotated extends TextInputDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static final int DEFAULT_FLAG = 0x0;

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in the fragment's own notifier makes the next line register this listener with
        // it. Restoring the previous notifier keeps later objects from joining.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_edittext is the fallback layout when the parent class returns no view.
            // attachToRoot is false because the dialog attaches the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_edittext, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling inputField makes show() skip setting text while no view exists.
        inputField = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        inputField = ((EditText) hasViews.internalFindViewById(R.id.content));
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_save = hasViews.internalFindViewById(R.id.save);
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel informs the listener when one is set and dismisses the dialog in
                    // either case.
                    if( listener != null)
                        listener.onCancel();
                    TextInputDialogFragmentAnnotated.this.dismiss();
                }
            });
        }
        if (view_save!= null) {
            view_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( listener != null)
                        listener.onConfirm(inputField.getText().toString().trim());
                    TextInputDialogFragmentAnnotated.this.dismiss();
                }
            });
        }
        // Writes the default into the freshly bound field, so a value passed to setDefaultText
        // before the first show appears once the view exists.
        inputField.setText(defaultText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class TextInputDialogFragmentBuilder
            extends FragmentBuilder<TextInputDialogFragmentBuilder, TextInputDialogFragment> {

        @Override
        public TextInputDialogFragment build() {
            // The builder returns this subclass so that the view binding above takes place,
            // passing along any args set on the builder.
            TextInputDialogFragmentAnnotated fragment_ = new TextInputDialogFragmentAnnotated();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
