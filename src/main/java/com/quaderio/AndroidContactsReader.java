package com.quaderio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.badlogic.gdx.utils.Array;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;

/**
 * Implementation of LegacyCrewApi for Android that reads the device contacts.
 */
public class AndroidContactsReader implements LegacyCrewApi {
    private static final Log log = new Log(AndroidContactsReader.class);

    /**
     * Contacts are read in pages of 200. offset moves ahead only after a full page.
     */
    private final int requestLimit = 200;
    private int offset = 0;

    private final Activity activity;
    private final Handler handler;

    private Task.Consumer1<Array<LegacyCrewApi.LegacyCrewEntry>> pendingListener;

    public AndroidContactsReader(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check if this is one of our requests
        if (requestCode == 59) {
            log.verbose("onRequestPermissionResult for our request");

            // Make sure we got the right set of grants
            if (grantResults.length == 1) {
                log.verbose("Appropriate grants");

                // Check if permission was granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    log.verbose("Permission was granted, rejoice!");

                    // If there is a pending listener then use it to proceed, otherwise log a warning
                    if (pendingListener != null) {
                        readContacts(pendingListener);

                        pendingListener = null;
                    } else {
                        log.verbose("There is no pending listener?!");
                    }
                } else {
                    log.verbose("Permission was denied, returning an empty list");

                    // Notify pending listener of failure
                    if (pendingListener != null) {
                        returnEmptyList(pendingListener);
                    } else {
                        log.verbose("There is no pending listener?!");
                    }

                    // No more pending listener
                    pendingListener = null;
                }
            } else {
                log.verbose("Inappropriate grants");
            }
        }
    }

    @Override
    public void dispose() {
        // Nothing
    }

    /**
     * Convenience method for reading the data associated with the current contact
     *
     * @param resolver
     *            - content resolver from the current request
     * @param contact
     *            - actual contact that we are currently examining
     * @return the entry with the contact's phone numbers and emails
     */
    private LegacyCrewApi.LegacyCrewEntry readContact(ContentResolver resolver, Cursor contact) {
        final String contactId = contact.getString(contact.getColumnIndex(Contacts._ID));
        final String display = contact.getString(contact.getColumnIndex(Contacts.DISPLAY_NAME));

        // The entry starts with an empty third field. Phone numbers become aliases and emails
        // become tags.
        final LegacyCrewApi.LegacyCrewEntry entry = new LegacyCrewApi.LegacyCrewEntry(contactId, display, "");

        // Check for a phone number
        if (contact.getInt(contact.getColumnIndex(Contacts.HAS_PHONE_NUMBER)) > 0) {
            // Create cursor to read all numbers
            String[] projection = new String[] {
                Phone.NUMBER
            };
            Cursor numbers = resolver.query(Phone.CONTENT_URI, projection, Phone.CONTACT_ID + " = ?", new String[] {
                contactId
            }, null);

            // Add all numbers
            while (numbers.moveToNext()) {
                String number = numbers.getString(numbers.getColumnIndex(Phone.NUMBER));

                entry.addAlias(number);
            }
            numbers.close();
        }

        // Create cursor for emails
        String[] projection = new String[] {
            Email.DATA
        };
        Cursor emails = resolver.query(Email.CONTENT_URI, projection, Email.CONTACT_ID + " = ?", new String[] {
            contactId
        }, null);

        // Add all of the tags
        while (emails.moveToNext()) {
            String email = emails.getString(emails.getColumnIndex(Email.DATA));
            entry.addTag(email);
        }
        emails.close();

        return entry;
    }

    private void readContacts(final Task.Consumer1<Array<LegacyCrewApi.LegacyCrewEntry>> callback) {
        log.verbose("readContacts");

        // Presized to the page limit, because one read returns at most 200 entries.
        final Array<LegacyCrewApi.LegacyCrewEntry> entries = new Array<LegacyCrewApi.LegacyCrewEntry>(requestLimit);

        // Execute an asynchronous request, because this can be quite slow
        ThreadUtils.runInBackground("background", new Runnable() {
            @Override
            public void run() {
                log.verbose("Reading");
                // Get all contacts and ensure that there are some
                ContentResolver resolver = activity.getContentResolver();
                String[] projection = new String[] {
                    Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER
                };
                // Paging is done by appending LIMIT and OFFSET to the sort order, ordered by _ID
                // so pages stay stable between calls.
                String sortOrder = Contacts._ID + " ASC LIMIT " + requestLimit + " OFFSET " + offset;
                Cursor cursor = resolver.query(Contacts.CONTENT_URI, projection, null, null, sortOrder);

                // A null or empty cursor leaves the entries empty, which also resets offset to 0
                // below.
                if (cursor != null && cursor.getCount() > 0) {
                    // Iterate through all contacts
                    while (cursor.moveToNext()) {
                        LegacyCrewApi.LegacyCrewEntry entry = readContact(resolver, cursor);

                        // Add this entry to the list
                        entries.add(entry);
                    }

                    // Important to close the cursor, or we will get an error
                    cursor.close();
                }
                // A full page of 200 moves the offset to the next page. A short page means the end
                // was reached, so the next read starts over at 0.
                if (entries.size == requestLimit) {
                    offset += requestLimit;
                } else if (entries.size < requestLimit) {
                    offset = 0;
                }
                log.verbose("Complete");
            }

        }, new Runnable() {


            @Override
            public void run() {
                // Now pass back to the listener
                log.verbose("Passing back to the listener");
                callback.accept(entries);
            }
        });
    }

    private void returnEmptyList(Task.Consumer1<Array<LegacyCrewApi.LegacyCrewEntry>> callback) {
        log.verbose("Returning an empty list of contacts");

        // Return an empty list
        callback.accept(new Array<LegacyCrewApi.LegacyCrewEntry>());
    }
}
