package com.belnotra.weather.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MainMenuAdapter;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The More menu: the entries of the JSON setting MENUNEW in the "<city> Weather" and "More" sections of
 * MainMenuAdapter; a tap goes to the activity's onMenuItemClick.
 */
public class MenuFragment extends Fragment {

    public interface onMenuItemClickListener {
        boolean onMenuItemClick(View view, MENUNEW item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        List<MENUNEW> menu = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("MENUNEW"),
                new TypeToken<ArrayList<MENUNEW>>() {
                }.getType());
        RecyclerView list = view.findViewById(R.id.menu_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The home order applies when the menu opens over Home (tab 0).
        boolean isHomeSelected = ((MainActivity) requireActivity()).lastSelectedTabPosition == 0;
        list.setAdapter(new MainMenuAdapter(requireActivity(), menu == null ? new ArrayList<>() : menu, isHomeSelected));
        return view;
    }
}
