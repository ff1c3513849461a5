package tv.wizzard.podcastapp.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The episodes, filled by the podcast feed sync, which is not part of this code.
 */
public class ItemStore extends SQLiteOpenHelper {

   public ItemStore(Context context) {
      super(context, "items.db", null, 1);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, media_url TEXT NOT NULL)");
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   public Item getItem(long itemId) {
      return queryItem("_id = ?", itemId);
   }

   /** The item with the next higher id, or null after the last one. */
   public Item getItemAfter(long itemId) {
      return queryItem("_id > ?", itemId);
   }

   private Item queryItem(String where, long itemId) {
      try (Cursor c = getReadableDatabase().rawQuery(
          "SELECT _id, media_url FROM items WHERE " + where + " ORDER BY _id LIMIT 1",
          new String[] { Long.toString(itemId) })) {
         return c.moveToFirst() ? new Item(c.getLong(0), c.getString(1)) : null;
      }
   }
}
