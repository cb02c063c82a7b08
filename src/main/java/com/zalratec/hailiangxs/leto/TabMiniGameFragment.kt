/*
 * Hosts the mini-game tab. The layout is inflated without attaching it, and once the view exists,
 * the search row opens SearchActivity and the "me" row opens MeActivity. A GameCenterHomeFragment
 * is then placed into the home_content container through the child fragment manager, so the nested
 * fragment's lifecycle follows this fragment.
 */
package com.zalratec.hailiangxs.leto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.vallavan.lib.leto.mgc.MeActivity
import com.vallavan.lib.minigame.GameCenterHomeFragment
import com.vallavan.lib.minigame.SearchActivity
import com.zalratec.hailiangxs.R

class TabMiniGameFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            return TabMiniGameFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_minigame, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<RelativeLayout>(R.id.rl_search).setOnClickListener {
            SearchActivity.start(getActivity())
        }

        requireView().findViewById<RelativeLayout>(R.id.me_container).setOnClickListener {
            MeActivity.start(getActivity())
        }

        val fragment = GameCenterHomeFragment()

        // Despite its name, this holds the child fragment manager, not an adapter.
        val fragmentPagerAdapter = childFragmentManager
        val transaction = fragmentPagerAdapter.beginTransaction()
        transaction.add(R.id.home_content, fragment)
        transaction.commit()
    }



}
