package com.bellalia.qa;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Set-up shared by the qa tests: entries made straight on the stand-in, balances, list lookups. */
final class QaFixture {

    private QaFixture() {
    }

    /** A call to the stand-in as the signed-in user (or as the user of token). */
    static JsonObject callAs(String token, String path, String... kv) {
        String[] all = new String[kv.length + 2];
        all[0] = "access_token";
        all[1] = token;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return TestBackend.post(Backend.baseUrl() + path, all);
    }

    static JsonObject call(String path, String... kv) {
        return callAs(UserInfo.getInstance(RuntimeEnvironment.getApplication()).getSesstion(), path, kv);
    }

    /** A new entry of the given type (1 post, 2 question to toUserId, 3 bounty) by token's user; its id. */
    static String entry(String token, String type, String text, String... more) {
        String[] kv = new String[more.length + 4];
        kv[0] = "type";
        kv[1] = type;
        kv[2] = "text";
        kv[3] = text;
        System.arraycopy(more, 0, kv, 4, more.length);
        JsonObject reply = callAs(token, "/qora/question/newsubmit", kv);
        return reply.getAsJsonObject("data").get("id").getAsString();
    }

    static String post(String text) {
        return entry(tokenOfMe(), "1", text);
    }

    static String tokenOfMe() {
        return UserInfo.getInstance(RuntimeEnvironment.getApplication()).getSesstion();
    }

    /** Signs a seed user in on the stand-in only; the app stays signed in as 1001. */
    static String tokenOf(String userId) {
        return Backend.store().login(userId);
    }

    static void balance(String userId, int points) {
        TestBackend.locked(() -> Backend.store().collection("qa_balance").removeIf(b -> b.get("userId").getAsString().equals(userId)));
        JsonObject b = new JsonObject();
        b.addProperty("userId", userId);
        b.addProperty("balance", points);
        Backend.store().insert("qa_balance", b);
    }

    /** Drops the balances and points records the qa tests made, so other tests start without them. */
    static void clearPoints() {
        TestBackend.locked(() -> {
            Backend.store().collection("qa_balance").clear();
            Backend.store().collection("qa_point_records").clear();
        });
    }

    static int balance(String userId) {
        JsonObject b = Backend.store().byField("qa_balance", "userId", userId);
        return b == null ? 0 : b.get("balance").getAsInt();
    }

    /** The list inside a pull-to-refresh view of root. */
    static ListView rows(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The texts a row shows, as the list's adapter draws it. */
    static String rowText(android.widget.AdapterView<?> list, int position) {
        StringBuilder out = new StringBuilder();
        texts(list.getAdapter().getView(position, null, list), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof android.widget.TextView) out.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The position of the row that shows text, or -1. */
    static int rowOf(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null && rowText(list, i).contains(text)) return i;
        }
        return -1;
    }

    /** Waits until a row of the list shows text; returns its position. */
    static int waitRow(android.widget.AdapterView<?> list, String text) {
        TestBackend.waitFor(() -> rowOf(list, text) >= 0);
        return rowOf(list, text);
    }

    /** Taps the row that shows text. */
    static void tap(android.widget.AdapterView<?> list, String text) {
        int p = waitRow(list, text);
        View row = list.getAdapter().getView(p, null, list);
        list.performItemClick(row, p, list.getAdapter().getItemId(p));
    }

    /** Taps the shown view (in a dialog or sheet, newest first) whose text is text. */
    static void tapInDialogs(String text) {
        TestBackend.waitFor(() -> true);
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isShowing()) continue;
            View v = withText(shown.get(i).getWindow().getDecorView(), text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view of the first fragment of type in activity whose "key" argument is value (any when key is null). */
    static View fragmentView(FragmentActivity activity, Class<?> type, String key, Object value) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (key == null || String.valueOf(f.getArguments().get(key)).equals(String.valueOf(value)))) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " with " + key + "=" + value);
    }
}
