/*
 * Shows the history screen. onCreate loads every saved cycle from Realm newest first, creates the
 * adapter and registers it on the event bus. Once the RecyclerView is bound, initViews loads those
 * cycles into the adapter and attaches it. The adapter's bus registration follows the lifecycle:
 * it is dropped in onStop and onDestroy and taken again in onStart.
 */
package cc.bridenex.rosycalc2.modules.history;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc2.MainViewModel;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;

import com.mellevia.Helpers.EventBusHelper;
import com.mellevia.Helpers.RealmHelper;

import io.realm.Sort;

import java.util.List;

import app.ui.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_history)
public class HistoryBaseFragment extends BaseFragment {
    @ViewById(R.id.recycle)
    RecyclerView recycler;

    MainViewModel viewModel;
    HistoryAdapter adapter;
    List<TSavedCycle> cycles;

    @Override
    protected void initViews() {
        super.initViews();
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));


        // cycles must already be loaded by onCreate, and its descending order makes the adapter
        // label the newest cycle as current.
        adapter.addCycles(cycles);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        // Sends hideTip through the view model shared with the activity.
        viewModel.getTips().setValue("hideTip");

        cycles = RealmHelper.realm.where(TSavedCycle.class).findAll().sort("dt_cycle_date", Sort.DESCENDING);

        adapter = new HistoryAdapter();

        EventBusHelper.register(adapter);
    }


    @Override
    public void onDestroy() {
        try {
            // Any exception from unregistering is printed and not rethrown, so onDestroy still
            // reaches super.
            EventBusHelper.unregister(adapter);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStop unregistered it
        EventBusHelper.register(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the shared view model to post history on every resume.
        viewModel.postHistory();
    }


    @Override
    public void onStop() {
        super.onStop();

        try {
            EventBusHelper.unregister(adapter);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

    }
}
