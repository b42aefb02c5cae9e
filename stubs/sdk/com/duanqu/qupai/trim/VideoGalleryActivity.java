// Stand-in for the Qupai SDK's gallery screen (com.duanqu.qupai.trim), which is not served here; only its view-holder helper is used.
package com.duanqu.qupai.trim;

import android.util.SparseArray;
import android.view.View;

public class VideoGalleryActivity extends CacheActivity {

    public static class ViewHolder {
        /** The child of a list cell with that id, found once and kept in the cell's tag. */
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> holder = (SparseArray<View>) view.getTag();
            if (holder == null) {
                holder = new SparseArray<View>();
                view.setTag(holder);
            }
            View child = holder.get(id);
            if (child == null) {
                child = view.findViewById(id);
                holder.put(id, child);
            }
            return (T) child;
        }
    }
}
