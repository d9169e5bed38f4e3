/*
 * Shows a live camera preview through a chosen effect and returns one filtered photo. onCreate
 * ties GPUImage to the GLSurfaceView and fills the effect grid from the thumbnail assets; a tap
 * builds that effect's filter group and sets it on GPUImage. onResume opens the camera and hands
 * it to GPUImage, and onPause releases it, so the camera is held only while the screen is in
 * front. capture, used by the capture button, takes a JPEG, filters it with the same GPUImage and
 * finishes with the saved file's Uri.
 */
package sweet.snappy.faces.filters.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.adapter.FxAdapter;
import sweet.snappy.faces.filters.parser.FilterConfigParser;

/**
 * Live camera with effects. The back camera's preview frames are drawn through GPUImage with the
 * chosen effect. The capture button saves the filtered picture as a file of the app and returns
 * its file Uri in the "path" extra with RESULT_OK. Back returns with no result.
 */
public class LiveFilterActivity extends AppCompatActivity {
    GLSurfaceView surfaceView;
    GridView effectsView;
    GPUImage gpuImage;
    Camera camera;
    FxAdapter fxAdapter;
    /**
     * Thumbnail file names in asset-list order. A grid position indexes this list directly.
     */
    List<String> effects = new ArrayList<>();
    GPUImageFilterGroup currentFilter;
    // Each thumbnail "<name>.png" has its effect config at "effects/configs/<name>.json".
    String thumbsFolder = "effects/thumbs";
    String configsFolder = "effects/configs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_filter);

        // FxAdapter loads its thumbnails through the shared ImageLoader, which must be set up
        // first.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        surfaceView = (GLSurfaceView) findViewById(R.id.live_surface);
        gpuImage = new GPUImage(this);
        // GPUImage renders into this surface from now on. The camera is attached later, in
        // onResume.
        gpuImage.setGLSurfaceView(surfaceView);

        try {
            Collections.addAll(effects, getAssets().list(thumbsFolder));
        } catch (IOException e) {
            e.printStackTrace();
        }
        fxAdapter = new FxAdapter(this);
        fxAdapter.setAssetFolder(thumbsFolder);
        fxAdapter.setItems(effects);

        effectsView = (GridView) findViewById(R.id.live_effects);
        effectsView.setAdapter(fxAdapter);
        effectsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectEffect(position);
            }
        });
    }

    /**
     * Builds the effect's filter group from its config and draws the preview through it.
     */
    public void selectEffect(int position) {
        // Example: vintage.png gives the config effects/configs/vintage.json.
        String name = effects.get(position).replace(".png", "");
        currentFilter = new FilterConfigParser(this, configsFolder + "/" + name + ".json").buildFilters();
        // The new group replaces the previous filter for the frames that follow.
        gpuImage.setFilter(currentFilter);
        fxAdapter.setSelectedPosition(position);
    }

    /**
     * The JPEG arrives on the main thread. The picture goes through the current filter, is
     * written under getFilesDir(), and its file Uri is handed back to the caller.
     */
    public void capture(View v) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The same GPUImage is used, so the full picture gets the filter the preview
                // shows.
                Bitmap filtered = gpuImage.getBitmapWithFilterApplied(picture);

                // Example: a clock reading of 1234 ms gives the file live_1234.jpg in the app's
                // files folder.
                File file = new File(getFilesDir(), "live_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting.
                    filtered.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write error the screen stays open and no result is set.
                    return;
                }

                Intent result = new Intent();
                // Sent as a file Uri string, which BaseActivity parses back from the "path" extra.
                result.putExtra("path", Uri.fromFile(file).toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Camera.open() opens the first back-facing camera. GPUImage gives it a preview texture and
     * draws each preview frame with the current filter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
        // Opened on every resume. onPause must run before the next open because it releases this
        // handle.
        camera = Camera.open();
        gpuImage.setUpCamera(camera);
    }

    /**
     * The camera is released here, so other apps can use it while this screen is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared and the preview stopped before release, so GPUImage gets no more
        // frames from this camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        // The GL surface pauses after the camera is gone.
        surfaceView.onPause();
    }
}
