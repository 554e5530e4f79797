/*
 * Robolectric test of the search path that starts from the friends list: it types a name into the
 * doctor search, adds the single hit as a friend, and checks both the local doctor table and the
 * saved search history. Each step takes the intent the previous screen started and builds the next
 * activity from it by hand, and waits cover the asynchronous backend replies.
 */
package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bellalia.dgroupdoctorcompany.activity.AddFriendActivity;
import com.bellalia.dgroupdoctorcompany.activity.DoctorFriendActivity;
import com.bellalia.dgroupdoctorcompany.activity.SearchDoctorActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SearchRecords;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Doctor friends: the friends list, searching a doctor by a typed name, adding the one found as a friend. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSearchTest {

    @Before
    public void freshDatabase() {
        // ORMLite keeps one helper per JVM; each test's application gets its own database
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void searchDoctorByNameAndAddFriend() {
        TestBackend.signIn();
        DoctorFriendActivity friends = Robolectric.buildActivity(DoctorFriendActivity.class).setup().get();
        DoctorDao dao = new DoctorDao(RuntimeEnvironment.getApplication());
        // Friends arrive asynchronously after the screen opens; the count is taken only once at
        // least two are stored, so the later plus-one check measures just the added friend.
        TestBackend.waitFor(() -> dao.queryAllByUserid().size() >= 2);
        int friendsBefore = dao.queryAllByUserid().size();

        friends.findViewById(R.id.tv_people_search).performClick();
        Intent toSearch = shadowOf(friends).getNextStartedActivity();
        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class, toSearch).setup().get();
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("黄");
        // The search is triggered through the keyboard's search action on the field rather than
        // through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.lv_search);
        // The same list also shows search-history rows of another type, so the wait checks both
        // that there is one row and that it is a Doctor.
        TestBackend.waitFor(() -> list.getCount() == 1 && list.getItemAtPosition(0) instanceof Doctor);
        Doctor found = (Doctor) list.getItemAtPosition(0);
        assertEquals("黄医生", found.name);
        // A friend value of 0 marks the found doctor as not yet a friend, which is why clicking
        // him leads to the add screen.
        assertEquals(0, found.friend);

        shadowOf(list).performItemClick(0);
        Intent toAdd = shadowOf(search).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), toAdd.getComponent().getClassName());
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, toAdd).setup().get();
        add.findViewById(R.id.btn_add_friend).performClick();
        // The add screen finishes itself when the add completes, so isFinishing serves as the done
        // signal.
        TestBackend.waitFor(add::isFinishing);
        assertNotNull(dao.queryDoctorByUserId(found.userId));
        // Exactly one more stored friend than before, so the add neither duplicated nor replaced a
        // row.
        assertEquals(friendsBefore + 1, dao.queryAllByUserid().size());

        // the typed name is kept in the search history, shown when the search opens again
        SearchDoctorActivity again = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        // Built without an intent and before any typing, so the list holds history records, and
        // row 0 is the term typed above.
        ListView history = (ListView) again.findViewById(R.id.lv_search);
        assertTrue(history.getItemAtPosition(0) instanceof SearchRecords);
        assertEquals("黄", ((SearchRecords) history.getItemAtPosition(0)).searchresult);
    }
}
