/*
 * Holds one contact's id, display name and two photo URIs, and loads those photos as Bitmaps
 * through the ContentResolver. The constructor parses each non-null URI string, and a null string
 * leaves that Uri null, which makes the matching fetch method return null. Both fetch methods open
 * a stream and pass it to fetchBitmapFromStream, which decodes it and always closes it.
 */
package co.selrania.android.contacts.contacts.lookup.model;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class LookupResult {

    private long mContactId = -1;
    private String userName = "";
    private Uri mContactThumbUri;
    private Uri mFullContactPhotoUri;

    public LookupResult(long contactId, String contactName, String contactThumbUri, String fullContactPhotoUri) {
        mContactId = contactId;
        userName = contactName;

        if (contactThumbUri != null)
            mContactThumbUri = Uri.parse(contactThumbUri);

        if (fullContactPhotoUri != null)
            mFullContactPhotoUri = Uri.parse(fullContactPhotoUri);
    }

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long mContactId) {
        this.mContactId = mContactId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Uri getContactThumbUri() {
        return mContactThumbUri;
    }

    /**
     * Loads the thumbnail. Returns null when there is no thumbnail URI, when the provider cannot
     * open it (the FileNotFoundException is printed), or when decoding fails.
     */
    public Bitmap fetchContactBitmap(Context context) {
        final Uri photoUri = getContactThumbUri();

        if (photoUri == null) {
            return null;
        }

        try {
            final ContentResolver cr = context.getContentResolver();
            final InputStream ios = cr.openInputStream(photoUri);

            return fetchBitmapFromStream(ios);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null for a null stream and for any decode exception, which is swallowed;
     * BitmapFactory.decodeStream also returns null by itself for data it cannot decode. The
     * finally block closes the stream on every path and ignores errors from close.
     */
    private Bitmap fetchBitmapFromStream(InputStream ios) {
        if (ios == null)
            return null;

        try {
            return BitmapFactory.decodeStream(ios);
        } catch (Exception e) {
        } finally {
            try {
                ios.close();
            } catch (Exception e ) {
            }
        }
        return null;
    }

    /**
     * Works like fetchContactBitmap but uses the full-size URI, and a file that cannot be opened
     * is ignored without printing.
     */
    public Bitmap fetchFullSizeContactBitmap(Context context) {
        if (mFullContactPhotoUri != null) {
            try {
                final ContentResolver cr = context.getContentResolver();
                final InputStream ios = cr.openInputStream(mFullContactPhotoUri);
                return fetchBitmapFromStream(ios);

            } catch (FileNotFoundException e) {
            }
        }

        return null;
    }
}
