package com.bellalia.mutuallibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Backend;

/** Set-up shared by the mutual tests: a signed-in user without points or follows, and the steps they repeat. */
public abstract class MutualFixture {

    @Before
    public void signIn() {
        TestBackend.signIn();
        TestBackend.locked(() -> {
            Backend.store().collection("mutual_balance").clear(); // points and follows start unset in each test
            Backend.store().collection("mutual_my_columns").clear();
        });
        MutualUtils.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void settle() {
        TestBackend.settle();
    }

    /** Sets the signed-in user's points (billing: only a test does this). */
    static JsonObject setBalance(int points) {
        return TestBackend.locked(() -> { // a reader's balance request may be writing the row out
            JsonObject balance = Backend.store().byField("mutual_balance", "userId", TestBackend.USER_ID);
            if (balance == null) {
                balance = new JsonObject();
                balance.addProperty("userId", TestBackend.USER_ID);
                Backend.store().insert("mutual_balance", balance);
            }
            balance.addProperty("balance", points);
            return balance;
        });
    }

    /** The stored posts and questions whose summary is text. */
    static List<JsonObject> posts(String text) {
        return Backend.store().find("mutual_questions", q -> q.getAsJsonObject("content").get("summary").getAsString().equals(text));
    }

    /** Whether v shows within the screen as the device lays it out. */
    static boolean onScreen(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** Whether v and its containers up to root are visible (list rows are not attached to a window). */
    static boolean visibleIn(View v, View root) {
        for (View x = v; x != root; x = (View) x.getParent()) {
            if (x.getVisibility() != View.VISIBLE) return false;
        }
        return root.getVisibility() == View.VISIBLE;
    }

    /** Starts the screen that from started, checking it is of type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
