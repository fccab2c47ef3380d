package stub;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part and no more. It starts the portal's stand-in, launches the
 * manifest's MAIN/LAUNCHER activity under Robolectric, the app's host here, and prints what its
 * screen shows. Run by the README's start command (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PortalStub portal = new PortalStub().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            System.out.println("== " + type.getName() + " ==");
            print(activity.getWindow().getDecorView(), activity);
        } finally {
            portal.stop();
        }
    }

    static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
            String shown = text.getText().length() > 0 ? "\"" + text.getText() + "\"" : "hint \"" + text.getHint() + "\"";
            System.out.println(view.getClass().getSimpleName() + " " + id + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), activity);
        }
    }
}
