/*
 * Immutable pair of an episode's row id and media URL; other code tells items apart only by the
 * id.
 */
package tv.wizzard.podcastapp.DB;

public class Item {

   private final long mItemId;
   private final String mMediaUrl;

   public Item(long itemId, String mediaUrl) {
      mItemId = itemId;
      mMediaUrl = mediaUrl;
   }

   public long getItemId() {
      return mItemId;
   }

   public String getMediaUrl() {
      return mMediaUrl;
   }
}
