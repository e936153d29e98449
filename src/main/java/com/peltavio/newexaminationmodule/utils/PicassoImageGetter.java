/*
 * Html.fromHtml calls getDrawable for each img tag. Each call returns an empty placeholder at once
 * while Picasso downloads the image in the background. When the image arrives, the placeholder is
 * filled and the TextView's text is set again so the layout measures the new size.
 */
package com.peltavio.newexaminationmodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** Loads the images of HTML shown in a TextView, and redraws the text when one arrives. */
public class PicassoImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    public PicassoImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A new LevelListDrawable has no level to show, so it draws nothing and has zero bounds
        // until the bitmap arrives.
        final LevelListDrawable drawable = new LevelListDrawable();
        Picasso.get().load(source).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                // Bounds match the bitmap's pixel size; for example, a 300x120 image takes 300 by
                // 120 pixels in the text.
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.setLevel(1);
                // Setting the same text again makes the TextView lay out and draw the now-sized
                // drawable.
                textView.setText(textView.getText());
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
        // Returned before the load completes. Html keeps this same object, which is why filling it
        // later changes what is shown.
        return drawable;
    }
}
