/*
 * Shows three line charts built from one list of monthly TrackDriverBean entries taken from the
 * "trackDriver" argument. onCreate records the display width first, and onCreateView passes that
 * width to each HomeDiagram so the charts are laid out across the screen. Without arguments only a
 * network-error toast is shown and no chart is added.
 */
package com.selnetra.obd_optimize.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selnetra.chat.utils.TrackDriverBean;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.obd_optimize.view.HomeDiagram;
import com.selnetra.utils.ToastUtil;

import java.util.List;

/**
 * 轨迹行程统计(月统计)
 */
public class TrackDiagramFragment extends Fragment {

    private int width;
    /**
     * Chart selectors handed to HomeDiagram: 0 plots km, 1 fuel and 2 mpg.
     */
    private int index1 = 0, index2 = 1, index3 = 2;
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trackdiagram_fragment, null);
        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastUtil.show(getActivity(), R.string.net_exception);
        } else {
            List<TrackDriverBean> list = bundle.getParcelableArrayList("trackDriver");
            RelativeLayout linear1 = (RelativeLayout) view.findViewById(R.id.linear1);
            RelativeLayout linear2 = (RelativeLayout) view.findViewById(R.id.linear2);
            RelativeLayout linear3 = (RelativeLayout) view.findViewById(R.id.linear3);

            // Each total matches the cap HomeDiagram clamps that series to (1200 for km, 120 for
            // fuel, 20 for mpg), so the largest value plots just under the top of its chart.
            linear1.addView(new HomeDiagram(getActivity(), list, 1200, width, index1));
            linear2.addView(new HomeDiagram(getActivity(), list, 120, width, index2));
            linear3.addView(new HomeDiagram(getActivity(), list, 20, width, index3));
        }
        return view;
    }


}
