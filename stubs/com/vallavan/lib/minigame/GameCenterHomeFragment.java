// Stand-in for the game SDK's GameCenterHomeFragment (com.vallavan.lib.minigame): the game center's home
// page as a fragment; says so and lists the games in its arguments (StandInPageActivity.EXTRA_GAMES),
// none by default.
package com.vallavan.lib.minigame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class GameCenterHomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        return StandInPageActivity.pageView(inflater.getContext(), "游戏中心首页", args != null ? args.getStringArrayList(StandInPageActivity.EXTRA_GAMES) : null);
    }
}
