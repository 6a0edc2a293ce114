/*
 * Adds view binding and click handling to AboutUsFragment. onCreate registers this object with its
 * own notifier while the base onCreate runs. onViewCreated then fires that notifier, which calls
 * onViewChanged to bind the text view, fill it with aboutText and attach the share, publisher-page
 * and website click handlers. onDestroyView drops the view references. FragmentBuilder_ creates
 * this subclass rather than the base class, which is what makes the binding take place.
 */
package cc.bridenex.rosycalc.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.calendar.CycleInfo;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import nl.v.TextView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutUsFragment_
    extends AboutUsFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView; onViewChanged's null checks then skip
        // the views it cannot find.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces; putting that one back after the base
        // onCreate keeps this fragment's registration confined to notifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class is used; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.screen_about_us, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the view is already in place when onViewChanged looks up its
        // children.
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The bound TextView belongs to the destroyed view, so it is dropped along with it.
        contentView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentView = ((TextView) hasViews.internalFindViewById(R.id.content));
        View view = hasViews.internalFindViewById(R.id.share);
        View view_ = hasViews.internalFindViewById(R.id.app);
        View websiteView = hasViews.internalFindViewById(R.id.hayat);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutUsFragment_.this.openAppPage();
                }

            }
            );
        }
        // Opens the publisher's store search page in whichever app handles the VIEW intent.
        View.OnClickListener l = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=pub:Example Publisher"));
                startActivity(intent);
            }
        };
        if (view_!= null) {
            view_.setOnClickListener(l);
        }
        if (websiteView!= null) {
            websiteView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(CycleInfo.websiteUrl));
                    startActivity(intent);
                }
            });
        }
        // aboutText was read when the fragment was constructed, so the same text is set again each
        // time a new view is bound.
        contentView.setText(aboutText);
    }

    public static class FragmentBuilder_ extends FragmentBuilder {

        @Override
        public AboutUsFragment build() {
            AboutUsFragment_ fragment_ = new AboutUsFragment_();
            // args holds whatever the builder collected and becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
