package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.services.AttendeeApi;

public class ServiceBoundFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every time this fragment is created, a logout is triggered through AttendeeApi with getActivity().
        AttendeeApi.getInstance().logout(getActivity());
    }
}
