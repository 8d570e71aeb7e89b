/*
 * Shows members' photos from MainPhotoViewModel in a three-column grid with pull-to-refresh and
 * opens DetailActivity on tap. onCreateView wires the fragment-scoped view model's photoList and
 * currentPhoto to PhotoListAdapter, with the activity as lifecycle owner. onRefresh reloads the
 * view model, replaces the adapter and re-registers both observers.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbedex.cs.R;
import com.velbedex.cs.activity.DetailActivity;

import adapter.PhotoListAdapter;

import androidx.paging.PagedList;

import state.Resource;

import viewmodel.MainPhotoViewModel;

import model.Member;

import java.util.Objects;

public class MainPhotoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    PhotoListAdapter adapter;
    MainPhotoViewModel viewModel;

    private void onPhotoListChanged(PagedList list) {
        adapter.submitList(list);
    }

    private void onCurrentPhotoChanged(Resource value) {
        adapter.setCurrentPhoto(value);
    }

    private void onPhotoListUpdated(PagedList list) {
        adapter.submitList(list);
    }

    private void onCurrentPhotoUpdated(Resource value) {
        adapter.setCurrentPhoto(value);
    }

    /**
     * Reads the member at position from the current photoList and opens its detail with its idx as
     * "profile_idx" and click_type "main". Unlike the list screen, no result is awaited, and a
     * null list or bad position is not caught here, so the exception reaches the caller.
     */
    public void openDetail(int position) {
        PagedList list = (PagedList) viewModel.photoList.getValue();

        Objects.requireNonNull(list);
        Member member = (Member) list.get(position);
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("profile_idx", member.idx);
        intent.putExtra("click_type", "main");

        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The fragment-scoped provider returns the existing view model, so load() reruns on it
        // rather than on a new one.
        viewModel = new ViewModelProvider(this).get(MainPhotoViewModel.class);
        viewModel.load();

        adapter = new PhotoListAdapter(this);
        // Removing observers by the activity drops those added in onCreateView and by earlier
        // refreshes, so only the pair below feeds the new adapter.
        viewModel.photoList.removeObservers(requireActivity());
        viewModel.currentPhoto.removeObservers(requireActivity());
        viewModel.photoList.observe(requireActivity(), data -> onPhotoListUpdated((PagedList) data));
        viewModel.currentPhoto.observe(requireActivity(), data -> onCurrentPhotoUpdated((Resource) data));
        recyclerView.setAdapter(adapter);

        // The spinner stops immediately; new data arrives later through the observers.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_photo, container, false);

        swipeLayout = view.findViewById(R.id.swipe_layout);
        recyclerView = view.findViewById(R.id.userList);

        // Layout
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        viewModel = new ViewModelProvider(this)
                .get(MainPhotoViewModel.class);

        adapter = new PhotoListAdapter(this);
        viewModel.photoList.observe(requireActivity(), data -> onPhotoListChanged((PagedList) data));
        viewModel.currentPhoto.observe(requireActivity(), data -> onCurrentPhotoChanged((Resource) data));
        recyclerView.setAdapter(adapter);

        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        swipeLayout.setOnRefreshListener(this);

        return view;
    }
}
