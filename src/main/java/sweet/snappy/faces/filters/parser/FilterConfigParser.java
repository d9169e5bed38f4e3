/*
 * Builds a GPUImage filter chain from a JSON asset of filter settings. The constructor only stores
 * the context and the asset path. buildFilters does all the work: it reads the asset through
 * readAsset, parses it with org.json, and for each known top-level key creates a filter and
 * applies whichever parameters that key's object holds. Numbers pass through
 * BigDecimal.valueOf(...).floatValue() or intValue(), arrays pass through toFloatArray, and
 * tone-curve strings pass through parsePoints. The filters list is instance state that
 * buildFilters appends to and never clears, so a later call on the same instance returns a group
 * that also holds the filters of earlier calls.
 */
package sweet.snappy.faces.filters.parser;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweet.snappy.faces.filters.R;

/**
 * Reads a JSON asset whose top-level keys name filters, each holding an object of optional
 * parameters. It turns them into a list of filters and wraps that list in a GPUImageFilterGroup.
 */
public class FilterConfigParser {
    /**
     * Asset path handed to readAsset by buildFilters. It is set once in the constructor and never
     * reassigned.
     */
    private String configPath;
    /**
     * Chain in application order, passed to GPUImageFilterGroup. It is package-private, so other
     * code in this package can read or change it between calls.
     */
    List<GPUImageFilter> filters = new LinkedList<>();
    /**
     * Supplies the AssetManager for both the config and the lookup bitmaps, and the string
     * resource that names the lookup bitmap directory.
     */
    private Context context;

    /**
     * No I/O happens here. Nothing is read or validated until buildFilters runs, so a bad path
     * only shows up then.
     */
    public FilterConfigParser(Context context, String configPath){
        this.context = context;
        this.configPath = configPath;
    }

    /**
     * Returns the whole asset decoded as UTF-8 text, or null when opening or reading throws
     * IOException. buildFilters treats null as "no config".
     */
    private String readAsset(String path){
        String jsonStr;
        try {
            InputStream inputStream = context.getAssets().open(path);
            // The buffer length is the byte count available() reports, and one read call fills it.
            // The text is therefore exactly those bytes, with no loop that reads further.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // Bytes are decoded as UTF-8 regardless of the device's default charset, so non-ASCII
            // keys or strings in the config keep their meaning.
            jsonStr = new String(buffer, "UTF-8");
        } catch (IOException e){
            e.printStackTrace();
            // The stack trace is printed and the failure becomes a null return, so no IOException
            // reaches buildFilters from this method.
            return null;
        }
        return jsonStr;
    }

    /**
     * Converts a JSON array of numbers into a float array of the same length, in the same order.
     * getDouble throws JSONException for an element it cannot read as a number. buildFilters
     * catches that, which ends the build with the filters added so far. Example: [0.1, 1, -2.5]
     * gives {0.1f, 1.0f, -2.5f}.
     */
    private float[] toFloatArray(JSONArray jsonArray) throws JSONException {
        float[] floats = new float[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes the decimal 0.1
            // before being narrowed to the nearest float. The same conversion is used for every
            // scalar parameter in buildFilters.
            floats[i] = BigDecimal.valueOf(jsonArray.getDouble(i)).floatValue();
        }

        return floats;
    }

    /**
     * String overload, called only by parsePoints. Float.parseFloat throws NumberFormatException
     * for text it cannot parse. buildFilters catches only JSONException and IOException, so that
     * exception escapes to its caller.
     */
    private float[] toFloatArray(String[] jsonArray){
        float[] floats = new float[jsonArray.length];
        int i = 0;
        for (String n: jsonArray) {
            floats[i++] = Float.parseFloat(n);
        }
        return floats;
    }

    // Parses points written as "(x, y)(x, y)..." into PointF values.
    private PointF[] parsePoints(String strPoints){
        // Normalizes the text into a flat comma list. Example: "(0, 0)(128, 150)(255, 255)" loses
        // its spaces, then ")(" becomes ",", giving "(0,0,128,150,255,255)", and stripping the
        // parentheses leaves "0,0,128,150,255,255".
        strPoints = strPoints.replace(" ", "").replace(")(", ",").replace("(", "").replace(")", "");
        String[] numbers = strPoints.split(",");
        float[] fpoints = toFloatArray(numbers);
        // Numbers are paired, so the point count is half the number count, rounded down. Six
        // numbers give three points; with five numbers, the fifth is dropped and two points
        // remain.
        PointF[] points = new PointF[fpoints.length / 2];
        for (int i = 0; i < points.length; i++) {
            // Point i takes numbers 2i and 2i+1 as x and y. For the example above, point 1 is
            // (128, 150).
            points[i] = new PointF(fpoints[2*i], fpoints[2*i + 1]);
        }
        return points;
    }

    /**
     * Builds the chain in the fixed order of the blocks below, not in the key order of the JSON. A
     * plain GPUImageFilter is always added first, even when the config cannot be read or parsed.
     */
    public GPUImageFilterGroup buildFilters() {
        // Added before the try, so the returned group contains this filter on every path,
        // including unreadable or malformed config.
        filters.add(new GPUImageFilter());
        try{
            String json = readAsset(this.configPath);
            // An asset that cannot be read leaves the plain filter alone.
            if (json == null)
                return new GPUImageFilterGroup(filters);
            // A malformed document throws JSONException here. The catch below then returns a group
            // holding only the plain filter.
            JSONObject jsonBuilder = new JSONObject(json);
            // Pattern for the blocks below: a present key adds one filter. getJSONObject throws
            // JSONException if the value is not an object (for example "BrightnessFilter": 0.5),
            // which skips every later block. A missing parameter selects the no-argument
            // constructor and its default value.
            if (jsonBuilder.has("BrightnessFilter")){
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BrightnessFilter");
                if (bJsonObject.has("brightness") )
                    filters.add(new GPUImageBrightnessFilter(BigDecimal.valueOf(bJsonObject.getDouble("brightness")).floatValue()));
                else
                    filters.add(new GPUImageBrightnessFilter());
            }
            // Same pattern as brightness, with the single optional "contrast" value.
            if (jsonBuilder.has("ContrastFilter")){
                JSONObject cJsonObject = jsonBuilder.getJSONObject("ContrastFilter");
                if (cJsonObject.has("contrast"))
                    filters.add(new GPUImageContrastFilter(BigDecimal.valueOf(cJsonObject.getDouble("contrast")).floatValue()));
                else
                    filters.add(new GPUImageContrastFilter());
            }

            // Only the key's presence matters. Its value is never read, so true, null or {} all
            // add the filter. The grayscale, weak-pixel, non-maximum-suppression and smooth-toon
            // blocks behave the same way.
            if (jsonBuilder.has("ColorInvertFilter"))
                filters.add(new GPUImageColorInvertFilter());

            // Optional "hue" number, otherwise the default hue filter.
            if (jsonBuilder.has("HueFilter")){
                JSONObject hJsonObject = jsonBuilder.getJSONObject("HueFilter");
                if (hJsonObject.has("hue"))
                    filters.add(new GPUImageHueFilter(BigDecimal.valueOf(hJsonObject.getDouble("hue")).floatValue()));
                else
                    filters.add(new GPUImageHueFilter());
            }

            if (jsonBuilder.has("GrayscaleFilter"))
                filters.add(new GPUImageGrayscaleFilter());

            // Sepia reads its strength from "intensity". Without it the default sepia tone filter
            // is added.
            if (jsonBuilder.has("SepiaFilter")) {
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SepiaFilter");
                if (sJsonObject.has("intensity"))
                    filters.add(new GPUImageSepiaToneFilter(BigDecimal.valueOf(sJsonObject.getDouble("intensity")).floatValue()));
                else
                    filters.add(new GPUImageSepiaToneFilter());
            }

            // Optional "sharpness"; the no-argument constructor is used when it is absent.
            if (jsonBuilder.has("SharpenFilter")){
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SharpenFilter");
                if (sJsonObject.has("sharpness"))
                    filters.add(new GPUImageSharpenFilter(BigDecimal.valueOf(sJsonObject.getDouble("sharpness")).floatValue()));
                else
                    filters.add(new GPUImageSharpenFilter());
            }

            // The filter is built with defaults first, and each present key overrides one setting
            // independently, so any subset of the four keys is accepted. The key "size" is routed
            // to setLineSize.
            if (jsonBuilder.has("3x3ConvolutionFilter")) {
                JSONObject cfJsonObject = jsonBuilder.getJSONObject("3x3ConvolutionFilter");
                GPUImage3x3ConvolutionFilter convolutionFilter = new GPUImage3x3ConvolutionFilter();
                if (cfJsonObject.has("convolutionKernel"))
                    convolutionFilter.setConvolutionKernel(toFloatArray(cfJsonObject.getJSONArray("convolutionKernel")));

                if (cfJsonObject.has("texelWidth"))
                    convolutionFilter.setTexelWidth(BigDecimal.valueOf(cfJsonObject.getDouble("texelWidth")).floatValue());

                if (cfJsonObject.has("texelHeight"))
                    convolutionFilter.setTexelHeight(BigDecimal.valueOf(cfJsonObject.getDouble("texelHeight")).floatValue());

                if (cfJsonObject.has("size"))
                    convolutionFilter.setLineSize(BigDecimal.valueOf(cfJsonObject.getDouble("size")).floatValue());

                filters.add(convolutionFilter);
            }

            // Optional "saturation" value, otherwise the default saturation filter.
            if (jsonBuilder.has("SaturationFilter")) {
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SaturationFilter");
                if (sJsonObject.has("saturation"))
                    filters.add(new GPUImageSaturationFilter(BigDecimal.valueOf(sJsonObject.getDouble("saturation")).floatValue()));
                else
                    filters.add(new GPUImageSaturationFilter());
            }

            // Each channel key is optional and applied on its own. Example: {"red": 1.2} changes
            // red only, leaving blue and green at the filter's defaults.
            if (jsonBuilder.has("RGBFilter")) {
                JSONObject eJsonObject = jsonBuilder.getJSONObject("RGBFilter");
                GPUImageRGBFilter rgbFilter = new GPUImageRGBFilter();
                if (eJsonObject.has("red")) {
                    rgbFilter.setRed(BigDecimal.valueOf(eJsonObject.getDouble("red")).floatValue());
                }

                if (eJsonObject.has("blue")) {
                    rgbFilter.setBlue(BigDecimal.valueOf(eJsonObject.getDouble("blue")).floatValue());
                }

                if (eJsonObject.has("green")) {
                    rgbFilter.setGreen(BigDecimal.valueOf(eJsonObject.getDouble("green")).floatValue());
                }

                filters.add(rgbFilter);
            }

            // Optional "pixel" size; without it the filter keeps its default.
            if (jsonBuilder.has("PixelationFilter")){
                JSONObject pJsonObject = jsonBuilder.getJSONObject("PixelationFilter");
                GPUImagePixelationFilter pixelationFilter = new GPUImagePixelationFilter();
                if (pJsonObject.has("pixel"))
                    pixelationFilter.setPixel(BigDecimal.valueOf(pJsonObject.getDouble("pixel")).floatValue());

                filters.add(pixelationFilter);
            }

            // Only "distanceNormalizationFactor" is read for the bilateral blur. Other keys in its
            // object are ignored.
            if(jsonBuilder.has("BilateralFilter")) {
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BilateralFilter");
                GPUImageBilateralBlurFilter bilateralFilter = new GPUImageBilateralBlurFilter();
                if (bJsonObject.has("distanceNormalizationFactor"))
                    bilateralFilter.setDistanceNormalizationFactor(BigDecimal.valueOf(bJsonObject.getDouble("distanceNormalizationFactor")).floatValue());

                filters.add(bilateralFilter);
            }

            // The config must spell the shadows key "showdows" for it to be picked up. Each of the
            // three arrays is optional and independent.
            if (jsonBuilder.has("ColorBalanceFilter")) {
                JSONObject cJsonObject = jsonBuilder.getJSONObject("ColorBalanceFilter");
                GPUImageColorBalanceFilter colorBalanceFilter = new GPUImageColorBalanceFilter();
                if(cJsonObject.has("showdows"))
                    colorBalanceFilter.setShowdows(toFloatArray(cJsonObject.getJSONArray("showdows")));

                if(cJsonObject.has("midtones"))
                    colorBalanceFilter.setMidtones(toFloatArray(cJsonObject.getJSONArray("midtones")));

                if(cJsonObject.has("highlights"))
                    colorBalanceFilter.setHighlights(toFloatArray(cJsonObject.getJSONArray("highlights")));

                filters.add(colorBalanceFilter);
            }

            if (jsonBuilder.has("FalseColorFilter")) {
                JSONObject fJsonObject = jsonBuilder.getJSONObject("FalseColorFilter");
                GPUImageFalseColorFilter falseColorFilter = new GPUImageFalseColorFilter();
                // A color is set only when all three of its components are present. Example:
                // firstRed and firstGreen without firstBlue leaves the first color at its default,
                // with no error.
                if (fJsonObject.has("firstRed") && fJsonObject.has("firstGreen") && fJsonObject.has("firstBlue"))
                    falseColorFilter.setFirstColor(new float[] {
                            BigDecimal.valueOf(fJsonObject.getDouble("firstRed")).floatValue(),
                            BigDecimal.valueOf(fJsonObject.getDouble("firstGreen")).floatValue(),
                            BigDecimal.valueOf(fJsonObject.getDouble("firstBlue")).floatValue()
                    });

                // Same all-or-nothing rule for the second color, checked separately from the
                // first.
                if (fJsonObject.has("secondRed") && fJsonObject.has("secondGreen") && fJsonObject.has("secondBlue"))
                    falseColorFilter.setSecondColor(new float[]{
                            BigDecimal.valueOf(fJsonObject.getDouble("secondRed")).floatValue(),
                            BigDecimal.valueOf(fJsonObject.getDouble("secondGreen")).floatValue(),
                            BigDecimal.valueOf(fJsonObject.getDouble("secondBlue")).floatValue()
                    });

                filters.add(falseColorFilter);
            }

            if(jsonBuilder.has("WeakPixelInclusionFilter"))
                filters.add(new GPUImageWeakPixelInclusionFilter());

            if(jsonBuilder.has("SwirlFilter")) {
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SwirlFilter");
                GPUImageSwirlFilter swirlFilter = new GPUImageSwirlFilter();
                // The center is changed only when both PointFx and PointFy exist; one coordinate
                // alone is ignored. Radius and angle are independent of the center and of each
                // other.
                if (sJsonObject.has("PointFx") && sJsonObject.has("PointFy"))
                    swirlFilter.setCenter(new PointF(
                            BigDecimal.valueOf(sJsonObject.getDouble("PointFx")).floatValue(),
                            BigDecimal.valueOf(sJsonObject.getDouble("PointFy")).floatValue()
                    ));

                if(sJsonObject.has("radius"))
                    swirlFilter.setRadius(BigDecimal.valueOf(sJsonObject.getDouble("radius")).floatValue());

                if(sJsonObject.has("angle"))
                    swirlFilter.setAngle(BigDecimal.valueOf(sJsonObject.getDouble("angle")).floatValue());

                filters.add(swirlFilter);
            }

            if (jsonBuilder.has("SphereRefractionFilter")) {
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SphereRefractionFilter");
                GPUImageSphereRefractionFilter sphereRefractionFilter = new GPUImageSphereRefractionFilter();
                // Same center rule as the swirl block. The optional radius and refractiveIndex are
                // applied after it.
                if (sJsonObject.has("PointFx") && sJsonObject.has("PointFy"))
                    sphereRefractionFilter.setCenter(new PointF(
                            BigDecimal.valueOf(sJsonObject.getDouble("PointFx")).floatValue(),
                            BigDecimal.valueOf(sJsonObject.getDouble("PointFy")).floatValue()
                    ));

                if(sJsonObject.has("radius"))
                    sphereRefractionFilter.setRadius(BigDecimal.valueOf(sJsonObject.getDouble("radius")).floatValue());

                if(sJsonObject.has("refractiveIndex"))
                    sphereRefractionFilter.setRefractiveIndex(BigDecimal.valueOf(sJsonObject.getDouble("refractiveIndex")).floatValue());

                filters.add(sphereRefractionFilter);
            }

            if (jsonBuilder.has("GlassSphereFilter")) {
                JSONObject gJsonObject = jsonBuilder.getJSONObject("GlassSphereFilter");
                GPUImageGlassSphereFilter glassSphereFilter = new GPUImageGlassSphereFilter();
                // Same keys and rules as the sphere refraction block, but applied to a glass
                // sphere filter.
                if (gJsonObject.has("PointFx") && gJsonObject.has("PointFy"))
                    glassSphereFilter.setCenter(new PointF(
                            BigDecimal.valueOf(gJsonObject.getDouble("PointFx")).floatValue(),
                            BigDecimal.valueOf(gJsonObject.getDouble("PointFy")).floatValue()
                    ));

                if(gJsonObject.has("radius"))
                    glassSphereFilter.setRadius(BigDecimal.valueOf(gJsonObject.getDouble("radius")).floatValue());

                if(gJsonObject.has("refractiveIndex"))
                    glassSphereFilter.setRefractiveIndex(BigDecimal.valueOf(gJsonObject.getDouble("refractiveIndex")).floatValue());

                filters.add(glassSphereFilter);
            }

            if(jsonBuilder.has("NonMaximumSuppressionFilter"))
                filters.add(new GPUImageNonMaximumSuppressionFilter());
            if(jsonBuilder.has("LaplacianFilter")){
                JSONObject lJsonObject = jsonBuilder.getJSONObject("LaplacianFilter");
                if (lJsonObject.has("ConvolutionKernel")) {
                    filters.add(new GPUImageLaplacianFilter());
                }else{
                    filters.add(new GPUImageLaplacianFilter());
                }
            }

            if (jsonBuilder.has("BulgeDistortionFilter")) {
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BulgeDistortionFilter");
                GPUImageBulgeDistortionFilter bulgeFilter = new GPUImageBulgeDistortionFilter();
                // Center, radius and scale follow the same optional rules, with scale in place of
                // refractiveIndex.
                if (bJsonObject.has("PointFx") && bJsonObject.has("PointFy"))
                    bulgeFilter.setCenter(new PointF(BigDecimal.valueOf(bJsonObject.getDouble("PointFx")).floatValue(), BigDecimal.valueOf(bJsonObject.getDouble("PointFy")).floatValue()));

                if (bJsonObject.has("radius"))
                    bulgeFilter.setRadius(BigDecimal.valueOf(bJsonObject.getDouble("radius")).floatValue());

                if (bJsonObject.has("scale"))
                    bulgeFilter.setScale(BigDecimal.valueOf(bJsonObject.getDouble("scale")).floatValue());

                filters.add(bulgeFilter);
            }

            if (jsonBuilder.has("SmoothToonFilter"))
                filters.add(new GPUImageSmoothToonFilter());

            if (jsonBuilder.has("ToonFilter")) {
                JSONObject tJsonObject = jsonBuilder.getJSONObject("ToonFilter");
                GPUImageToonFilter toonFilter = new GPUImageToonFilter();
                // Both toon settings are optional floats, including quantizationLevels, which is
                // passed through floatValue like the rest.
                if (tJsonObject.has("threshold"))
                    toonFilter.setThreshold(BigDecimal.valueOf(tJsonObject.getDouble("threshold")).floatValue());

                if (tJsonObject.has("quantizationLevels"))
                    toonFilter.setQuantizationLevels(BigDecimal.valueOf(tJsonObject.getDouble("quantizationLevels")).floatValue());

                filters.add(toonFilter);
            }

            if (jsonBuilder.has("RGBDilationFilter")) {
                JSONObject rJsonObject = jsonBuilder.getJSONObject("RGBDilationFilter");
                if(rJsonObject.has("radius")){
                    // The radius is truncated toward zero by BigDecimal.intValue. For example, 2.9
                    // becomes 2 and -1.5 becomes -1. The Kuwahara, dilation and box-blur blocks
                    // convert their radius the same way.
                    filters.add(new GPUImageRGBDilationFilter(BigDecimal.valueOf(rJsonObject.getDouble("radius")).intValue()));
                } else {
                    filters.add(new GPUImageRGBDilationFilter());
                }
            }

            if (jsonBuilder.has("KuwaharaFilter")) {
                JSONObject kJsonObject = jsonBuilder.getJSONObject("KuwaharaFilter");
                GPUImageKuwaharaFilter kuwaharaFilter = new GPUImageKuwaharaFilter();
                if (kJsonObject.has("radius"))
                    kuwaharaFilter.setRadius(BigDecimal.valueOf(kJsonObject.getDouble("radius")).intValue());

                filters.add(kuwaharaFilter);
            }

            if (jsonBuilder.has("DilationFilter")) {
                JSONObject dJsonObject = jsonBuilder.getJSONObject("DilationFilter");
                if(dJsonObject.has("radius")){
                    filters.add(new GPUImageDilationFilter(BigDecimal.valueOf(dJsonObject.getDouble("radius")).intValue()));
                } else {
                    filters.add(new GPUImageDilationFilter());
                }
            }

            if (jsonBuilder.has("BoxBlurFilter")) {
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BoxBlurFilter");
                if(bJsonObject.has("radius")){
                    // Box blur also takes its integer radius through the constructor and otherwise
                    // falls back to the no-argument one.
                    filters.add(new GPUImageBoxBlurFilter(BigDecimal.valueOf(bJsonObject.getDouble("radius")).intValue()));
                } else {
                    filters.add(new GPUImageBoxBlurFilter());
                }
            }

            if (jsonBuilder.has("CrosshatchFilter")) {
                JSONObject cJsonObject = jsonBuilder.getJSONObject("CrosshatchFilter");
                GPUImageCrosshatchFilter crosshatchFilter = new GPUImageCrosshatchFilter();
                // Spacing and line width are set independently; either may be absent.
                if (cJsonObject.has("crossHatchSpacing"))
                    crosshatchFilter.setCrossHatchSpacing(BigDecimal.valueOf(cJsonObject.getDouble("crossHatchSpacing")).floatValue());

                if (cJsonObject.has("lineWidth"))
                    crosshatchFilter.setLineWidth(BigDecimal.valueOf(cJsonObject.getDouble("lineWidth")).floatValue());

                filters.add(crosshatchFilter);
            }

            if (jsonBuilder.has("GaussianBlurFilter")) {
                JSONObject gJsonObject = jsonBuilder.getJSONObject("GaussianBlurFilter");
                GPUImageGaussianBlurFilter gaussianBlurFilter = new GPUImageGaussianBlurFilter();
                // Only "blurSize" is read for the Gaussian blur.
                if (gJsonObject.has("blurSize"))
                    gaussianBlurFilter.setBlurSize(BigDecimal.valueOf(gJsonObject.getDouble("blurSize")).floatValue());

                filters.add(gaussianBlurFilter);
            }

            if (jsonBuilder.has("WhiteBalanceFilter")) {
                JSONObject wJsonObject = jsonBuilder.getJSONObject("WhiteBalanceFilter");
                GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                // Temperature and tint are optional and independent.
                if (wJsonObject.has("temperature"))
                    whiteBalanceFilter.setTemperature(BigDecimal.valueOf(wJsonObject.getDouble("temperature")).floatValue());

                if (wJsonObject.has("tint"))
                    whiteBalanceFilter.setTint(BigDecimal.valueOf(wJsonObject.getDouble("tint")).floatValue());

                filters.add(whiteBalanceFilter);
            }

            if(jsonBuilder.has("ToneCurveFilter")) {
                JSONObject tJsonObject = jsonBuilder.getJSONObject("ToneCurveFilter");
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                // Curve points are read with getString and parsed by parsePoints. Example: "Rgb":
                // "(0,0)(255,255)" gives two control points for the composite curve. Each of Rgb,
                // R, G and B is optional.
                if (tJsonObject.has("Rgb"))
                    toneCurveFilter.setRgbCompositeControlPoints(parsePoints(tJsonObject.getString("Rgb")));

                if (tJsonObject.has("R"))
                    toneCurveFilter.setRedControlPoints(parsePoints(tJsonObject.getString("R")));

                if (tJsonObject.has("G"))
                    toneCurveFilter.setGreenControlPoints(parsePoints(tJsonObject.getString("G")));

                if (tJsonObject.has("B"))
                    toneCurveFilter.setBlueControlPoints(parsePoints(tJsonObject.getString("B")));

                filters.add(toneCurveFilter);
            }

            if (jsonBuilder.has("LookupFilter")) {
                JSONObject lJsonObject = jsonBuilder.getJSONObject("LookupFilter");
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                if (lJsonObject.has("intensity"))
                    ;

                // The bitmap name is joined to the directory held in R.string.lookupconfigpath
                // with "/". Example: "bitmap": "lut.png" opens "<that directory>/lut.png" from the
                // assets.
                if (lJsonObject.has("bitmap")) {
                    String bitmaPath = lJsonObject.getString("bitmap");
                    // A missing bitmap asset throws IOException. The catch below then ends the
                    // build, so neither this lookup filter nor the BeautyFilter block is added.
                    InputStream bitmapStream = context.getAssets().open(context.getString(R.string.lookupconfigpath) + "/" + bitmaPath);
                    lookupFilter.setBitmap(BitmapFactory.decodeStream(bitmapStream));
                    // The stream is closed only after decodeStream has consumed it.
                    bitmapStream.close();
                }

                filters.add(lookupFilter);
            }

            // BeautyFilter is handled last, so it is always the final filter whenever it is added.
            // Its two levels are optional and set independently.
            if (jsonBuilder.has("BeautyFilter")) {
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BeautyFilter");
                BeautyFilter beautyFilter = new BeautyFilter();
                if (bJsonObject.has("beautyLevel"))
                    beautyFilter.setBeautyLevel(BigDecimal.valueOf(bJsonObject.getDouble("beautyLevel")).floatValue());

                if (bJsonObject.has("brightLevel"))
                    beautyFilter.setBrightLevel(BigDecimal.valueOf(bJsonObject.getDouble("brightLevel")).floatValue());

                filters.add(beautyFilter);
            }
        }catch (JSONException je){
            je.printStackTrace();
        }catch (IOException ie) {
            ie.printStackTrace();
        }

        // Reached on success and after any caught JSONException or IOException. Other runtime
        // exceptions, such as NumberFormatException from parsePoints, skip this return and
        // propagate to the caller.
        return new GPUImageFilterGroup(filters);
    }
}
