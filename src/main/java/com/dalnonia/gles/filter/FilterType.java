/*
 * Lists the filter kinds the editor knows and turns a kind into a configured GlFilter.
 * createFilterList gives the kinds to offer, in declaration order. createGlFilter builds a new
 * filter for one kind, applying the float value and fixed mask polygons where that kind uses them.
 * fromString maps a text name back to a kind. Kinds without their own case in createGlFilter get a
 * plain GlFilter.
 */
package com.dalnonia.gles.filter;

import android.content.Context;
import android.graphics.Point;

import com.dalnonia.gles.filter.adjustFilter.GlBrightnessFilter;
import com.dalnonia.gles.filter.adjustFilter.GlContrastFilter;
import com.dalnonia.gles.filter.adjustFilter.GlExposureFilter;
import com.dalnonia.gles.filter.adjustFilter.GlGammaFilter;
import com.dalnonia.gles.filter.adjustFilter.GlHueFilter;
import com.dalnonia.gles.filter.adjustFilter.GlSaturationFilter;
import com.dalnonia.gles.filter.adjustFilter.GlSharpenFilter;
import com.dalnonia.gles.filter.adjustFilter.GlVignetteFilter;
import com.dalnonia.gles.filter.colorFilter.GlLookUpTable512Filter;
import com.dalnonia.gles.filter.effectFilter.Gl4SplitFilter;
import com.dalnonia.gles.filter.effectFilter.GlBurrFilter;
import com.dalnonia.gles.filter.effectFilter.GlColorFillingFilter;
import com.dalnonia.gles.filter.effectFilter.GlDelusionFilter;
import com.dalnonia.gles.filter.effectFilter.GlFlashFliter;
import com.dalnonia.gles.filter.effectFilter.GlGaussianBlurFilter;
import com.dalnonia.gles.filter.effectFilter.GlMatteFillingFilter;
import com.dalnonia.gles.filter.effectFilter.GlScaleFilter;
import com.dalnonia.gles.filter.effectFilter.GlShakeFilter;
import com.dalnonia.gles.filter.effectFilter.GlSmoothFilter;
import com.dalnonia.gles.filter.effectFilter.GlSoulOutFilter;
import com.dalnonia.gles.filter.effectFilter.GlSphereRefractionFilter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.List;

public enum FilterType {

    DEFAULT,
    BRIGHTNESS,
    CONTRAST,
    SATURATION,
    SHARPEN,
    HUE,
    GAMMA,
    VIGNETTE,
    EXPOSURE,

    /**
     * TONE_CURVE is offered by createFilterList but has no case in createGlFilter, so it yields a
     * plain GlFilter.
     */
    TONE_CURVE,
    LUT512_FILTER,

    SOULOUT,
    DELUSION,
    LIGHTNING,
    SCALE,    // 拉伸
    SHAKE,
    BURR,
    SPLIT4,   // 分屏
    SPHERE_REFRACTION,


    SMOOTH_BLUR,
    GAUSSIAN_BLUR,     // 局部高斯模糊
    COLOR_FILLING,     // 纯色填充
    MATTE_FILLING,

    /**
     * STICKER and TEXT are left out of createFilterList, and createGlFilter gives them a plain
     * GlFilter.
     */
    STICKER,
    TEXT,
    FILTER_GROUP_SAMPLE,

    ;

    /**
     * Builds a new mutable list of 24 entries on each call: the declaration order minus STICKER
     * and TEXT.
     */
    public static List<FilterType> createFilterList() {
        List<FilterType> result = new ArrayList<>();

        result.add(DEFAULT);
        result.add(BRIGHTNESS);
        result.add(CONTRAST);
        result.add(SATURATION);
        result.add(SHARPEN);
        result.add(HUE);
        result.add(GAMMA);
        result.add(VIGNETTE);
        result.add(EXPOSURE);
        result.add(TONE_CURVE);
        result.add(LUT512_FILTER);
        result.add(SOULOUT);
        result.add(DELUSION);
        result.add(LIGHTNING);
        result.add(SCALE);
        result.add(SHAKE);
        result.add(BURR);
        result.add(SPLIT4);
        result.add(SPHERE_REFRACTION);

        result.add(SMOOTH_BLUR);
        result.add(GAUSSIAN_BLUR);
        result.add(COLOR_FILLING);
        result.add(MATTE_FILLING);

        result.add(FILTER_GROUP_SAMPLE);

        return result;
    }

    /**
     * Returns a new filter on each call and never null for a non-null type; a null type makes the
     * switch throw NullPointerException. value is applied only for brightness, contrast,
     * saturation, sharpen, gamma and exposure. context and modeAssetsPath reach only the 512
     * lookup-table filter.
     */
    public static GlFilter createGlFilter(final FilterType type, float value, final Context context, final String modeAssetsPath) {
        GlFilter filter = null;
        switch (type) {
            case BRIGHTNESS:
                filter = new GlBrightnessFilter();
                ((GlBrightnessFilter) filter).setBrightness(value);
                break;
            case CONTRAST:
                filter = new GlContrastFilter();
                ((GlContrastFilter) filter).setContrast(value);
                break;
            case SATURATION:
                filter = new GlSaturationFilter();
                ((GlSaturationFilter) filter).setSaturation(value);
                break;
            case SHARPEN:
                filter = new GlSharpenFilter();
                ((GlSharpenFilter) filter).setSharpness(value);
                break;
            // HUE and VIGNETTE are built with their own defaults, and value is ignored.
            case HUE:
                filter = new GlHueFilter();
                break;
            case GAMMA:
                filter = new GlGammaFilter();
                ((GlGammaFilter) filter).setGamma(value);
                break;
            case VIGNETTE:
                filter = new GlVignetteFilter();
                break;
            case EXPOSURE:
                filter = new GlExposureFilter();
                ((GlExposureFilter) filter).setExposure(value);
                break;

            case LUT512_FILTER:
                filter = new GlLookUpTable512Filter(context, modeAssetsPath);
                break;

            case SOULOUT:
                filter = new GlSoulOutFilter();
                break;
            case DELUSION:
                filter = new GlDelusionFilter();
                break;

            case LIGHTNING:
                filter = new GlFlashFliter();
                break;

            case SCALE:
                filter = new GlScaleFilter();
                break;

            case SHAKE:
                filter = new GlShakeFilter();
                break;

            case BURR:
                filter = new GlBurrFilter();
                break;

            case SPLIT4:
                filter = new Gl4SplitFilter();
                break;

            case SPHERE_REFRACTION:
                filter = new GlSphereRefractionFilter();
                break;

            case SMOOTH_BLUR:
                filter = new GlSmoothFilter();
                // The four corners, in order, form a 960 by 540 rectangle from (480, 270) to
                // (1440, 810). Each call builds its own list, so no two filters share a mask list.
                ArrayList<Point> polygonMask = new ArrayList<>();
                polygonMask.add(new Point(480, 270));
                polygonMask.add(new Point(1440, 270));
                polygonMask.add(new Point(1440, 810));
                polygonMask.add(new Point(480, 810));
                ((GlSmoothFilter) filter).setPolygonMask(polygonMask);
                break;

            case GAUSSIAN_BLUR:
                // Uses the same rectangle as SMOOTH_BLUR, with a fixed radius of 6 and offsets of
                // 4/1536 ≈ 0.0026 and 5/1080 ≈ 0.0046.
                filter = new GlGaussianBlurFilter();
                ArrayList<Point> gaussianBlurMask = new ArrayList<>();
                gaussianBlurMask.add(new Point(480, 270));
                gaussianBlurMask.add(new Point(1440, 270));
                gaussianBlurMask.add(new Point(1440, 810));
                gaussianBlurMask.add(new Point(480, 810));
                ((GlGaussianBlurFilter) filter).setBlurRadius(6);
                ((GlGaussianBlurFilter) filter).setBlurOffset(4F / 1536, 5F / 1080);
                ((GlGaussianBlurFilter) filter).setPolygonMask(gaussianBlurMask);
                break;
            case COLOR_FILLING:
                // The fill colour and the mask are fixed here, and value is ignored.
                filter = new GlColorFillingFilter();
                ArrayList<Point> colorFillingMask = new ArrayList<>();
                colorFillingMask.add(new Point(480, 270));
                colorFillingMask.add(new Point(1440, 270));
                colorFillingMask.add(new Point(1440, 810));
                colorFillingMask.add(new Point(480, 810));
                ((GlColorFillingFilter) filter).setFillingColor(0x0000FF00);
                ((GlColorFillingFilter) filter).setPolygonMask(colorFillingMask);
                break;

            case MATTE_FILLING:
                // A smaller 480 by 270 rectangle from (720, 405) to (1200, 675), centred on the
                // same point (960, 540) as the other masks.
                filter = new GlMatteFillingFilter();
                final ArrayList<Point> matteFillingMask = new ArrayList<>();
                matteFillingMask.add(new Point(720, 405));
                matteFillingMask.add(new Point(1200, 405));
                matteFillingMask.add(new Point(1200, 675));
                matteFillingMask.add(new Point(720, 675));
                ((GlMatteFillingFilter) filter).setPolygonMask(matteFillingMask);
                break;

            case FILTER_GROUP_SAMPLE:
                // Chains a brightness filter and a contrast filter at their default settings;
                // value is not passed on.
                filter = new GlFilterGroup(new GlBrightnessFilter(), new GlContrastFilter());
                break;
            // Reached by DEFAULT, TONE_CURVE, STICKER and TEXT, which get a base GlFilter with no
            // settings applied.
            default:
                filter = new GlFilter();
                break;
        }

        return filter;
    }

    /**
     * Returns null instead of throwing when the name is null or unknown.
     */
    public static FilterType fromString(String value) {
        return getEnumFromString(FilterType.class, value);
    }

    /**
     * Works for any enum class, and a null class or null value gives null. The name is trimmed and
     * upper-cased with Locale.ROOT, so " split4 " resolves to SPLIT4 on any device locale,
     * including locales whose casing rules change the letter i.
     */
    public static <T extends Enum<T>> T getEnumFromString(Class<T> enumClass, String value) {
        if (enumClass != null && value != null) {
            try {
                return Enum.valueOf(enumClass, value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex) {
                // unknown name, fall through to null
            }
        }
        return null;
    }

}
