package sweet.snappy.faces.filters.parser;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.a.a;
import jp.co.cyberagent.android.gpuimage.a.aa;
import jp.co.cyberagent.android.gpuimage.a.ab;
import jp.co.cyberagent.android.gpuimage.a.ac;
import jp.co.cyberagent.android.gpuimage.a.ad;
import jp.co.cyberagent.android.gpuimage.a.ae;
import jp.co.cyberagent.android.gpuimage.a.af;
import jp.co.cyberagent.android.gpuimage.a.ag;
import jp.co.cyberagent.android.gpuimage.a.ah;
import jp.co.cyberagent.android.gpuimage.a.ai;
import jp.co.cyberagent.android.gpuimage.a.am;
import jp.co.cyberagent.android.gpuimage.a.an;
import jp.co.cyberagent.android.gpuimage.a.c;
import jp.co.cyberagent.android.gpuimage.a.d;
import jp.co.cyberagent.android.gpuimage.a.e;
import jp.co.cyberagent.android.gpuimage.a.f;
import jp.co.cyberagent.android.gpuimage.a.g;
import jp.co.cyberagent.android.gpuimage.a.i;
import jp.co.cyberagent.android.gpuimage.a.j;
import jp.co.cyberagent.android.gpuimage.a.k;
import jp.co.cyberagent.android.gpuimage.a.l;
import jp.co.cyberagent.android.gpuimage.a.m;
import jp.co.cyberagent.android.gpuimage.a.n;
import jp.co.cyberagent.android.gpuimage.a.o;
import jp.co.cyberagent.android.gpuimage.a.p;
import jp.co.cyberagent.android.gpuimage.a.q;
import jp.co.cyberagent.android.gpuimage.a.r;
import jp.co.cyberagent.android.gpuimage.a.s;
import jp.co.cyberagent.android.gpuimage.a.t;
import jp.co.cyberagent.android.gpuimage.a.u;
import jp.co.cyberagent.android.gpuimage.a.v;
import jp.co.cyberagent.android.gpuimage.a.y;
import jp.co.cyberagent.android.gpuimage.a.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweet.snappy.faces.filters.R;

/**
 * Reads a JSON asset whose top-level keys name filters, each holding an object of optional
 * parameters. It turns them into a list of filters and wraps that list in an n.
 */
public class FilterConfigParser {
    private String configPath;
    /**
     * This list is never cleared, so each call to buildFilters appends to what earlier calls on
     * this instance added.
     */
    List<m> filters = new LinkedList<>();
    private Context context;

    public FilterConfigParser(Context context, String configPath){
        this.context = context;
        this.configPath = configPath;
    }

    /**
     * Reads the asset as UTF-8 text. Returns null if the asset cannot be opened or read, after
     * printing the stack trace.
     */
    private String readAsset(String path){
        String jsonStr;
        try {
            InputStream inputStream = context.getAssets().open(path);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            jsonStr = new String(buffer, "UTF-8");
        } catch (IOException e){
            e.printStackTrace();
            return null;
        }
        return jsonStr;
    }

    /**
     * Each element goes through BigDecimal.valueOf, which uses the double's decimal string form,
     * before it is narrowed to float. For example, 0.1 becomes 0.1f. A non-numeric element makes
     * getDouble throw JSONException, and an empty array yields an empty float[].
     */
    private float[] toFloatArray(JSONArray jsonArray) throws JSONException {
        float[] fies = new float[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            fies[i] = BigDecimal.valueOf(jsonArray.getDouble(i)).floatValue();
        }

        return fies;
    }

    /**
     * Float.parseFloat throws NumberFormatException on a non-numeric entry. That is unchecked and
     * is not one of the exceptions buildFilters catches, so it reaches the caller.
     */
    private float[] toFloatArray(String[] jsonArray){
        float[] fies = new float[jsonArray.length];
        int i = 0;
        for (String n: jsonArray) {
            fies[i++] = Float.parseFloat(n);
        }
        return fies;
    }

    // Parses points written as "(x, y)(x, y)..." into PointF values.
    private PointF[] parsePoints(String strPoints){
        // Order matters. Spaces go first so ") (" becomes ")(", and ")(" must become "," before
        // the parentheses are stripped, or adjacent pairs would run together. Example: "(0,
        // 0)(128, 100)" becomes "(0,0)(128,100)", then "(0,0,128,100)", then "0,0,128,100".
        strPoints = strPoints.replace(" ", "").replace(")(", ",").replace("(", "").replace(")", "");
        // An empty or all-parentheses input splits to a single empty string, and
        // Float.parseFloat("") then throws.
        String[] numbers = strPoints.split(",");
        float[] fpoints = toFloatArray(numbers);
        // Numbers are paired in order (x, y). With an odd count the last number is dropped by the
        // integer division, so 5 numbers give 2 points.
        PointF[] points = new PointF[fpoints.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(fpoints[2*i], fpoints[2*i + 1]);
        }
        return points;
    }

    /**
     * Builds the chain in the fixed order of the blocks below, not in the key order of the JSON. A
     * plain m is always added first, even when the config cannot be parsed.
     */
    public n buildFilters() {
        filters.add(new m());
        try{
            // Each filter is added only when its top-level key is present. If a present key holds
            // something other than an object, getJSONObject throws JSONException and every later
            // filter is skipped.
            JSONObject jsonBuilder = new JSONObject(readAsset(this.configPath));
            if (jsonBuilder.has("BrightnessFilter")){
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BrightnessFilter");
                // When a parameter is absent, the no-argument constructor is used, so the value
                // falls back to the filter's own default.
                if (bJsonObject.has("brightness") )
                    filters.add(new e(BigDecimal.valueOf(bJsonObject.getDouble("brightness")).floatValue()));
                else
                    filters.add(new e());
            }
            if (jsonBuilder.has("ContrastFilter")){
                JSONObject cJsonObject = jsonBuilder.getJSONObject("ContrastFilter");
                if (cJsonObject.has("contrast"))
                    filters.add(new i(BigDecimal.valueOf(cJsonObject.getDouble("contrast")).floatValue()));
                else
                    filters.add(new i());
            }

            if (jsonBuilder.has("ColorInvertFilter"))
                filters.add(new i());

            if (jsonBuilder.has("HueFilter")){
                JSONObject hJsonObject = jsonBuilder.getJSONObject("HueFilter");
                if (hJsonObject.has("hue"))
                    filters.add(new r(BigDecimal.valueOf(hJsonObject.getDouble("hue")).floatValue()));
                else
                    filters.add(new r());
            }

            if (jsonBuilder.has("GrayscaleFilter"))
                filters.add(new q());

            if (jsonBuilder.has("SepiaFilter")) {
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SepiaFilter");
                if (sJsonObject.has("intensity"))
                    filters.add(new ac(BigDecimal.valueOf(sJsonObject.getDouble("intensity")).floatValue()));
                else
                    filters.add(new ac());
            }

            if (jsonBuilder.has("SharpenFilter")){
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SharpenFilter");
                if (sJsonObject.has("sharpness"))
                    filters.add(new ad(BigDecimal.valueOf(sJsonObject.getDouble("sharpness")).floatValue()));
                else
                    filters.add(new ad());
            }

            // The kernel array is passed through exactly as given. Its length is not checked here.
            if (jsonBuilder.has("3x3ConvolutionFilter")) {
                JSONObject cfJsonObject = jsonBuilder.getJSONObject("3x3ConvolutionFilter");
                a convolutionFilter = new a();
                if (cfJsonObject.has("convolutionKernel"))
                    convolutionFilter.a(toFloatArray(cfJsonObject.getJSONArray("convolutionKernel")));

                if (cfJsonObject.has("texelWidth"))
                    convolutionFilter.a(BigDecimal.valueOf(cfJsonObject.getDouble("texelWidth")).floatValue());

                if (cfJsonObject.has("texelHeight"))
                    convolutionFilter.b(BigDecimal.valueOf(cfJsonObject.getDouble("texelHeight")).floatValue());

                if (cfJsonObject.has("size"))
                    convolutionFilter.c(BigDecimal.valueOf(cfJsonObject.getDouble("size")).floatValue());

                filters.add(convolutionFilter);
            }

            if (jsonBuilder.has("SaturationFilter")) {
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SaturationFilter");
                if (sJsonObject.has("saturation"))
                    filters.add(new ab(BigDecimal.valueOf(sJsonObject.getDouble("saturation")).floatValue()));
                else
                    filters.add(new ab());
            }

            if (jsonBuilder.has("RGBFilter")) {
                JSONObject eJsonObject = jsonBuilder.getJSONObject("RGBFilter");
                aa rgbFilter = new aa();
                // Each channel is set on its own. A channel that is not listed keeps its default.
                if (eJsonObject.has("red")) {
                    rgbFilter.a(BigDecimal.valueOf(eJsonObject.getDouble("red")).floatValue());
                }

                if (eJsonObject.has("blue")) {
                    rgbFilter.c(BigDecimal.valueOf(eJsonObject.getDouble("blue")).floatValue());
                }

                if (eJsonObject.has("green")) {
                    rgbFilter.b(BigDecimal.valueOf(eJsonObject.getDouble("green")).floatValue());
                }

                filters.add(rgbFilter);
            }

            if (jsonBuilder.has("PixelationFilter")){
                JSONObject pJsonObject = jsonBuilder.getJSONObject("PixelationFilter");
                y pixelationFilter = new y();
                if (pJsonObject.has("pixel"))
                    pixelationFilter.a(BigDecimal.valueOf(pJsonObject.getDouble("pixel")).floatValue());

                filters.add(pixelationFilter);
            }

            if(jsonBuilder.has("BilateralFilter")) {
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BilateralFilter");
                c bilateralFilter = new c();
                if (bJsonObject.has("distanceNormalizationFactor"))
                    bilateralFilter.a(BigDecimal.valueOf(bJsonObject.getDouble("distanceNormalizationFactor")).floatValue());

                filters.add(bilateralFilter);
            }

            if (jsonBuilder.has("ColorBalanceFilter")) {
                JSONObject cJsonObject = jsonBuilder.getJSONObject("ColorBalanceFilter");
                g colorBalanceFilter = new g();
                // The key is matched exactly as spelled here, so config files must use the same
                // spelling.
                if(cJsonObject.has("showdows"))
                    colorBalanceFilter.a(toFloatArray(cJsonObject.getJSONArray("showdows")));

                if(cJsonObject.has("midtones"))
                    colorBalanceFilter.b(toFloatArray(cJsonObject.getJSONArray("midtones")));

                if(cJsonObject.has("highlights"))
                    colorBalanceFilter.c(toFloatArray(cJsonObject.getJSONArray("highlights")));

                filters.add(colorBalanceFilter);
            }

            if (jsonBuilder.has("FalseColorFilter")) {
                JSONObject fJsonObject = jsonBuilder.getJSONObject("FalseColorFilter");
                l falseColorFilter = new l();
                // All three first* components are needed. If any one is missing, none of them is
                // applied and the filter keeps its own default.
                if (fJsonObject.has("firstRed") && fJsonObject.has("firstGreen") && fJsonObject.has("firstBlue"))
                    falseColorFilter.a(new float[] {
                            BigDecimal.valueOf(fJsonObject.getDouble("firstRed")).floatValue(),
                            BigDecimal.valueOf(fJsonObject.getDouble("firstGreen")).floatValue(),
                            BigDecimal.valueOf(fJsonObject.getDouble("firstBlue")).floatValue()
                    });

                if (fJsonObject.has("secondRed") && fJsonObject.has("secondGreen") && fJsonObject.has("secondBlue"))
                    falseColorFilter.b(new float[]{
                            BigDecimal.valueOf(fJsonObject.getDouble("secondRed")).floatValue(),
                            BigDecimal.valueOf(fJsonObject.getDouble("secondGreen")).floatValue(),
                            BigDecimal.valueOf(fJsonObject.getDouble("secondBlue")).floatValue()
                    });

                filters.add(falseColorFilter);
            }

            if(jsonBuilder.has("WeakPixelInclusionFilter"))
                filters.add(new am());

            if(jsonBuilder.has("SwirlFilter")) {
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SwirlFilter");
                ag swirlFilter = new ag();
                // Both coordinates are required. Giving only one of them leaves the centre at the
                // filter's default.
                if (sJsonObject.has("PointFx") && sJsonObject.has("PointFy"))
                    swirlFilter.a(new PointF(
                            BigDecimal.valueOf(sJsonObject.getDouble("PointFx")).floatValue(),
                            BigDecimal.valueOf(sJsonObject.getDouble("PointFy")).floatValue()
                    ));

                if(sJsonObject.has("radius"))
                    swirlFilter.a(BigDecimal.valueOf(sJsonObject.getDouble("radius")).floatValue());

                if(sJsonObject.has("angle"))
                    swirlFilter.b(BigDecimal.valueOf(sJsonObject.getDouble("angle")).floatValue());

                filters.add(swirlFilter);
            }

            if (jsonBuilder.has("SphereRefractionFilter")) {
                JSONObject sJsonObject = jsonBuilder.getJSONObject("SphereRefractionFilter");
                af sphereRefractionFilter = new af();
                if (sJsonObject.has("PointFx") && sJsonObject.has("PointFy"))
                    sphereRefractionFilter.a(new PointF(
                            BigDecimal.valueOf(sJsonObject.getDouble("PointFx")).floatValue(),
                            BigDecimal.valueOf(sJsonObject.getDouble("PointFy")).floatValue()
                    ));

                if(sJsonObject.has("radius"))
                    sphereRefractionFilter.b(BigDecimal.valueOf(sJsonObject.getDouble("radius")).floatValue());

                if(sJsonObject.has("refractiveIndex"))
                    sphereRefractionFilter.a(BigDecimal.valueOf(sJsonObject.getDouble("refractiveIndex")).floatValue());

                filters.add(sphereRefractionFilter);
            }

            if (jsonBuilder.has("GlassSphereFilter")) {
                JSONObject gJsonObject = jsonBuilder.getJSONObject("GlassSphereFilter");
                p glassSphereFilter = new p();
                if (gJsonObject.has("PointFx") && gJsonObject.has("PointFy"))
                    glassSphereFilter.a(new PointF(
                            (float) BigDecimal.valueOf(gJsonObject.getDouble("PointFx")).floatValue(),
                            (float) BigDecimal.valueOf(gJsonObject.getDouble("PointFy")).floatValue()
                    ));

                if(gJsonObject.has("radius"))
                    glassSphereFilter.b(BigDecimal.valueOf(gJsonObject.getDouble("radius")).floatValue());

                if(gJsonObject.has("refractiveIndex"))
                    glassSphereFilter.a(BigDecimal.valueOf(gJsonObject.getDouble("refractiveIndex")).floatValue());

                filters.add(glassSphereFilter);
            }

            if(jsonBuilder.has("NonMaximumSuppressionFilter"))
                filters.add(new v());
            if(jsonBuilder.has("LaplacianFilter")){
                JSONObject lJsonObject = jsonBuilder.getJSONObject("LaplacianFilter");
                if (lJsonObject.has("ConvolutionKernel")) {
                    filters.add(new t());
                }else{
                    filters.add(new t());
                }
            }

            if (jsonBuilder.has("BulgeDistortionFilter")) {
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BulgeDistortionFilter");
                f bulgeFilter = new f();
                if (bJsonObject.has("PointFx") && bJsonObject.has("PointFy"))
                    bulgeFilter.a(new PointF(BigDecimal.valueOf(bJsonObject.getDouble("PointFx")).floatValue(), BigDecimal.valueOf(bJsonObject.getDouble("PointFy")).floatValue()));

                if (bJsonObject.has("radius"))
                    bulgeFilter.a(BigDecimal.valueOf(bJsonObject.getDouble("radius")).floatValue());

                if (bJsonObject.has("scale"))
                    bulgeFilter.b(BigDecimal.valueOf(bJsonObject.getDouble("scale")).floatValue());

                filters.add(bulgeFilter);
            }

            if (jsonBuilder.has("SmoothToonFilter"))
                filters.add(new ae());

            if (jsonBuilder.has("ToonFilter")) {
                JSONObject tJsonObject = jsonBuilder.getJSONObject("ToonFilter");
                ai toonFilter = new ai();
                if (tJsonObject.has("threshold"))
                    toonFilter.d(BigDecimal.valueOf(tJsonObject.getDouble("threshold")).floatValue());

                if (tJsonObject.has("quantizationLevels"))
                    toonFilter.e(BigDecimal.valueOf(tJsonObject.getDouble("quantizationLevels")).floatValue());

                filters.add(toonFilter);
            }

            if (jsonBuilder.has("RGBDilationFilter")) {
                JSONObject rJsonObject = jsonBuilder.getJSONObject("RGBDilationFilter");
                if(rJsonObject.has("radius")){
                    // intValue truncates toward zero, so a radius of 2.7 becomes 2 and -1.5
                    // becomes -1.
                    filters.add(new z(BigDecimal.valueOf(rJsonObject.getDouble("radius")).intValue()));
                } else {
                    filters.add(new z());
                }
            }

            if (jsonBuilder.has("KuwaharaFilter")) {
                JSONObject kJsonObject = jsonBuilder.getJSONObject("KuwaharaFilter");
                s kuwaharaFilter = new s();
                if (kJsonObject.has("radius"))
                    kuwaharaFilter.a(BigDecimal.valueOf(kJsonObject.getDouble("radius")).intValue());

                filters.add(kuwaharaFilter);
            }

            if (jsonBuilder.has("DilationFilter")) {
                JSONObject dJsonObject = jsonBuilder.getJSONObject("DilationFilter");
                if(dJsonObject.has("radius")){
                    filters.add(new k(BigDecimal.valueOf(dJsonObject.getDouble("radius")).intValue()));
                } else {
                    filters.add(new k());
                }
            }

            if (jsonBuilder.has("BoxBlurFilter")) {
                JSONObject bJsonObject = jsonBuilder.getJSONObject("BoxBlurFilter");
                if(bJsonObject.has("radius")){
                    filters.add(new d(BigDecimal.valueOf(bJsonObject.getDouble("radius")).intValue()));
                } else {
                    filters.add(new d());
                }
            }

            if (jsonBuilder.has("CrosshatchFilter")) {
                JSONObject cJsonObject = jsonBuilder.getJSONObject("CrosshatchFilter");
                j crosshatchFilter = new j();
                if (cJsonObject.has("crossHatchSpacing"))
                    crosshatchFilter.a(BigDecimal.valueOf(cJsonObject.getDouble("crossHatchSpacing")).floatValue());

                if (cJsonObject.has("lineWidth"))
                    crosshatchFilter.b(BigDecimal.valueOf(cJsonObject.getDouble("lineWidth")).floatValue());

                filters.add(crosshatchFilter);
            }

            if (jsonBuilder.has("GaussianBlurFilter")) {
                JSONObject gJsonObject = jsonBuilder.getJSONObject("GaussianBlurFilter");
                o gaussianBlurFilter = new o();
                if (gJsonObject.has("blurSize"))
                    gaussianBlurFilter.a(BigDecimal.valueOf(gJsonObject.getDouble("blurSize")).floatValue());

                filters.add(gaussianBlurFilter);
            }

            if (jsonBuilder.has("WhiteBalanceFilter")) {
                JSONObject wJsonObject = jsonBuilder.getJSONObject("WhiteBalanceFilter");
                an whiteBalanceFilter = new an();
                if (wJsonObject.has("temperature"))
                    whiteBalanceFilter.a(BigDecimal.valueOf(wJsonObject.getDouble("temperature")).floatValue());

                if (wJsonObject.has("tint"))
                    whiteBalanceFilter.b(BigDecimal.valueOf(wJsonObject.getDouble("tint")).floatValue());

                filters.add(whiteBalanceFilter);
            }

            if(jsonBuilder.has("ToneCurveFilter")) {
                JSONObject tJsonObject = jsonBuilder.getJSONObject("ToneCurveFilter");
                ah toneCurveFilter = new ah();
                // Each curve string goes through parsePoints. A malformed number there throws
                // NumberFormatException, which the catches below do not handle.
                if (tJsonObject.has("Rgb"))
                    toneCurveFilter.a(parsePoints(tJsonObject.getString("Rgb")));

                if (tJsonObject.has("R"))
                    toneCurveFilter.a(parsePoints(tJsonObject.getString("R")));

                if (tJsonObject.has("G"))
                    toneCurveFilter.a(parsePoints(tJsonObject.getString("G")));

                if (tJsonObject.has("B"))
                    toneCurveFilter.a(parsePoints(tJsonObject.getString("B")));

                filters.add(toneCurveFilter);
            }

            if (jsonBuilder.has("LookupFilter")) {
                JSONObject lJsonObject = jsonBuilder.getJSONObject("LookupFilter");
                u lookupFilter = new u();
                if (lJsonObject.has("intensity"))
                    ;

                // The image is opened from the asset folder named by the lookupconfigpath string
                // resource, joined with "/". If the file is missing, open throws IOException, and
                // this filter and all later ones are not added. BitmapFactory.decodeStream returns
                // null when the data is not a decodable image.
                if (lJsonObject.has("bitmap")) {
                    String bitmaPath = lJsonObject.getString("bitmap");
                    lookupFilter.a(BitmapFactory.decodeStream(context.getAssets().open(context.getString(R.string.lookupconfigpath) + "/" + bitmaPath)));
                }

                filters.add(lookupFilter);
            }

            // This block comes last, so the beauty filter is always at the end of the list when
            // present.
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

        // The group is built from the list held by this instance.
        return new n(filters);
    }
}
