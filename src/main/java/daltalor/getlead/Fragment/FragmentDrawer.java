/*
 * Builds the drawer's content as a plain ListView of seven title strings and forwards taps to a
 * listener the host sets. The host must call setUp before the first tap, because the click handler
 * closes the drawer through the layout and container view that setUp stores. setDrawerListener can
 * be called at any time. A tap with no listener set only closes the drawer.
 */
package daltalor.getlead.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import daltalor.getlead.R;

/**
 * Navigation drawer of DashBoard. Its rows are the screens in DashBoard.displayView's order, so a
 * row's position is the position the listener gets.
 */
public class FragmentDrawer extends Fragment {

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of this array fixes the positions the listener receives: 0 title_status, 1
        // title_message, 2 title_missed, 3 title_template, 4 title_group, 5 title_settings, 6
        // title_keyword.
        String[] titles = {getString(R.string.title_status), getString(R.string.title_message),
                getString(R.string.title_missed), getString(R.string.title_template),
                getString(R.string.title_group), getString(R.string.title_settings),
                getString(R.string.title_keyword)};
        ListView list = new ListView(getActivity());
        // The ListView is the fragment's whole view, so it supplies the drawer's background
        // itself.
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerListener != null)
                    drawerListener.onDrawerItemSelected(view, position);
                // Runs after every tap, whether or not a listener is set.
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        return list;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId is the id of the view in the activity that holds this drawer. closeDrawer
        // needs that view to know which drawer to close.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, 0, 0);
        mDrawerLayout.addDrawerListener(toggle);
        // syncState sets the toolbar indicator to match whether the drawer is currently open.
        toggle.syncState();
    }
}
