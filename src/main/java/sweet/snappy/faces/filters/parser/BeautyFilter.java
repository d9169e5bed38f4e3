/*
 * Runs one fragment shader through GPUImage. onInit looks up the uniform locations once the
 * program is linked, onInitialized sends the stored levels, and onOutputSizeChanged sends the size
 * of one texel. The setters store a level and pass it to the shader, so a level set before
 * initialisation is sent again by onInitialized.
 */
package sweet.snappy.faces.filters.parser;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Smooths skin by averaging the texels around each pixel, each weighted by how close its colour
 * is to the pixel's own, so edges of differing colour stay sharp. beautyLevel mixes the smoothed
 * colour over the original (0 leaves it, 1 takes it fully), and brightLevel lifts the mid-tones
 * while black and white stay put.
 */
public class BeautyFilter extends GPUImageFilter {
    /**
     * Samples a 7 by 7 grid spaced two texels apart. Example weights: the centre gets 1, offset
     * (3, 3) with the same colour gets e^-1, and a neighbour differing by 0.2 in each channel is
     * scaled by a further e^-3.6.
     */
    public static final String BEAUTY_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float beautyLevel;\n" +
            "uniform float brightLevel;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sum = vec3(0.0);\n" +
            "    float weightSum = 0.0;\n" +
            "    for (int x = -3; x <= 3; x++) {\n" +
            "        for (int y = -3; y <= 3; y++) {\n" +
            "            vec2 offset = vec2(float(x), float(y));\n" +
            "            vec3 neighbour = texture2D(inputImageTexture, textureCoordinate + offset * texelSize * 2.0).rgb;\n" +
            "            vec3 difference = neighbour - centre.rgb;\n" +
            "            float weight = exp(-dot(difference, difference) * 30.0 - dot(offset, offset) / 18.0);\n" +
            "            sum += neighbour * weight;\n" +
            "            weightSum += weight;\n" +
            "        }\n" +
            "    }\n" +
            "    vec3 colour = mix(centre.rgb, sum / weightSum, beautyLevel);\n" +
            "    colour += brightLevel * colour * (1.0 - colour);\n" +
            "    gl_FragColor = vec4(clamp(colour, 0.0, 1.0), centre.a);\n" +
            "}";

    private float beautyLevel = 0.5f;
    /**
     * Example: a channel of 0.5 with level 0.3 becomes 0.5 + 0.3 × 0.25 = 0.575.
     */
    private float brightLevel = 0.3f;
    private int texelSizeLocation;
    private int beautyLevelLocation;
    private int brightLevelLocation;

    public BeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations are only valid once the program exists, hence after super.onInit.
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
        beautyLevelLocation = GLES20.glGetUniformLocation(getProgram(), "beautyLevel");
        brightLevelLocation = GLES20.glGetUniformLocation(getProgram(), "brightLevel");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBeautyLevel(beautyLevel);
        setBrightLevel(brightLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Texture coordinates run from 0 to 1, so one pixel of a 720-wide output is 1/720 across;
        // with the shader's doubling, its samples reach 6 pixels out.
        setFloatVec2(texelSizeLocation, new float[]{1.0f / width, 1.0f / height});
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
        setFloat(beautyLevelLocation, beautyLevel);
    }

    public void setBrightLevel(float brightLevel) {
        this.brightLevel = brightLevel;
        setFloat(brightLevelLocation, brightLevel);
    }
}
