/*
 * Shows a paged list of members from MainListViewModel with pull-to-refresh and opens a member's
 * detail screen on tap. onCreateView sets up the RecyclerView, gets the fragment-scoped view model
 * and observes its userList and currentUser with the activity as lifecycle owner, feeding both
 * into UserListAdapter. onRefresh reloads the view model, swaps in a new adapter and re-registers
 * the observers. DetailActivity is started through launcher, and a "refresh" result from it
 * triggers onRefresh.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbedex.cs.R;
import com.velbedex.cs.activity.DetailActivity;

import adapter.UserListAdapter;

import androidx.paging.PagedList;

import logging.Logger;

import state.Resource;

import viewmodel.MainListViewModel;

import decoration.DividerDecoration;

import model.Member;

import java.util.Objects;

public class MainListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    UserListAdapter adapter;
    MainListViewModel viewModel;
    /**
     * Starts DetailActivity and delivers its result to onActivityResult; registered in
     * onCreateView.
     */
    ActivityResultLauncher<Intent> launcher;

    private void onUserListChanged(PagedList list) {
        adapter.submitList(list);
    }

    private void onCurrentUserChanged(Resource value) {
        adapter.setCurrentUser(value);
    }

    /**
     * Refreshes only on RESULT_OK with a "res" extra equal to "refresh"; Objects.equals tolerates
     * a missing extra, while a missing result intent throws and is only logged.
     */
    private void onActivityResult(ActivityResult result) {
        try {
            if (result.getResultCode() == Activity.RESULT_OK) {
                String sendText = result.getData().getStringExtra("res");

                if (Objects.equals(sendText, "refresh")) {
                    onRefresh();
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void onUserListUpdated(PagedList list) {
        adapter.submitList(list);
    }

    private void onCurrentUserUpdated(Resource value) {
        adapter.setCurrentUser(value);
    }

    /**
     * Looks up the member at the tapped position in the list currently held by userList and passes
     * its idx as "profile_idx" with click_type "main". Any failure, such as no list loaded yet, is
     * logged and answered with a full refresh.
     */
    public void openDetail(int position) {
        try {
            PagedList list = (PagedList) viewModel.userList.getValue();

            Objects.requireNonNull(list);
            Member member = (Member) list.get(position);
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("profile_idx", member.idx);
            intent.putExtra("click_type", "main");
            launcher.launch(intent);
        } catch (Exception e) {
            Logger.error(e.getMessage());

            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // ViewModelProvider scoped to this fragment returns the same view model on each call, so
        // load() reruns on the existing instance.
        viewModel = new ViewModelProvider(this).get(MainListViewModel.class);
        viewModel.load();

        adapter = new UserListAdapter(this);
        // Removing every observer tied to the activity drops both the ones from onCreateView and
        // those from earlier refreshes, so only the pair added below feeds the new adapter.
        viewModel.userList.removeObservers(requireActivity());
        viewModel.currentUser.removeObservers(requireActivity());
        viewModel.userList.observe(requireActivity(), data -> onUserListUpdated((PagedList) data));
        viewModel.currentUser.observe(requireActivity(), data -> onCurrentUserUpdated((Resource) data));
        recyclerView.setAdapter(adapter);

        // Stops the swipe spinner at once; the new data arrives later through the observers.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        swipeLayout = view.findViewById(R.id.swipe_layout);
        recyclerView = view.findViewById(R.id.userList);

        // 分割线
        DividerDecoration dividerItemDecoration = new DividerDecoration(
                1.0f,
                Color.parseColor("#EEEEEE")
        );
        recyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        viewModel = new ViewModelProvider(this)
                .get(MainListViewModel.class);

        adapter = new UserListAdapter(this);
        // The activity, not the fragment, is the lifecycle owner here, which is why onRefresh
        // removes observers by the activity.
        viewModel.userList.observe(requireActivity(), data -> onUserListChanged((PagedList) data));
        viewModel.currentUser.observe(requireActivity(), data -> onCurrentUserChanged((Resource) data));
        recyclerView.setAdapter(adapter);

        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        swipeLayout.setOnRefreshListener(this);

        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onActivityResult
        );

        return view;
    }
}
