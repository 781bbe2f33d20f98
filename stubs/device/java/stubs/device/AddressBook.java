/*
 * Stand-in for the device's address book: the contacts provider, read only, holding three Chengdu contacts in an
 * in-memory database. It answers the phones of ContactsContract (PhoneContactsFetcher) and the people and phones of
 * the old Contacts API (com.talridex AddressBook1_4); other tables give no cursor.
 */
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

public class AddressBook extends ContentProvider {

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, name TEXT)");
        mDb.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, person INTEGER, type INTEGER, number TEXT)");
        // the same rows under ContactsContract's names
        mDb.execSQL("CREATE VIEW data AS SELECT person AS contact_id, name AS display_name, number AS data1"
                + " FROM phones JOIN people ON person = people._id");
        mDb.execSQL("INSERT INTO people VALUES (1, '张伟'), (2, '李娜'), (3, '王芳')");
        // types: 1 home, 2 mobile, 3 work
        mDb.execSQL("INSERT INTO phones (person, type, number) VALUES (1, 2, '138 0000 1001'), (1, 1, '028-8661-2233'),"
                + " (2, 2, '13900001002'), (3, 2, '186-0000-1003')");
        return true;
    }

    /** content://com.android.contacts/data/phones, content://contacts/phones and content://contacts/people[/N[/phones]]. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = ContactsContract.AUTHORITY.equals(uri.getAuthority()) ? "data" : path.get(path.size() > 2 ? 2 : 0);
        if (path.size() > 1 && "people".equals(path.get(0))) {
            selection = (path.size() > 2 ? "person=" : "people._id=") + path.get(1) + (selection == null ? "" : " AND (" + selection + ")");
        }
        if (!List.of("data", "people", "phones").contains(table)) {
            return null;
        }
        return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
