/*
 * Runs the photo editor. onCreate wires the tool buttons, puts a ZoomLayout at the bottom of the
 * square edit area and fills one adapter per tool from asset folder listings. Each show method
 * swaps both the adapter and the click listener of the shared toolGrid, so only the grid shown
 * last reacts to taps. A pick either filters the photo through GPUImage, sets one of the image
 * views stacked above it, or adds a ClipArt or TextArtView child. Those children are tracked in
 * clipArts and textArts so their handles can be hidden together before Save renders the square.
 */
package sweet.snappy.faces.filters.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.adapter.FontAdapter;
import sweet.snappy.faces.filters.adapter.FrameAdapter;
import sweet.snappy.faces.filters.adapter.FxAdapter;
import sweet.snappy.faces.filters.adapter.OverlayAdapter;
import sweet.snappy.faces.filters.adapter.StickerAdapter;
import sweet.snappy.faces.filters.adapter.StickerAdapter2;
import sweet.snappy.faces.filters.adapter.TextureAdapter;
import sweet.snappy.faces.filters.app.Navigator;
import sweet.snappy.faces.filters.customview.ClipArt;
import sweet.snappy.faces.filters.customview.SquareLayout;
import sweet.snappy.faces.filters.customview.TextArtView;
import sweet.snappy.faces.filters.customview.ZoomLayout;
import sweet.snappy.faces.filters.libs.ImageHelper;
import sweet.snappy.faces.filters.model.ItemFactory;
import sweet.snappy.faces.filters.model.ScreenScaler;
import sweet.snappy.faces.filters.model.StickerImages;
import sweet.snappy.faces.filters.parser.FilterConfigParser;

/**
 * Crop and edit screen for the photo in the "imageuri" extra. The photo is dragged, pinched and
 * turned inside the square edit area, and what the square shows is the crop. Effects, frames,
 * overlays, textures, stickers and text are picked from one grid below the tool buttons, and Save
 * writes the square to the gallery and opens SaveActivity.
 */
public class CropActivityV2 extends AppCompatActivity implements View.OnClickListener {
    SquareLayout editArea;
    ZoomLayout zoomLayout;
    ImageView frameView, overlayView, textureView;
    GridView toolGrid;
    String imageUri;
    ScreenScaler scaler;
    ImageLoader imageLoader;
    ImageHelper imageHelper;
    GPUImage gpuImage;
    GPUImageFilterGroup currentFilter;
    FxAdapter fxAdapter;
    FrameAdapter frameAdapter;
    OverlayAdapter overlayAdapter;
    TextureAdapter textureAdapter;
    StickerAdapter stickerAdapter;
    StickerAdapter2 stickerAdapter2;
    FontAdapter fontAdapter;
    /**
     * Item lists shown by the grids. A click position indexes straight into them, so each list
     * must stay in the same order as its adapter's items.
     */
    List<String> effectItems, frameItems, overlayItems, textureItems, stickerCategories;
    String[] fontNames;
    /**
     * Stickers and texts in the edit area. hideAllControls walks these lists, and the remove
     * callbacks take entries out of them.
     */
    List<ClipArt> clipArts = new ArrayList<>();
    List<TextArtView> textArts = new ArrayList<>();
    /**
     * The text that was touched or added last; picked fonts go to it.
     */
    TextArtView currentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // Expected to be a string that parses as a Uri. It is used only after the first layout,
        // when the photo is loaded.
        imageUri = getIntent().getStringExtra("imageuri");
        imageHelper = new ImageHelper(this);
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so init is skipped when another screen has
        // already set it up.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }

        editArea = (SquareLayout) findViewById(R.id.edit_area);
        frameView = (ImageView) findViewById(R.id.iv_frame);
        overlayView = (ImageView) findViewById(R.id.iv_overlay);
        textureView = (ImageView) findViewById(R.id.iv_texture);
        toolGrid = (GridView) findViewById(R.id.tool_grid);

        findViewById(R.id.btn_effects).setOnClickListener(this);
        findViewById(R.id.btn_frames).setOnClickListener(this);
        findViewById(R.id.btn_overlays).setOnClickListener(this);
        findViewById(R.id.btn_textures).setOnClickListener(this);
        findViewById(R.id.btn_stickers).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // The photo goes under the frame, overlay and texture views of the layout.
        zoomLayout = new ZoomLayout(this);
        // Index 0 makes the ZoomLayout the first child, so it is drawn beneath every view that
        // comes from the layout XML.
        editArea.addView(zoomLayout, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The text art close button clicks its parent before leaving it.
        editArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the handles of all stickers and texts at once.
                hideAllControls();
            }
        });

        // The scaler and the photo's bounds need the square's size, known after the first layout.
        editArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the scaler and the photo are set up only on the first layout
                // pass and not on every relayout.
                editArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = editArea.getWidth();
                int height = editArea.getHeight();
                // ClipArt and TextArtView are built with this scaler, and scaler is null before
                // the first layout, so no sticker or text should be added before this runs.
                scaler = ScreenScaler.initialize(CropActivityV2.this, new int[]{width, height}, new int[]{width, height});

                StickerImages.StickerImage entity = new StickerImages.StickerImage();
                // The bounds span the whole square, for example 0,0 to 1080,1080 on a 1080-pixel
                // area.
                entity.setBounds(0, 0, width, height);
                zoomLayout.setImageBeanEntity(entity);
                zoomLayout.setImage(Uri.parse(imageUri));
            }
        });

        // Effect thumbnails are effects/thumbs/<name>.png, each with effects/configs/<name>.json.
        effectItems = listAssets("effects/thumbs");
        fxAdapter = new FxAdapter(this);
        fxAdapter.setAssetFolder("effects/thumbs");
        fxAdapter.setItems(effectItems);

        // Frame items are Frames_<file>: the full image in frames/, the thumbnail <file> in
        // frames/thumbs/.
        frameItems = new ArrayList<>();
        for (String name : listAssets("frames/thumbs")) {
            frameItems.add("Frames_" + name);
        }
        frameAdapter = new FrameAdapter(this);
        frameAdapter.setAssetFolder("frames/thumbs");
        frameAdapter.setItems(frameItems);

        // Overlays and textures use one file for both the grid thumbnail and the full image
        // applied.
        overlayItems = listAssets("overlays");
        overlayAdapter = new OverlayAdapter(this);
        overlayAdapter.setAssetFolder("overlays");
        overlayAdapter.setItems(overlayItems);

        textureItems = listAssets("textures");
        textureAdapter = new TextureAdapter(this);
        textureAdapter.setAssetFolder("textures");
        textureAdapter.setItems(textureItems);

        // Each category thumbnail stickers/categories/<category>.png has its stickers in
        // stickers/<category>/.
        stickerCategories = listAssets("stickers/categories");
        // StickerAdapter shows the category thumbnails. stickerAdapter2 starts empty and is filled
        // by showStickers.
        stickerAdapter = new StickerAdapter(this, stickerCategories, "stickers/categories", 0);
        stickerAdapter2 = new StickerAdapter2(this);

        // File names in the folder named by R.string.fontfilepath. An entry is passed to
        // setFontFromAssets unchanged.
        fontNames = listAssets(getString(R.string.fontfilepath)).toArray(new String[0]);
        fontAdapter = new FontAdapter(this, fontNames);

        // The effects grid is the one shown first.
        showEffects();
    }

    /**
     * An asset folder that cannot be listed gives an empty list.
     */
    private List<String> listAssets(String folder) {
        try {
            return new ArrayList<>(Arrays.asList(getAssets().list(folder)));
        } catch (IOException e) {
            // The trace is printed and the grid for that folder stays empty.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_effects:
                showEffects();
                break;

            case R.id.btn_frames:
                showFrames();
                break;

            case R.id.btn_overlays:
                showOverlays();
                break;

            case R.id.btn_textures:
                showTextures();
                break;

            case R.id.btn_stickers:
                showStickerCategories();
                break;

            // The font grid is shown first and then the dialog for a new text opens, so a font
            // picked after entering the text applies to that text.
            case R.id.btn_text:
                showFonts();
                showTextDialog(null, "");
                break;

            case R.id.btn_save:
                save();
                break;

            default:
                break;
        }
    }

    public void showEffects() {
        // The listener is replaced along with the adapter because the same position means a
        // different item in every grid.
        toolGrid.setAdapter(fxAdapter);
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fxAdapter.setSelectedPosition(position);
                applyEffect(effectItems.get(position));
            }
        });
    }

    /**
     * The filter group is built and set before the photo is drawn through it. GPUImage is made on
     * the first effect, since it needs OpenGL ES 2.0.
     */
    public void applyEffect(String thumbnail) {
        // Example: the thumbnail vintage.png reads effects/configs/vintage.json.
        String configPath = "effects/configs/" + thumbnail.replace(".png", ".json");
        // Every pick builds a new filter group from the parsed config, and currentFilter holds
        // only the latest one.
        currentFilter = new FilterConfigParser(this, configPath).buildFilters();
        if (gpuImage == null) {
            // Created once and reused for later effects.
            gpuImage = new GPUImage(this);
        }
        // Each effect starts from the loaded photo, not from the last effect's result.
        gpuImage.setImage(zoomLayout.getImage());
        gpuImage.setFilter(currentFilter);
        zoomLayout.imageView.showBitmap(gpuImage.getBitmapWithFilterApplied(), false);
    }

    public void showFrames() {
        toolGrid.setAdapter(frameAdapter);
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frameAdapter.setSelectedPosition(position);
                // A new pick replaces the image in the same view, so only one frame shows at a
                // time.
                frameView.setVisibility(View.VISIBLE);
                imageLoader.displayImage("assets://frames/" + frameItems.get(position), frameView);
            }
        });
    }

    public void showOverlays() {
        toolGrid.setAdapter(overlayAdapter);
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                overlayAdapter.setSelectedPosition(position);
                overlayView.setVisibility(View.VISIBLE);
                imageLoader.displayImage("assets://overlays/" + overlayItems.get(position), overlayView);
            }
        });
    }

    public void showTextures() {
        toolGrid.setAdapter(textureAdapter);
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textureAdapter.setSelectedPosition(position);
                textureView.setVisibility(View.VISIBLE);
                imageLoader.displayImage("assets://textures/" + textureItems.get(position), textureView);
            }
        });
    }

    public void showStickerCategories() {
        toolGrid.setAdapter(stickerAdapter);
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerAdapter.setSelectedPosition(position);
                // Example: the category animals.png opens the folder stickers/animals.
                showStickers("stickers/" + stickerCategories.get(position).replace(".png", ""));
            }
        });
    }

    /**
     * The stickers of one category replace the categories in the grid; the Stickers button brings
     * the categories back.
     */
    public void showStickers(String folder) {
        stickerAdapter2.setFolder(folder);
        // A folder that cannot be listed gives an empty grid.
        stickerAdapter2.setStickers(listAssets(folder));
        toolGrid.setAdapter(stickerAdapter2);
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Folder and list are read back from the adapter, so a tap matches what the grid
                // was filled with.
                addClipArt(stickerAdapter2.getFolder(), stickerAdapter2.getStickers().get(position));
            }
        });
    }

    public void addClipArt(String folder, String name) {
        // Every tap adds a new sticker, so tapping the same sticker again adds a duplicate.
        ClipArt clipArt = new ClipArt(this, scaler);
        clipArt.setClipArtEntity(ItemFactory.createImageSticker("assets://" + folder + "/" + name));
        clipArt.setOnClipArtListner(new ClipArt.ClipArtListener() {
            @Override
            public void onClipArtClicked(View view) {
                // The close button asks for the sticker to go.
                editArea.removeView(view);
                // The list entry is removed too, so hideAllControls does not reach a sticker that
                // is gone.
                clipArts.remove(view);
            }

            @Override
            public void onClipArtAction(String action, View view) {

            }
        });
        // Added last, so it is drawn above the photo and the frame, overlay and texture views.
        editArea.addView(clipArt);
        clipArts.add(clipArt);
    }

    public void showFonts() {
        toolGrid.setAdapter(fontAdapter);
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without any text there is nothing to give the font to.
                if (currentText != null) {
                    // Example: position 2 in the font grid gives fontNames[2], the third file
                    // listed in the font folder.
                    currentText.setFontFromAssets(fontNames[position]);
                }
            }
        });
    }

    /**
     * With a null textArt the entered text is added as a new text; otherwise it replaces that
     * text's words, and the text leaves edit mode when the dialog closes.
     */
    public void showTextDialog(final TextArtView textArt, String text) {
        // Created in code and prefilled with the current words when an existing text is edited.
        final EditText input = new EditText(this);
        input.setText(text);
        new AlertDialog.Builder(this)
                .setTitle(R.string.crop_text_title)
                .setView(input)
                .setPositiveButton(R.string.crop_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The field is read when OK is pressed, so an empty entry still adds or
                        // sets an empty text.
                        if (textArt == null) {
                            addTextArt(input.getText().toString());
                        } else {
                            textArt.setText(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.crop_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // OK, Cancel and back all end here, so an edited text always leaves edit
                        // mode. A new text has no textArt and keeps its state.
                        if (textArt != null) {
                            textArt.hideControls();
                        }
                    }
                })
                .show();
    }

    public void addTextArt(String text) {
        // Needs the scaler from the first layout, the same as stickers do.
        TextArtView textArt = new TextArtView(this, scaler);
        textArt.setTextArtEntity(ItemFactory.createTextSticker(text));
        textArt.setOnTextArtListener(new TextArtView.TextArtListener() {
            @Override
            public void onRemove(View view) {
                // The view takes itself out of the edit area.
                textArts.remove(view);
                if (currentText == view) {
                    currentText = null;
                }
            }

            @Override
            public void onEdit(View view, String text) {
                // The text becomes current before the dialog opens, so a font chosen while editing
                // applies to it.
                currentText = (TextArtView) view;
                showTextDialog(currentText, text);
            }
        });
        // A press on the text clicks its view, which makes it the current text.
        textArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentText = (TextArtView) v;
            }
        });
        editArea.addView(textArt);
        textArts.add(textArt);
        // The new text is current at once, so the next font pick applies to it.
        currentText = textArt;
    }

    public void hideAllControls() {
        for (ClipArt clipArt : clipArts) {
            clipArt.hideControls();
        }
        for (TextArtView textArt : textArts) {
            textArt.hideControls();
        }
    }

    /**
     * The square is drawn without the sticker and text controls and handed to the gallery, which
     * opens SaveActivity.
     */
    public void save() {
        // Hides the handles of every sticker and text, not only the selected one.
        hideAllControls();
        Bitmap bitmap = imageHelper.viewToBitmap(editArea);
        imageHelper.saveToGallery(bitmap, new Navigator(this));
    }
}
