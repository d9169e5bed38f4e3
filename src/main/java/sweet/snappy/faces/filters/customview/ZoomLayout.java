/*
 * A sticker container that shows a loading placeholder until an image is available, then hides it
 * and shows a GestureImageview over the same area. setImageBeanEntity stores the sticker entity,
 * sizes and places the layout from it, and shows the entity's cached bitmap if there is one.
 * setImage instead loads from a URI through the shared ImageLoader and hands the result back to
 * the entity. Both paths switch the views inside posted runnables.
 */
package sweet.snappy.faces.filters.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.model.StickerImages;

public class ZoomLayout  extends RelativeLayout implements Serializable{

    Context context;
    public GestureImageview imageView;
    public ImageView placeholderView;
    Bitmap image;
    StickerImages.StickerImage imageBeanEntity;
    private ZoomLayoutListener listener;

    public ZoomLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * the placeholder shows until an image loads, then the gesture image view takes its place
     */
    private void init(Context context) {
        this.context = context;
        placeholderView = new ImageView(context);
        placeholderView.setImageResource(R.drawable.ic_loading);
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the placeholder, so it draws on top of it.
        imageView = new GestureImageview(context);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Bitmap getImage() {
        return image;
    }

    public StickerImages.StickerImage getImageBeanEntity() {
        return imageBeanEntity;
    }

    public void setImage(final Uri uri) {


        ImageLoader.getInstance().loadImage(uri.toString(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // Stored before the post, so getImage returns it even before the runnable runs.
                image = loadedImage;

                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        placeholderView.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        imageView.showBitmap(image, true);
                        // setImageBeanEntity must have been called before the load completes,
                        // since the entity receives the bitmap here.
                        imageBeanEntity.setBitmap(context, image);
                    }
                });

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public void setImageBeanEntity(final StickerImages.StickerImage imageBeanEntity) {
        this.imageBeanEntity = imageBeanEntity;
        Log.d("AddChildImageView", "From height width");
        getResources();

        // The entity's width, height, left and top become this view's size and margins in its
        // parent.
        setLayoutBounds(imageBeanEntity.getWidth(), imageBeanEntity.getHeight(), imageBeanEntity.getLeft(), imageBeanEntity.getTop());

        showPreview();
    }

    private void showPreview(){

        // If the entity has no bitmap, the placeholder stays until setImage loads one.
        final Bitmap bitmap = imageBeanEntity.getBitmap(context);
        if (bitmap!=null){
            // MATRIX lets the gesture view place the bitmap through its own image matrix.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // The half-second delay runs on the Handler bound to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    placeholderView.setVisibility(GONE);
                    imageView.setVisibility(VISIBLE);
                    imageView.showBitmap(bitmap, true);
                }
            }, 500);
        }
    }

    private void setLayoutBounds(int width, int height, int leftMargin, int topMargin){

        // Fresh params replace any rules set before, so only this size and these margins apply.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        params.leftMargin =  leftMargin;
        params.topMargin = topMargin;

        setLayoutParams(params);
        invalidate();
    }

    public void setOnZoomLayoutListner(ZoomLayoutListener listener){
        this.listener = listener;
    }


    public interface ZoomLayoutListener{

    }
}
