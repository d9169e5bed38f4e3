/*
 * A sticker view that the user can drag, resize, rotate, mirror and tint, and that copies each
 * layout, rotation, flip, image and color change into its ImageSticker entity. The constructor
 * inflates the layout, wires touch handlers on the image and the control buttons, and starts with
 * the controls hidden. setClipArtEntity must run before any touch, because every handler writes to
 * clipArtEntity. It applies stored or percentage-derived layout params, loads the bitmap, and
 * reshapes the box to the bitmap's aspect ratio after a delay. touchStartX/Y and centerX/Y are
 * shared by the drag, zoom and rotate handlers, and each handler resets them on ACTION_DOWN.
 */
package sweet.snappy.faces.filters.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.model.ScreenScaler;
import sweet.snappy.faces.filters.model.ItemFactory.ImageSticker;

public class ClipArt extends RelativeLayout implements Serializable {
    /**
     * The box size captured when a zoom gesture starts; each move computes the new size from this
     * base, not from the previous move.
     */
    int initialHeight;
    int initialWidth;
    public ImageSticker clipArtEntity;
    RelativeLayout parentLayout;
    /**
     * The margins captured when a zoom gesture starts; the left one is the anchor that the
     * horizontal resize shifts from.
     */
    int startLeftMargin;
    int startTopMargin;
    /**
     * The rotation when a rotate gesture starts; the angle swept by the finger is added to it.
     */
    float startRotation;
    private ClipArtListener listener;
    /**
     * When true, drag, zoom, rotate and close do nothing; edit and flip still respond.
     */
    boolean frozen = false;
    Context context;
    ScreenScaler scaler;
    RelativeLayout container;
    DisplayImageOptions imageOptions;
    /**
     * The meaning depends on the handler. Drag stores the finger's offset from the box margins,
     * zoom stores the raw start point, and rotate stores the start point relative to the box
     * center with y pointing up.
     */
    int touchStartX;
    int touchStartY;
    /**
     * The box center in parent coordinates, set when a rotate gesture starts.
     */
    int centerX;
    int centerY;
    public LayoutInflater inflater;
    ImageView image;
    Button closeButton;
    Button rotateButton;
    Button zoomButton;
    Button editButton;
    Button flipButton;
    Button outlineButton;

    @SuppressLint("ClickableViewAccessibility")
    public ClipArt(Context context, ScreenScaler scaler) {
        super(context);
        this.context = context;
        this.scaler = scaler;
        // The handlers below refer to the view through container, so every change goes to this
        // view's own layout params.
        this.container = this;
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(ContextCompat.getDrawable(context, R.drawable.ic_loading))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        touchStartX = 0;
        touchStartY = 0;
        centerX = 0;
        centerY = 0;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clipart, this, true);
        image = findViewById(R.id.stikerimage);
        // The tag later holds the tint color that setColor applies.
        image.setTag(0);
        closeButton = findViewById(R.id.close);
        rotateButton = findViewById(R.id.rotate);
        zoomButton = findViewById(R.id.zoom);
        editButton = findViewById(R.id.edit);
        flipButton = findViewById(R.id.flip);
        outlineButton = findViewById(R.id.outring);
        image.setOnTouchListener(new OnTouchListener() {
            // Both callbacks only return false, so feeding events to this detector does not change
            // how the touch is handled.
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                public boolean onSingleTapUp(MotionEvent event) {
                    return false;
                }

                public boolean onDoubleTap(MotionEvent motionEvent) {
                    return false;
                }
            });

            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the touch while frozen, so the box neither moves nor
                // shows its controls.
                if (frozen) {
                    return frozen;
                }
                LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
                // Masking drops the pointer index bits, so a move from any pointer is ACTION_MOVE.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        container.performClick();
                        showControls();
                        // The offset keeps the grip point under the finger. With leftMargin 100
                        // and rawX 150 the offset is 50, so a move to rawX 200 gives leftMargin
                        // 150.
                        touchStartX = (int) (event.getRawX() - layoutParams.leftMargin);
                        touchStartY = (int) (event.getRawY() - layoutParams.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        parentLayout = (RelativeLayout) getParent();
                        // The new left edge must lie above minus half the box width and below the
                        // parent width minus half the box width, so at least half the box stays
                        // inside. For width 200 in a parent 1000 wide, the allowed range is -100
                        // to 900 exclusive. Each axis is checked on its own, so a blocked axis
                        // does not stop the other one.
                        if (rawX - touchStartX > -(container.getWidth() * 1 / 2) && rawX - touchStartX < parentLayout.getWidth() - container.getWidth() / 2) {
                            layoutParams.leftMargin = rawX - touchStartX;
                        }
                        if (rawY - touchStartY > -(container.getHeight() * 1 / 2) && rawY - touchStartY < parentLayout.getHeight() - container.getHeight() / 2) {
                            layoutParams.topMargin = rawY - touchStartY;
                        }
                        // Large negative right and bottom margins let the box extend past the
                        // parent's right and bottom edges instead of being squeezed.
                        layoutParams.rightMargin = -1000;
                        layoutParams.bottomMargin = -1000;
                        container.setLayoutParams(layoutParams);
                        // The entity receives the same params so it can restore this position
                        // later.
                        clipArtEntity.setLayoutParams(layoutParams);
                        break;
                }
                container.invalidate();
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        this.zoomButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (frozen)
                    return frozen;

                int rx = (int) event.getRawX();
                int ry = (int) event.getRawY();

                LayoutParams parrms = (LayoutParams) container.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchStartX = rx;
                        touchStartY = ry;

                        // The size and left margin are frozen here; later moves measure the pull
                        // against them.
                        initialWidth = container.getWidth();
                        initialHeight = container.getHeight();

                        int[] location = new int[2];
                        container.getLocationOnScreen(location);

                        startLeftMargin = parrms.leftMargin;
                        startTopMargin = parrms.topMargin;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // The drag direction in screen degrees, moved into 0 to 360 by adding 360
                        // to negative values.
                        float angle = (float) Math.toDegrees(Math.atan2(ry - touchStartY, rx - touchStartX));

                        if (angle < 0) {
                            angle += 360;
                        }

                        int dx = rx - touchStartX;
                        int dy = ry - touchStartY;

                        //To the left/right
                        int pull = (int) (Math.sqrt((dx * dx) + (dy * dy)) * Math.cos(Math.toRadians(angle - container.getRotation())));

                        //Up/down
                        int pull2 = (int) (Math.sqrt((dx * dx) + (dy * dy)) * Math.sin(Math.toRadians(angle - container.getRotation())));

                        // The size grows by twice the pull while the left margin moves back by one
                        // pull, so the box widens on both sides about its center. Width 300 with a
                        // pull of 30 becomes 360, and leftMargin becomes start - 30. Only the left
                        // margin moves; the top margin stays put.
                        int widthPull = pull * 2;
                        int heightPull = pull2 * 2;

                        int toWidth = initialWidth + widthPull;
                        int toHeight = initialHeight + heightPull;

                        // Only the new width is range-checked, and the bounds are exclusive. With
                        // a scaler width of 1080 it must lie strictly between 154 and 1350.
                        // Outside that range the params are left as they are but still reapplied.
                        int minimumWidth = scaler.getWidth() / 7;
                        int maximumWidth = scaler.getWidth() + scaler.getWidth() / 4;

                        if (toWidth > minimumWidth && toWidth < maximumWidth) {
                            parrms.width = toWidth;
                            parrms.height = toHeight;
                            parrms.leftMargin = startLeftMargin - pull;
                        }

                        container.setLayoutParams(parrms);
                        clipArtEntity.setLayoutParams(parrms);

                        break;
                    }
                }

                // Each zoom event is reported through the container's long-click listener.
                container.performLongClick();

                Log.e("Move", "Width:+" + parrms.width + " Height:" + parrms.height);
                Log.d("Move", "Width:+" + clipArtEntity.getLayoutParams().width + " Height:" + clipArtEntity.getLayoutParams().height);
                container.invalidate();
                return true;
            }
        });
        this.rotateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (frozen)
                    return frozen;
                LayoutParams parrms = (LayoutParams) container.getLayoutParams();
                // Raw screen coordinates are shifted by the parent's screen position so they match
                // the margins, which are measured inside the parent.
                parentLayout = (RelativeLayout) getParent();
                int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);

                int rx = (int) event.getRawX() - location[0];
                int ry = (int) event.getRawY() - location[1];

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startRotation = container.getRotation();

                        // The center is the margin plus half the view's size, in parent
                        // coordinates.
                        centerX = parrms.leftMargin + getWidth() / 2;
                        centerY = parrms.topMargin + getHeight() / 2;

                        touchStartX = rx - centerX;
                        // The y axis is flipped so that up is positive, the convention atan2 uses
                        // below.
                        touchStartY = centerY - ry;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int dx = rx - centerX;
                        int dy = centerY - ry;

                        // The start angle minus the current angle is positive for a clockwise drag
                        // on screen, which matches View rotation. A start at the right of center
                        // (100, 0) is 0 degrees, and a finger straight below the center (0, -100)
                        // is -90 degrees. That gives 90, a quarter turn clockwise. The result is
                        // truncated to whole degrees.
                        int finalAngle = (int) (Math.toDegrees(Math.atan2(touchStartY, touchStartX)) - Math.toDegrees(Math.atan2(dy, dx)));

                        //Absolute rotation values (0-360 rotation)
                        if (finalAngle < 0) {
                            finalAngle += 360;
                        }

                        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        // The modulo wraps sums such as 300 + 100 back to 40.
                        rotateTo((startRotation + finalAngle) % 360);
                        break;
                    }
                }
                container.invalidate();
                return true;
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frozen)
                    return;
                // The close button makes no change itself; it only passes this view to the
                // listener's onClipArtClicked.
                if (listener != null) {
                    listener.onClipArtClicked(container);
                }
            }
        });
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is told with a null action before the picker opens; this
                    // handler does not check frozen.
                    listener.onClipArtAction( null, container);
                }
                ColorPickerDialogBuilder.with(context).wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
                                // The picked color goes through scaler.toHexColor and then
                                // setColor(String), which parses it back to an int.
                                setColor(scaler.toHexColor(lastSelectedColor));
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });
        this.flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip();
            }
        });
        // Controls stay hidden until the image is first touched; nothing in this class hides them
        // again.
        hideControls();
    }

    /**
     * Apply scaled params to layout and clip-art
     */
    private void applyLayout(int width, int height, int marginLeft, int marginTop, float boundryThickness) {
        // A fresh params object is built, so margins not set here start at zero.
        LayoutParams parrms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        parrms.width = width;
        parrms.height = height;

        parrms.leftMargin = marginLeft;
        parrms.topMargin = marginTop;

        // Negative right and bottom margins equal to the padding let the box extend past the
        // parent's right and bottom edges by that amount.
        parrms.bottomMargin = parrms.rightMargin = (int) -boundryThickness;

        container.setLayoutParams(parrms);
        container.invalidate();

        clipArtEntity.setLayoutParams(parrms);
    }

    /**
     * Fit clip-art to image aspect ratio
     *
     * @param bitmap - To fit to
     */
    private void fitToBitmap(final Bitmap bitmap) {
        // The work runs 500 ms later on the calling thread's looper and reads the container size
        // as laid out at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutParams parrms = (LayoutParams) container.getLayoutParams();

                Log.d("bitmap", "Width:" + bitmap.getWidth() + " Height:" + bitmap.getHeight());

                int toHeightMargin;
                int toWidthMargin;
                int toHeight;
                int toWidth;

                //Container is landscape
                if (container.getWidth() > container.getHeight()) {
                    toHeightMargin = 0;

                    toHeight = container.getHeight();
                    toWidth = toHeight * bitmap.getWidth() / bitmap.getHeight();
                    toWidthMargin = container.getWidth() - toWidth;
                }

                //Container is portrait
                else if (container.getWidth() < container.getHeight()) {
                    toWidthMargin = 0;

                    toWidth = container.getWidth();
                    toHeight = toWidth * bitmap.getHeight() / bitmap.getWidth();
                    toHeightMargin = container.getHeight() - toHeight;
                }

                //Container is square
                else {
                    // Bitmap is portrait
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        toHeightMargin = 0;

                        toHeight = container.getHeight();
                        toWidth = toHeight * bitmap.getWidth() / bitmap.getHeight();
                        toWidthMargin = container.getWidth() - toWidth;
                    }

                    // Bitmap is landscape
                    else if (bitmap.getWidth() > bitmap.getHeight()) {
                        toWidthMargin = 0;

                        toWidth = container.getWidth();
                        toHeight = toWidth * bitmap.getHeight() / bitmap.getWidth();
                        toHeightMargin = container.getHeight() - toHeight;
                    } else {
                        toWidth = container.getWidth();
                        toHeight = container.getHeight();

                        toWidthMargin = toHeightMargin = 0;
                    }
                }

                Log.d("layout", "Width:" + toWidth + " Height:" + toHeight);
                if (toWidth != container.getWidth()) {
                    parrms.width = toWidth;
                }
                if (toHeight != container.getHeight()) {
                    parrms.height = toHeight;
                }
                // The spare space is halved and added to both opposite margins to keep the box
                // centered. Integer division drops one pixel when the spare is odd.
                if (toHeightMargin != 0) {
                    parrms.topMargin += toHeightMargin / 2;
                    parrms.bottomMargin += toHeightMargin / 2;
                }
                if (toWidthMargin != 0) {
                    parrms.leftMargin += toWidthMargin / 2;
                    parrms.rightMargin += toWidthMargin / 2;
                }
                // parrms is the container's own params object, changed in place, and the entity
                // gets the same object.
                clipArtEntity.setLayoutParams(parrms);

                container.invalidate();
                // The bitmap is shown only after the box is reshaped; with FIT_XY it fills a box
                // that now has its own aspect ratio.
                image.setImageBitmap(bitmap);
            }
        }, 500);
    }

    private void loadImage() {
        // A bitmap already held by the entity is used before loading getImageUri() through
        // ImageLoader.
        Bitmap bitmap = clipArtEntity.getImage(context);
        if (bitmap != null) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            fitToBitmap(bitmap);
        } else {
            // Used only when the entity holds no bitmap. On success the bitmap is also stored in
            // the entity, so a later call skips the loader.
            ImageLoader.getInstance().loadImage(clipArtEntity.getImageUri(), imageOptions, new ImageLoadingListener() {
                public void onLoadingCancelled(final String imageUri, final View view) {
                }

                public void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap) {
                    if (bitmap != null) {
                        fitToBitmap(bitmap);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        clipArtEntity.setImage(context, bitmap);
                        // A successfully loaded sticker is given z-index -1 in its entity.
                        clipArtEntity.setZIndex(-1);
                    } else {
                        //perform anything to show some animation to indicated that image is loading
                        clipArtEntity.setLocked(true);
                        image.setImageResource(R.drawable.ic_loading);
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                    // On failure the entity's own bitmap is checked again before falling back to
                    // the locked loading state.
                    Bitmap bitmap = clipArtEntity.getImage(context);
                    if (bitmap != null) {
                        fitToBitmap(bitmap);
                    } else {
                        //perform anything to show some animation to indicated that image is loading
                        clipArtEntity.setLocked(true);
                        image.setImageResource(R.drawable.ic_loading);
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                public void onLoadingStarted(final String imageUri, final View view) {
                }
            });
        }
    }

    private void setParams(LayoutParams layoutParams) {
        container.setLayoutParams(layoutParams);
        container.invalidate();

        // The params come from the entity and are handed back to it unchanged.
        clipArtEntity.setLayoutParams(layoutParams);
    }

    public void flip() {
        float rotation = image.getRotationY();

        // Mirroring toggles rotationY between 0 and 180. Any other value becomes 180, and the
        // entity's flag is toggled every time.
        if (rotation == 180) {
            image.setRotationY(0);
        } else {
            image.setRotationY(180);
        }
        clipArtEntity.toggleFlipped();
    }

    public void rotateTo(float rotation) {
        // Rotation is applied to the whole container, so the image and its control buttons turn
        // together, and the angle is stored in the entity.
        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        container.setRotation(rotation);
        container.invalidate();

        clipArtEntity.setRotation(rotation);
    }

    public void hideControls() {
        this.closeButton.setVisibility(View.INVISIBLE);
        this.rotateButton.setVisibility(View.INVISIBLE);
        this.zoomButton.setVisibility(View.INVISIBLE);
        this.editButton.setVisibility(View.INVISIBLE);
        this.flipButton.setVisibility(View.INVISIBLE);
        this.outlineButton.setVisibility(View.INVISIBLE);
    }

    public void showControls() {
        this.closeButton.setVisibility(View.VISIBLE);
        this.rotateButton.setVisibility(View.VISIBLE);
        this.zoomButton.setVisibility(View.VISIBLE);
        this.editButton.setVisibility(View.VISIBLE);
        this.flipButton.setVisibility(View.VISIBLE);
        this.outlineButton.setVisibility(View.VISIBLE);
    }

    public ImageSticker getClipArtEntity() {
        return this.clipArtEntity;
    }

    public int getImageOpacity() {
        // Scales the 0 to 1 alpha to 0 to 255. For example, 0.5 becomes 128 because
        // Math.round(127.5) is 128.
        return Math.round(image.getAlpha() * 255);
    }

    public float getOpacity() {
        return image.getAlpha();
    }

    public void setClipArtEntity(ImageSticker entity) {
        clipArtEntity = entity;
        // Stored params take priority; otherwise the box is built from the entity's x, y, width
        // and height, which scaler.percentWidth and percentHeight convert.
        if (clipArtEntity.getLayoutParams() != null) {
            setParams(clipArtEntity.getLayoutParams());
        } else {
            Log.d("AddClipArt", "From height width");
            // If params are not applied -> default layout is applied
            float dimensionPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources().getDisplayMetrics());

            // In case of percentage values are set
            float x = clipArtEntity.getX();
            float y = clipArtEntity.getY();
            float width = clipArtEntity.getWidth();
            float height = clipArtEntity.getHeight();

            float scaledWidth = scaler.percentWidth(x);
            float scaledHeight = scaler.percentHeight(y);

            width = scaler.percentWidth(width);
            height = scaler.percentHeight(height);

            int toWidth = (int) (width + 2 * dimensionPixelSize);
            int toHeight = (int) (height + 2 * dimensionPixelSize);

            int toMaringLeft = (int) (scaledWidth - dimensionPixelSize);
            int toMarginTop = (int) (scaledHeight - dimensionPixelSize);

            applyLayout(toWidth, toHeight, toMaringLeft, toMarginTop, dimensionPixelSize);
        }
        // loadImage starts first, but its resize runs later, after the rotation below is already
        // applied.
        loadImage();
        rotateTo(clipArtEntity.getRotation());
        if (clipArtEntity.isFlipped()) {
            // The flag is cleared first because flip() toggles it back, so the flag ends up true
            // and the image ends up mirrored.
            clipArtEntity.toggleFlipped();
            flip();
        }
    }

    public void setColor(int color) {
        image.getDrawable().setColorFilter(null);
        // Each output channel is the average of the pixel's red, green and blue plus that channel
        // of the chosen color, and alpha is unchanged. A gray 100 pixel tinted with (200, 0, 0)
        // gives red 99 + 200, clamped to 255, and green and blue of 99.
        image.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{0.33f, 0.33f, 0.33f, 0, Color.red(color), 0.33f, 0.33f, 0.33f, 0, Color.green(color), 0.33f, 0.33f, 0.33f, 0, Color.blue(color), 0, 0, 0, 1, 0f}));
        // The tag and the entity's label both record the applied tint.
        image.setTag(color);
        container.performLongClick();
        clipArtEntity.setLabel(scaler.toHexColor(color));
    }

    public void setColor(String hexColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        setColor(Color.parseColor(hexColor));
    }

    public void setFreeze(boolean freeze) {
        frozen = freeze;
    }

    public void setImage(Bitmap bitmap) {
        // The entity stores the new bitmap before the view is reshaped to it.
        clipArtEntity.setImage(context, bitmap);
        fitToBitmap(bitmap);
        container.performLongClick();
    }

    public void setOnClipArtListner(ClipArtListener clipArtListener) {
        listener = clipArtListener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }

    /**
     * onClipArtClicked fires from the close button, and onClipArtAction fires with a null action
     * when the edit button is pressed.
     */
    public interface ClipArtListener {

        void onClipArtClicked(View view);

        void onClipArtAction(String action, View view);
    }
}
