package com.example.win.wininventorycontrol;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.win.wininventorycontrol.controller.AboutActivity;
import com.example.win.wininventorycontrol.controller.LoginActivity;
import com.example.win.wininventorycontrol.controller.MainActivity;

import org.junit.Test;

/**
 * The app's start under Robolectric, its host: the web service's stand-in runs, the real
 * MainActivity is launched with a device ID, and each screen that then shows is printed with its
 * visible texts. Run with: mvn -B test -Dtest=StartApp (left out of the default test run).
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        print(main);
        AboutActivity about = next(main, AboutActivity.class);
        // About's message is filled after a request, so it is printed only once it has text.
        idleUntil(() -> text(about, R.id.txtAboutMessage).length() > 0);
        print(about);
        print(next(main, LoginActivity.class));
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("\n=== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible view hides its whole subtree, so this return comes before the recursion.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets; any other empty text prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown)
                    .append(view.isEnabled() ? "" : " (disabled)").append('\n');
        } else if (view.getContentDescription() != null) {
            // Views that are not text views print their content description instead, when they
            // have one.
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(view.getContentDescription())
                    .append(view.isEnabled() ? "" : " (disabled)").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
