/*
 * Shows the monthly trip list from the "trackDriver" argument in an ExpandableListView backed by
 * ExpandableTrackAdapter, and passes four row icons along with it. After the adapter is set, a
 * group-expand listener collapses every other group and group 0 is opened, so at most one group is
 * open at a time. Without arguments a network-error toast is shown and the list stays empty.
 */
package com.selnetra.obd_optimize.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.selnetra.chat.utils.TrackDriverBean;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.obd_optimize.adapter.ExpandableTrackAdapter;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;

import java.util.List;

/**
 * 轨迹统计(月统计)
 */
public class TrackStatisticsFragment extends Fragment implements ProgressDialogUtil.OnProgressDialogClickListener{

    private int[] icons = new int[]{R.drawable.icon_zonglichengx, R.drawable.icon_shichangx, R.drawable.icon_youhaox, R.drawable.icon_bglyouhaox};
    private ExpandableTrackAdapter adapter;
    private ExpandableListView listview;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trackstatistics_fragment, null);
        listview = (ExpandableListView) view.findViewById(R.id.expandableListView);
        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastUtil.show(getActivity(), R.string.net_exception);
        } else {
            List<TrackDriverBean> list = bundle.getParcelableArrayList("trackDriver");
            // toString is called on the list here, so the bundle must hold it under "trackDriver".
            LogUtil.e("月统计==" + list.toString());
            initeAdapter(list);
            initeListener();
            // Runs after the listener is installed, so opening group 0 also triggers the collapse
            // pass over the other groups.
            listview.expandGroup(0);
        }
        return view;
    }

    private void initeAdapter(List<TrackDriverBean> list) {
        try {
            // The anonymous subclass supplies an empty OnexpandedClickListener; expansion
            // behaviour comes from the listener set in initeListener instead.
            adapter = new ExpandableTrackAdapter(getActivity(), list, icons) {
                @Override
                public void OnexpandedClickListener(int groupPosition, boolean isExpanded) {
                }
            };
            listview.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initeListener() {
        listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // The count is read on each expand, so it follows the adapter's current group
                // total. ExpandableListView.collapseGroup on a group that is already collapsed has
                // no effect.
                int count = adapter.getGroupCount();
                for (int j = 0; j < count; j++) {
                    if (j != groupPosition) {
                        listview.collapseGroup(j);
                    }
                }

            }
        });
    }

    @Override
    public void onProgressDialogBack() {

    }
}
