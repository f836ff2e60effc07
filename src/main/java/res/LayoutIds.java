package res;

import com.doodlemobile.helper.R;

/**
 * The helper library's layouts.
 */
public class LayoutIds {

    /** A banner layout with a primary (bottom) and a secondary (top) container. */
    public static final int bannerLayout = R.layout.doodle_banner;
}
