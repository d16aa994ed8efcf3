// Stand-in for Umeng's share image (com.umeng.socialize.media.UMImage, not served).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class UMImage {
    private final Context context;
    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, String url) { this.context = context; source = url; }
    public UMImage(Context context, int drawable) { this.context = context; source = drawable; }
    public UMImage(Context context, Bitmap bitmap) { this.context = context; source = bitmap; }

    public UMImage getThumb() { return thumb; }
    public void setThumb(UMImage thumb) { this.thumb = thumb; }

    /** A uri other apps can read: a bitmap is put in the gallery first; a drawable gives null. */
    public Uri toUri() {
        if (source instanceof Bitmap) {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), (Bitmap) source, "share", "");
            return uri == null ? null : Uri.parse(uri);
        }
        return source instanceof String ? Uri.parse((String) source) : null;
    }
}
