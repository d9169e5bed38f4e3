/*
 * A movable text sticker: a RelativeLayout inflated with an auto-resizing text view, a background
 * image and five control buttons. Touch listeners drag the whole view by changing its margins,
 * resize it from the zoom button and turn it from the rotate button; the close and flip buttons
 * remove or mirror it. A double tap on the text enters edit mode and calls onEdit. Each change to
 * layout, rotation, text, color, font, opacity or flip goes both to the view and to the
 * TextSticker entity, and setTextArtEntity replays a stored entity onto the view. The entity must
 * be set before any touch or setter that writes to it.
 */
package sweet.snappy.faces.filters.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.Serializable;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.libs.ImageHelper;
import sweet.snappy.faces.filters.model.ItemFactory;
import sweet.snappy.faces.filters.model.ScreenScaler;

/*
    this view shows a text that can be moved, resized, rotated and flipped
    and is edited after a double tap
    each text is backed by an entity that keeps its layout, rotation and style

 */

public class TextArtView extends RelativeLayout implements Serializable{

    Activity activity;
    /**
     * The resize limits use only the first element of this screen size.
     */
    int[] screenSize;
    /**
     * Size and margins captured when a resize touch starts. Each move is computed from these, not
     * from the live size.
     */
    int startWidth,startHeight;
    /**
     * startRotation is the view's rotation at the start of a rotate touch.
     */
    float startLeftMargin, startTopMargin,startRotation;
    RelativeLayout parentLayout;
    public LayoutInflater inflater;
    public AutoResizeTextView textView;
    Button closeButton, rotateButton, zoomButton, flipButton;
    Button outlineButton;
    ImageView backgroundView;
    public ItemFactory.TextSticker textArtEntity;
    /**
     * Shared by three listeners with different meanings: the offset from touch to margins for
     * dragging, the starting raw point for resizing, and the starting vector from the centre for
     * rotating. Each ACTION_DOWN sets them again.
     */
    int touchOffsetX = 0;
    int touchOffsetY = 0;
    RelativeLayout root = this;
    /**
     * Screen coordinates of this view's centre, set when a rotate touch starts.
     */
    int centerX = 0;
    int centerY = 0;

    /**
     * Turns the entity's stored position and size into pixels, and colors into the string form the
     * entity keeps.
     */
    ScreenScaler coordinateMapper;

    private TextArtListener listener;

    public TextArtView(Activity activity, ScreenScaler coordinateMapper){
        super(activity);
        this.activity = activity;
        this.coordinateMapper = coordinateMapper;
        screenSize = new ImageHelper(activity).getScreenSize();

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with attach set to true makes the layout's children direct children of this
        // view, so findViewById below finds them.
        inflater.inflate(R.layout.textart, this, true);

        // getParent is null during construction, so each touch handler reads the parent again when
        // its touch starts.
        parentLayout = (RelativeLayout) getParent();

        textView = (AutoResizeTextView) findViewById(R.id.textviewart);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The constructor's own setText fires this watcher before any entity is attached,
                // hence the null check.
                if (textArtEntity !=null){
                    textArtEntity.setPlaceholder(s.toString());
                }

            }
        });
        textView.setText(activity.getString(R.string.txt_double_tap_to_edit));
        textView.setGravity(Gravity.CENTER);
        textView.setEnableSizeCache(true);
        textView.setTextSize(400);
        textView.setMinTextSize(8);

        closeButton = (Button) findViewById(R.id.close);
        rotateButton = (Button) findViewById(R.id.rotate);
        zoomButton = (Button) findViewById(R.id.zoom);
        flipButton = (Button) findViewById(R.id.flip);
        outlineButton = (Button) findViewById(R.id.outring);
        backgroundView = (ImageView) findViewById(R.id.ivtextbackground);

        this.textView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
            {

            }
        });

        textView.setOnTouchListener(new OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Double tap makes the text editable and selected. While it is selected,
                    // onTouch returns early, so dragging stops until hideControls clears the flag.
                    textView.setFocusable(true);
                    textView.setFocusableInTouchMode(true);
                    textView.setClickable(true);
                    textView.setSelected(true);
                    textView.setCursorVisible(true);
                    if (listener!=null){
                        listener.onEdit(root, textView.getText().toString());
                    }

                    return false;
                }
            });

            public boolean onTouch(View v, MotionEvent event)
            {
                root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                RelativeLayout.LayoutParams rparams =  (RelativeLayout.LayoutParams) root.getLayoutParams();

                // While editing, the touch is not consumed and the gesture detector is not fed, so
                // neither a drag nor a double tap is processed.
                if (textView.isSelected())return false;

                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {

                    case MotionEvent.ACTION_DOWN:
                        root.performClick();
                        parentLayout = (RelativeLayout) getParent();

                        root.performClick();

                        // show the control buttons
                        closeButton.setVisibility(View.VISIBLE);
                        rotateButton.setVisibility(View.VISIBLE);
                        zoomButton.setVisibility(View.VISIBLE);
                        flipButton.setVisibility(View.VISIBLE);
                        outlineButton.setVisibility(View.VISIBLE);

                        // Offset between the raw touch and the current margins. For example, a
                        // touch at (300,500) with margins (100,200) gives (200,300).
                        touchOffsetX = (int) (event.getRawX() - rparams.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - rparams.topMargin);
                        break;

                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // New margins keep that offset. With the offset above, a touch at
                        // (350,520) gives margins (150,220).
                        int dx = X - touchOffsetX;
                        int dy = Y - touchOffsetY;
                        // Each axis is accepted only while at least half the view stays inside the
                        // parent. Otherwise that margin keeps its old value, and the other axis
                        // can still move.
                        if (dx > -(root.getWidth()*1/2) && dx < ( parentLayout.getWidth()-(root.getWidth()/2))) {
                            rparams.leftMargin = dx;
                        }
                        if (dy > -(root.getHeight()*1/2) &&
                                dy < (parentLayout.getHeight() -(root.getHeight()/2) )) {
                            rparams.topMargin = dy;
                        }
                        // Negative right and bottom margins keep RelativeLayout from shrinking the
                        // view as it nears the far edges.
                        rparams.rightMargin = -1000;
                        rparams.bottomMargin = -1000;
                        root.setLayoutParams(rparams);
                        textArtEntity.setLayoutParams(rparams);
                        break;
                }
                root.invalidate();
                // The detector receives every event that passes the selected check, so double taps
                // are found; its result is what this listener returns.
                return gestureDetector.onTouchEvent(event);
            }
        });

        zoomButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();

                int action = event.getAction();

                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen point where the resize touch began; it is the origin of the
                        // drag vector below.
                        touchOffsetX = X;
                        touchOffsetY = Y;

                        startWidth  = root.getWidth();
                        startHeight = root.getHeight();
                        int[] location = new int[2];
                        root.getLocationOnScreen(location);
                        startLeftMargin = params.leftMargin;
                        startTopMargin = params.topMargin;

                        break;

                    case MotionEvent.ACTION_MOVE:

                        // A 12 dp margin is set around the text view inside the frame on each
                        // move.
                        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                                getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams textParams =(RelativeLayout.LayoutParams) textView.getLayoutParams();
                        textParams.setMargins(padding, padding, padding, padding);
                        textView.setLayoutParams(textParams);

                        // Angle of the drag vector on screen, brought into 0..360.
                        float currentAngle = (float) Math.toDegrees(Math.atan2(Y - touchOffsetY, X - touchOffsetX));
                        if (currentAngle < 0){
                            currentAngle+=360;
                        }
                        int dx = X - touchOffsetX;
                        int dy = Y - touchOffsetY;
                        double distance = Math.sqrt(dx*dx + dy*dy);
                        // Projects the drag onto the view's own axes by subtracting its rotation.
                        // For example, a 100 px drag at 90 degrees on a view rotated 90 degrees
                        // gives dx 100 and dy 0.
                        dx = (int) (distance * Math.cos(Math.toRadians(currentAngle - root.getRotation())));
                        dy = (int) (distance * Math.sin(Math.toRadians(currentAngle - root.getRotation())));

                        // Each axis grows by twice the drag while its margin moves back by the
                        // drag, so the view grows around its centre. For example, startWidth 300
                        // and dx 50 give width 400, with the left margin 50 further left.
                        int newWidth = dx*2 + startWidth;
                        int newHeight = dy*2 + startHeight;

                        // A new size is applied when it grows, or when the text size is still at
                        // least 8, and only if it lies strictly between a fifth of the screen
                        // width and the full screen width. Height is checked against the screen
                        // width too. An axis that fails keeps its old size and margin.
                        if ( (params.width <= newWidth
                                || textView.getTextSize() >= 8)
                                && newWidth > (screenSize[0]/5)
                                && newWidth < screenSize[0]) {
                            params.width = newWidth;
                            params.leftMargin = (int) (startLeftMargin - dx);
                        }
                        if (
                                (params.height <= newHeight
                                        || textView.getTextSize() >= 8)
                                        && newHeight > (screenSize[0]/5)
                                        && newHeight < screenSize[0]) {
                            params.height = newHeight;
                            params.topMargin = (int) (startTopMargin - dy);
                        }
                        root.setLayoutParams(params);
                        textArtEntity.setLayoutParams(params);

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                }
                root.invalidate();
                return true;
            }
        });
        rotateButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();

                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();


                int action = event.getAction();

                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:

                        // Centre in screen coordinates: the parent's screen position, plus this
                        // view's margins, plus half its size.
                        parentLayout = (RelativeLayout) getParent();
                        int[] location = new int[2];
                        parentLayout.getLocationOnScreen(location);
                        startRotation = root.getRotation();
                        centerX = params.leftMargin  + (getWidth()/2) + location[0];
                        centerY =  params.topMargin + (getHeight()/2) + location[1];
                        touchOffsetX = X - centerX;
                        // y is negated so the vector uses an upward y axis, which the atan2 below
                        // relies on.
                        touchOffsetY = centerY  - Y ;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Start angle minus current angle around the centre, with y pointing up.
                        // This is positive for a clockwise turn, which setRotation also treats as
                        // positive. Moving the touch from straight above the centre to its right
                        // gives 90.
                        int turn =  (int)(Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) -
                                Math.toDegrees(Math.atan2(centerY - Y, X - centerX)));
                        // Negative turns wrap into 0..359, and the sum with the start rotation is
                        // then taken modulo 360.
                        turn = (turn < 0) ? turn + 360 : turn;
                        root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        setRotationAngle((startRotation + turn)%360);
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                }
                root.invalidate();
                return true;
            }
        });

        closeButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The listener is called while the view is still attached to its parent.
                if (listener!=null){
                    listener.onRemove(root);
                }
                parentLayout = (RelativeLayout) getParent();

                parentLayout.performClick();

                parentLayout.removeView(root);

            }
        });
        flipButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                flipText();
            }

        });

    }


    /*
        applies size and margins to this view
        and stores the new layout in the entity

     */

    private void setLayoutBounds(int width, int height, int leftMargin, int topMargin, float paddingDp){

        // Builds fresh params, so only this size and these margins apply. Right and bottom margins
        // are set to the negated padding.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.width = width;
        params.height = height;
        params.leftMargin =  leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = params.bottomMargin = (int) (-paddingDp);

        root.setLayoutParams(params);
        root.invalidate();

        textArtEntity.setLayoutParams(params);

    }

    private void setFont(Typeface typeface){
        textView.setTypeface(typeface);
        textView.refitText();
    }

    private void setParams(RelativeLayout.LayoutParams params){
        root.setLayoutParams(params);
        root.invalidate();
        textArtEntity.setLayoutParams(params);
    }

    private void setStyle(int style){
        // The style is applied on top of the current typeface, then the text is refitted because
        // the glyph widths change.
        textView.setTypeface(textView.getTypeface(), style);
        textView.refitText();
        textView.invalidate();
    }

    /**
     * Clearing the selected flag below makes dragging work again, since onTouch returns early
     * while the text is selected.
     */
    public void hideControls(){
        closeButton.setVisibility(INVISIBLE);
        rotateButton.setVisibility(INVISIBLE);
        zoomButton.setVisibility(INVISIBLE);
        outlineButton.setVisibility(INVISIBLE);
        flipButton.setVisibility(INVISIBLE);

        // leave edit mode
        textView.setCursorVisible(false);
        textView.setSelected(false);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setClickable(false);

    }

    public void setRotationAngle(float angle){
        root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        root.setRotation(angle);
        root.invalidate();
        textArtEntity.setRotation(angle);
    }

    public void flipText(){
        float angle = textView.getRotationY();
        // Only an exact 180 counts as flipped; any other value becomes 180.
        textView.setRotationY((angle== 180.0f)?0:180);
        textArtEntity.toggleFlipped();

    }

    @Override
    public float getAlpha() {
        return textView.getAlpha();
    }

    public TextPaint getPaint() {
        return textView.getPaint();
    }

    public int getTextAlpha() {
        // Opacity is kept on a 0..80 scale, so an alpha of 0.5 gives 40.
        return Math.round(textView.getAlpha()*80);
    }

    public ItemFactory.TextSticker getTextArtEntity() {
        return textArtEntity;
    }

    public int getTextGravity() {
        return textView.getGravity();
    }

    public void setBackgroundAlpha(int alpha) {
        // Uses the same 0..80 scale: 40 gives an alpha of 0.5.
        backgroundView.setAlpha(((float)alpha)/80);
    }

    public void setFontFromAssets(String font){
        // Reads from the Font folder in assets. createFromAsset throws when the file is missing,
        // and setTextArtEntity catches that.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "Font/"+font);
        setFont(tf);
        textArtEntity.setFont(font);
    }

    public void setOnTextArtListener(TextArtListener listener){
        this.listener = listener;
    }

    public void setText(String string) {
        textView.setText(string);
        textArtEntity.setPlaceholder(string);
    }

    public void setTextAlpha(float alpha) {
        textView.setAlpha(alpha);
        textArtEntity.setOpacity(Math.round(alpha*80));
    }

    public void setTextAlpha(int opacity) {
        setTextAlpha(((float)opacity)/80);
    }

    public void setTextArtEntity(ItemFactory.TextSticker textArtEntity) {
        this.textArtEntity = textArtEntity;

        // Saved params are reused as they are; otherwise the layout is worked out from the
        // entity's x, y, width and height.
        RelativeLayout.LayoutParams params = textArtEntity.getLayoutParams();
        if (params !=null){
            setParams(textArtEntity.getLayoutParams());
        } else {
                int dps = 12;
                float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
                float x = textArtEntity.getX();
                float y = textArtEntity.getY();
                float width  = textArtEntity.getWidth();
                float height = textArtEntity.getHeight();

                // The frame is 2 × padding larger than the mapped size and is shifted up and left
                // by the padding, so the text stays in place. With a padding of 36, a width of 200
                // gives 272 and a margin of 100 gives 64.
                float finalMarginLeft = coordinateMapper.percentWidth(x);
                float finalMarginTop = coordinateMapper.percentHeight(y);

                float finalWidth  = padding * 2 + coordinateMapper.percentWidth(width);
                float finalHeight  = padding * 2 + coordinateMapper.percentHeight(height);

                Log.e("Final Width:", "Final Width:" + finalWidth);
                Log.e("Final Height:", "Final Height:" + finalHeight);

                setLayoutBounds((int) finalWidth, (int) finalHeight, (int) (finalMarginLeft - padding),
                        (int) (finalMarginTop - padding), padding);

        }

        // Each setter below also writes its value back to the entity.
        setRotationAngle(textArtEntity.getRotation());

        setText(textArtEntity.getText());

        setTextColor(textArtEntity.getTextColor());

        String font = textArtEntity.getFont();
        if (font!=null && !font.isEmpty()){
            // A missing or unreadable font is only logged, and the current typeface stays.
            try {
                setFontFromAssets(font);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String family = textArtEntity.getFontName();
        float breadth = textArtEntity.getLineSpacing();
        if (!family.equals("")){

        }

        setTextAlpha(textArtEntity.getOpacity());

        String style = textArtEntity.getStyle();
        if (style!=null && !style.isEmpty()){
            // Style names are matched without regard to case; any other non-empty value gives
            // normal.
            setStyle((style.equalsIgnoreCase("bold")) ? Typeface.BOLD :
                    (style.equalsIgnoreCase("italic"))? Typeface.ITALIC:
                            (style.equalsIgnoreCase("bold_italic"))? Typeface.BOLD_ITALIC : Typeface.NORMAL );
        }

        textArtEntity.getLabel();

        textArtEntity.getFontStyle();

        textArtEntity.isBold();

        // flipText toggles the entity's flag, so it is toggled once beforehand to leave it true;
        // the text view itself starts unflipped.
        if (textArtEntity.isFlipped()){
            textArtEntity.toggleFlipped();
            flipText();
        }

        float radius = textArtEntity.getShadowRadius();
        float dX = textArtEntity.getShadowDx();
        float dY = textArtEntity.getShadowDy();
        String shadowColor = textArtEntity.getShadowColor();

        if (radius!=0 && dX!=0 && dY!=0 && !shadowColor.isEmpty()){
            int color = Color.parseColor(shadowColor);

        }
    }

    public void setTextBackground(int color) {
        backgroundView.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        // Without a mapper, nothing is applied, neither to the view nor to the entity.
        if (coordinateMapper !=null){

            try {
                textView.setTextColor(color);
                textArtEntity.setTextColor(coordinateMapper.toHexColor(color));

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    public void setTextColor(String color){
        if (color!=null){
            // parseColor takes forms such as #RRGGBB and throws for strings it does not know.
            setTextColor(Color.parseColor(color));
        }

    }

    public void setTextGrevity(int gravity){
        textView.setGravity(gravity);
        textArtEntity.setGravity(gravity);
    }


    /**
     * onRemove comes from the close button before the view is removed; onEdit comes from a double
     * tap with the current text.
     */
    public interface TextArtListener{
        void onRemove(View view);
        void onEdit(View view, String text);
    }
}
