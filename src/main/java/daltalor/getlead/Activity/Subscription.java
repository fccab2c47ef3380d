package daltalor.getlead.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import daltalor.getlead.Fragment.FragmentBuySms;

/**
 * Where DashBoard sends an account whose validity days are 0: it only shows FragmentBuySms.
 */
public class Subscription extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FragmentBuySms()).commit();
        }
    }
}
