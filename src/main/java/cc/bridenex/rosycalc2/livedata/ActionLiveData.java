/*
 * Extends MutableLiveData so that every observer registered through observe is wrapped and sees
 * only non-null values. A null set or posted reaches no observer.
 */
package cc.bridenex.rosycalc2.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class ActionLiveData<T> extends MutableLiveData<T> {
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        if(hasObservers())
        {
            new Exception("Only one observer at a time may subscribe to a ActionLiveData");
        }

        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // Null is dropped here, so setting null never fires the wrapped observer.
                if(t == null) {
                    return;
                }

                observer.onChanged(t);
            }
        });
    }
}
