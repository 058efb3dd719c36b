/*
 * Loads images into ImageViews with Picasso and shows icon_picture_no when loading fails. The
 * clickable variants add a click listener only after a successful load. The click opens
 * BigPicActivity2 with a "path" extra: the same URL for the resized variant, or a separate
 * large-image URL for the two-path variant.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.rallaren.owner.R;
import com.rallaren.owner.view.common.BigPicActivity2;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;

public class PictureShowUtils {
    /**
     * One static Intent shared by every click and replaced on each one; it only ever holds the
     * most recent.
     */
    static Intent intent = null;

    public static void showNotClickPicture(final Context context, final ImageView iv, int width, int height, String path) {

        // Resized to exactly width by height. The placeholder is set both through error() and
        // again in onError.
        Picasso.with(context).load(path).resize(width, height).error(R.drawable.icon_picture_no).into(iv, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                iv.setImageResource(R.drawable.icon_picture_no);
            }
        });
    }

    public static void showCanClickPicture(final Context context, final ImageView imageView, int width, int height, final String path) {

        Picasso.with(context).load(path).resize(width, height).error(R.drawable.icon_picture_no).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The listener is attached only on success, so a load that fails adds no click
                // action.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(context, BigPicActivity2.class);
                        intent.putExtra("path", path);
                        context.startActivity(intent);
                    }
                });
            }

            @Override
            public void onError() {
                imageView.setImageResource(R.drawable.icon_picture_no);
            }
        });

    }

    public static void showCanClickPicture(final Context context, final ImageView imageView, String smallPath, final String bigPath) {
        try {
            // smallPath is URL-decoded as UTF-8 before loading, e.g. "a%20b.jpg" becomes "a
            // b.jpg"; bigPath is passed on undecoded. No resize is applied here.
            String picPath = URLDecoder.decode(smallPath, "utf-8");
            Picasso.with(context).load(picPath).error(R.drawable.icon_picture_no).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            intent = new Intent(context, BigPicActivity2.class);
                            intent.putExtra("path", bigPath);
                            context.startActivity(intent);
                        }
                    });
                }

                @Override
                public void onError() {
                    imageView.setImageResource(R.drawable.icon_picture_no);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.icon_picture_no);
        }
    }

}
