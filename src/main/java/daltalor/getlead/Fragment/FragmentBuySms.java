/*
 * Inflates the SMS purchase layout and returns it as the fragment's view; it attaches no
 * listeners, keeps no state and calls no other app classes.
 */
package daltalor.getlead.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import daltalor.getlead.R;

public class FragmentBuySms extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_buysms, container, false);
        return v;
    }



}
