// Stand-in for androidx.startup (androidx.startup:startup-runtime): the content provider Android
// creates at start; it initializes the initializers its manifest meta-data name.
package androidx.startup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class InitializationProvider extends ContentProvider {
  @Override
  public boolean onCreate() {
    // No null-context check here; the library throws StartupException when the context is null.
    AppInitializer.getInstance(getContext()).discoverAndInitialize();
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    throw new IllegalStateException("Not allowed.");
  }

  @Override
  public String getType(Uri uri) { throw new IllegalStateException("Not allowed."); }

  @Override
  public Uri insert(Uri uri, ContentValues values) { throw new IllegalStateException("Not allowed."); }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) { throw new IllegalStateException("Not allowed."); }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new IllegalStateException("Not allowed.");
  }
}
